/*
 * Tests helpers in push, comfunc and p_h_fun. They cover WAP push messages in hex, reversible
 * password encodings and digests, and file reading and writing under SystemPath, as well as the
 * log, the counter, the message page, date formatting and comparison, and string utilities. The
 * file test uses Site.open for a settings folder with no seeded rows; the other tests need no
 * database.
 */
package alvofen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WAP push, passwords and digests, files and pages, dates and strings. */
class HelpersTest {
    @TempDir
    Path dir;
    p_h_fun f = new p_h_fun();

    @Test
    void wapPush() {
        // Compared as one exact hex string, which fixes every byte for a short URL.
        assertEquals("0605040B8423F0" + "81060803AE81EAb4848DAE"
                + "02056A0045C6080C03687474703A2F2F612E636E000AC3072026010110C307202601020103E4B8BBE9A298000101",
                push.getSMSpush("http://a.cn", "主题", "20260101", "20260102"));
        String longer = push.getSMSpush("http://a.cn/" + "a".repeat(100), "主题", "20260101", "20260102");
        assertTrue(longer.startsWith("0605040B8423F0" + "81060903AE81EAb4848D0193" + "02056A"), longer);
        // A 14-character prefix, then two hex digits for each of 12 header bytes and 147 body
        // bytes: 14 + 318 = 332 characters.
        assertEquals(14 + 2 * (12 + 147), longer.length());
        // Each byte becomes two uppercase hex digits, negatives included: -1 gives FF, 16 gives
        // 10, -128 gives 80.
        assertEquals("FF0010", push.byteArrayToHexString(new byte[] {-1, 0, 16}));
        assertEquals("80", push.byteToHexString((byte) -128));
        byte[] two = {1, 2};
        assertEquals(two.toString() + two.toString(), push.byteToString(two));
    }

    @Test
    void passwords() throws Exception {
        String stored = comfunc.Encrypt("Secret9");
        // The stored form of the 7-character password is 14 lowercase hex digits, and Unencrypt
        // restores it.
        assertTrue(stored.matches("[0-9a-f]{14}"), stored);
        assertNotEquals("Secret9", stored);
        assertEquals("Secret9", comfunc.Unencrypt(stored));
        assertEquals("a_Z$#9", comfunc.UnEncYX(comfunc.EncYX("a_Z$#9")));
        // EncYX output is one character longer than its input: 6 in, 7 out.
        assertEquals(7, comfunc.EncYX("Secret").length());
        assertTrue(comfunc.GetTime().matches("\\d\\d:\\d\\d:\\d\\d"), comfunc.GetTime());
        // Enc_SHA gives lowercase hex SHA-1; this is the standard digest of "abc".
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", f.Enc_SHA("abc"));
        assertEquals("-6ffeaf67c32db04f2969c082d71e808e", f.MD5("abc"));
        assertNotEquals(f.MD5("password1"), f.MD5("password2"));
    }

    @Test
    void filesLogCounterAndMessagePage() throws Exception {
        Site.open(dir);
        // writefile replaces the file and writetofile appends, both relative to SystemPath.
        comfunc.writefile("notes.txt", "one\r\n");
        comfunc.writetofile("notes.txt", "two");
        assertEquals("one\r\ntwo\r\n", comfunc.ReadFile("notes.txt"));
        assertEquals(comfunc.ReadFile("notes.txt"), comfunc.ReadFile(dir.toString(), "notes.txt"));
        // A missing file returns an error text instead of throwing.
        assertTrue(comfunc.ReadFile(dir.resolve("none.txt").toFile()).startsWith(comfunc.Getungb("读文件时出错")));
        assertTrue(comfunc.IsFileExists("notes.txt"));
        assertFalse(comfunc.IsFileExists(dir.toString(), "none.txt"));
        comfunc.writefile("notes.txt", "three");
        assertEquals("three\r\n", comfunc.ReadFile("notes.txt"));
        // A 2 MiB file is not appended to; afterwards it holds only the 4 bytes of "four".
        Files.write(dir.resolve("notes.txt"), new byte[2 * 1024 * 1024]);
        comfunc.writetofile("notes.txt", "four");
        assertEquals(4, Files.size(dir.resolve("notes.txt")));

        // The "log" mode appends the message to syslog.log as a line ending ":message" and CRLF.
        f.show("登录失败", "log");
        assertTrue(new String(Files.readAllBytes(dir.resolve("syslog.log")), "UTF-8").endsWith(":登录失败\r\n"));

        // The counter starts at 1 in a fresh site folder and rises by one per call.
        assertEquals("1", f.jsq());
        assertEquals("2", f.jsq());
        assertEquals("3", f.jsq());

        String page = comfunc.ShowMessage("保存成功");
        assertTrue(page.contains("<td><img src=\"images/message.gif\"></td><td>保存成功</td>"), page);
        assertTrue(page.startsWith("<html>"), page);
    }

