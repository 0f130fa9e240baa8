/*
 * Drives the web helpers with Spring's mock servlet objects and a local GreenMail SMTP server. It
 * covers session values, a year-long cookie, an alert script written to the response, sending mail
 * and rejecting a bad recipient, and parsing a multipart upload into files, including refusing a
 * script file name.
 */
package alvofen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Session, cookie and alert, mail, upload: called as a page calls them. */
class WebTest {
    @TempDir
    Path dir;

    @Test
    void sessionCookieAndAlert() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        comfunc.SetSession(request, "czy", "0001");
        assertEquals("0001", comfunc.GetSession(request, "czy"));
        ((MockHttpSession) request.getSession()).setNew(false);
        comfunc.SetSession(request, "czy", "0002");
        assertEquals("0002", comfunc.GetSession(request, "czy"));

        MockHttpServletResponse response = new MockHttpServletResponse();
        p_h_fun f = new p_h_fun();
        // setcook and show write through this response field, so it is set before either call.
        f.response = response;
        f.setcook("czy", "0001");
        assertEquals("0001", response.getCookie("czy").getValue());
        // The cookie lasts one year, given in seconds.
        assertEquals(60 * 60 * 24 * 365, response.getCookie("czy").getMaxAge());
        f.show("保存成功", "alt");
        assertEquals("<script>alert('保存成功')</script>", response.getContentAsString());
    }

    @Test
    void mailOverSmtp() throws Exception {
        // Listens on the standard SMTP port on loopback, where sendmail's host "localhost" reaches
        // it.
        GreenMail smtp = new GreenMail(new ServerSetup(ServerSetup.PORT_SMTP, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            new p_h_fun().sendmail("boss@example.com", "crm@example.com", "localhost", "日报", "今日新增客户3个");
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            jakarta.mail.internet.MimeMessage mail = smtp.getReceivedMessages()[0];
            assertEquals("crm@example.com", mail.getFrom()[0].toString());
            assertEquals("boss@example.com", mail.getAllRecipients()[0].toString());
            assertEquals("日报", mail.getSubject());
            assertEquals("今日新增客户3个", mail.getContent().toString().trim());

            // A malformed recipient makes sendmail throw, and no second message arrives.
            assertThrows(javax.mail.MessagingException.class, () -> new p_h_fun().sendmail("not an address@@", "crm@example.com", "localhost", "s", "t"));
            assertEquals(1, smtp.getReceivedMessages().length);
        } finally {
            smtp.stop();
        }
    }

    @Test
    void upload() throws Exception {
        // Two text fields and four file parts. The part with an empty file name is skipped, and
        // the Windows path is saved under its base name b.csv. The extensionless README is saved
        // too, for 3 files.
        String body = part("text", null, "说明") + part("sbbh", null, "A001")
                + part("file1", "a.txt", "first file") + part("file2", "", "")
                + part("file3", "C:\\docs\\b.csv", "1,2\r\n3,4") + part("file4", "README", "read me") + "--XyZ--\r\n";
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload.jsp");
        request.setContentType("multipart/form-data; boundary=XyZ");
        request.setContent(body.getBytes(StandardCharsets.UTF_8));
        MockPageContext page = new MockPageContext(new MockServletContext(), request, new MockHttpServletResponse());

        String folder = dir.toString() + "/";
        // uploadfile returns the path of the last file saved.
        assertEquals(folder + "README", new p_h_fun().uploadfile(page, "", folder));
        assertEquals("first file", new String(Files.readAllBytes(dir.resolve("a.txt")), StandardCharsets.UTF_8));
        assertEquals("1,2\r\n3,4", new String(Files.readAllBytes(dir.resolve("b.csv")), StandardCharsets.UTF_8));
        assertEquals(3, dir.toFile().list().length);

        request.setContent((part("file1", "x.jsp", "<% %>") + "--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
        Exception refused = assertThrows(Exception.class, () -> new p_h_fun().uploadfile(page, "", folder));
        // A .jsp file name is refused with this message, and the folder still holds 3 files.
        assertEquals("不能上传脚本文件：x.jsp", refused.getMessage());
        assertEquals(3, dir.toFile().list().length);
    }

    /**
     * Builds one multipart section for boundary XyZ; a file name, when given, also adds a
     * Content-Type line.
     */
    private static String part(String name, String fileName, String content) {
        return "--XyZ\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream")
                + "\r\n\r\n" + content + "\r\n";
    }
}