    @Test
    void dates() throws Exception {
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), comfunc.GetDateTime("yyyy-MM-dd"));
        // The first argument picks the unit: 1 shifts by days, 2 by months. 3 with an empty format
        // gives year, month and day without zero padding.
        assertEquals(today.plusDays(-3).toString(), comfunc.GetDateTime(1, -3, "yyyy-MM-dd"));
        assertEquals(today.plusMonths(2).toString(), comfunc.GetDateTime(2, 2, "yyyy-MM-dd"));
        assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), comfunc.GetDateTime(3, 0, ""));
        assertTrue(comfunc.GetDateTime().startsWith(today.toString() + " "));

        // True only when the first time is strictly later; equal times give false.
        assertFalse(f.equtime("12:30:00", "13:00:00"));
        assertTrue(f.equtime("13:00:00", "12:30:00"));
        assertFalse(f.equtime("08:00:00", "08:00:00"));

        // Same day gives 2 even when the second value carries a time; an earlier first date gives
        // 1, a later one 0, and a first date without zero padding gives 4.
        assertEquals(2, f.equdate("2026-01-31", "2026-01-31 10:00"));
        assertEquals(1, f.equdate("2026-01-31", "2026-02-03"));
        assertEquals(0, f.equdate("2026-03-01", "2026-02-28"));
        assertEquals(4, f.equdate("2026-3-1", "2026-02-28"));
        // strtodate returns milliseconds, so the difference divided by 86400000 and rounded is a
        // day count.
        assertEquals(LocalDate.of(2026, 2, 28).getDayOfYear() - 1,
                Math.round((f.strtodate("2026-02-28") - f.strtodate("2026-01-01")) / 86400000.0));
        assertEquals("2026-02-28", f.FDate("2026-02-28 10:00:00"));
        assertEquals("", f.FDate(""));
    }

    @Test
    void strings() throws Exception {
        String latin = comfunc.Getungb("张三");
        assertEquals("张三", comfunc.Getgb(latin));
        assertEquals("张三", comfunc.AlterString(" 张三 ", "UTF-8", "UTF-8"));
        // Each line read is followed by the separator, and a CRLF line ends up with a plain
        // newline.
        assertEquals("a\nb\n", comfunc.Getgb(new ByteArrayInputStream("a\nb".getBytes()), "\n"));
        assertEquals("a\nb\n", f.convertStreamToString(new ByteArrayInputStream("a\r\nb".getBytes())));
        assertEquals("x=1, y=1", comfunc.Reapt_Field("x=$v, y=$v", "$v", "1"));
        // A leading separator yields no empty first element; text without the separator comes back
        // whole.
        assertArrayEquals(new String[] {"a", "b", "c"}, comfunc.GetParam(",a,b,c", ","));
        assertArrayEquals(new String[] {"abc"}, comfunc.GetParam("abc", ","));

        assertEquals("", f.trim_html("&nbsp;"));
        assertEquals("abc", f.for_str("abcdef", 0, 3));
        // The end index is capped at the length, so 9 on a six-character string takes the rest
        // from index 2.
        assertEquals("cdef", f.for_str("abcdef", 2, 9));
        assertEquals("+1+2", f.thjh("加号1加号2"));
        assertEquals("a-b-", f.thfh("a,b,", ",", "-"));
        // Replacing ' with '' puts the searched text back into the result. The preemptive timeout
        // turns a replace that never ends into a failure rather than a hang.
        assertEquals("a''b c", assertTimeoutPreemptively(Duration.ofSeconds(5), () -> f.thfh(f.thfh("a'b<br>c", "'", "''"), "<br>", " ")));
        assertEquals("AB", f.phzfz("aB"));
        assertEquals("ab", f.phzfz_xx("aB"));
        String[] longer = (String[]) p_h_fun.expand(new String[] {"a"}, 3);
        assertArrayEquals(new String[] {"a", null, null}, longer);
        assertEquals("cba", p_h_fun.Str_Rever("abc"));
        assertEquals("07", p_h_fun.Front_Repzero("7"));
        assertTrue(p_h_fun.Find_Str("abc", "bc"));
        assertFalse(p_h_fun.Find_Str("", "bc"));
        // FillSpace pads to the width: on the left when the flag is true, else on the right, with
        // space or the given fill character.
        assertEquals("  ab", p_h_fun.FillSpace(" ab", 4, true));
        assertEquals("ab  ", p_h_fun.FillSpace("ab", 4));
        assertEquals("ab00", p_h_fun.FillSpace("ab", 4, false, "0"));
        // The CJK character takes three of the five places, so only two spaces are added.
        assertEquals("张  ", p_h_fun.FillSpace("张", 5));
        assertEquals("ababab", p_h_fun.RepeatString("ab", 3));
        // The text "null" and blank strings count as empty and give the default, or "" without
        // one.
        assertEquals("-", p_h_fun.Checknull("null", "-"));
        assertEquals("", p_h_fun.Checknull("  "));
        assertEquals("&nbsp;", p_h_fun.Repnull(null));
        // Only %, # and & are percent-encoded; other characters pass through.
        assertEquals("a%25b%23c%26d", p_h_fun.convertParamStr("a%b#c&d"));
    }
}
