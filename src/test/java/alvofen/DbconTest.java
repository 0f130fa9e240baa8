/*
 * Tests dbcon. It covers reading and rewriting the settings file and the ways a connection is
 * obtained: from the settings, as a second database through InitConnect1, handed in by a page, or
 * as a pooled DataSource found by name. It also covers scrollable cursor and field helpers, date
 * helpers and the error page. Each test starts from a database seeded by Site.filled, with code
 * type SSBM holding 041 and 042.
 */
package alvofen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Settings and connection, queries and results. */
class DbconTest {
    @TempDir
    Path dir;
    bzdmwh db;

    @BeforeEach
    void site() throws Exception {
        db = Site.filled(dir);
    }

    @Test
    void settingsAndConnections() throws Exception {
        // A comment line is appended before SetSystemParam. It is still the file's last line
        // afterwards, now ended by CRLF, so comments survive the rewrite and the changed key is
        // not put after them.
        Files.write(dir.resolve("syscfg.properties"), "# 数据库\n".getBytes("UTF-8"), StandardOpenOption.APPEND);
        // Getting and setting still work when the path lacks a trailing separator; 218 restores
        // the separator for the later steps.
        comfunc.SystemPath = dir.toString();
        comfunc.SetSystemParam("DBDs", "crmDS");
        assertEquals("crmDS", comfunc.GetSystemParam("DBDs"));
        assertTrue(new String(Files.readAllBytes(dir.resolve("syscfg.properties")), "UTF-8").endsWith("# 数据库\r\n"));
        comfunc.SystemPath = dir + File.separator;
        assertEquals("none", comfunc.GetSystemParam("NoSuchKey", "none"));
        // Auto-commit is off, so writes become permanent only on commit.
        assertFalse(db.P_CCDB.getAutoCommit());

        dbcon second = new dbcon();
        // InitConnect1 reaches the second database named in the settings, whose URL contains
        // alvofen2.
        second.InitConnect1();
        assertTrue(second.P_CCDB.getMetaData().getURL().contains("alvofen2"));

        Connection handed = DriverManager.getConnection(comfunc.GetSystemParam("DBurl"), "alvofen", "alvofen1");
        dbcon page = new dbcon();
        page.P_CCDB = handed;
        // A connection already in P_CCDB is kept; InitConnect(password) only sets up the cached
        // row set P_CRS on the same URL, and CloseDB closes the handed-in connection too.
        page.InitConnect("alvofen1");
        assertEquals(comfunc.GetSystemParam("DBurl"), page.P_CRS.getUrl());
        page.Excute("select dmmc from g_dm where dm='041'");
        assertTrue(page.RsNext());
        assertEquals("办公室", page.GetField("dmmc"));
        page.CloseDB();
        assertTrue(handed.isClosed());
    }

    @Test
    void pooledConnectionComesFromTheHostsNaming() throws Exception {
        JdbcDataSource pool = new JdbcDataSource();
        // The H2 data source takes a jdbc:h2 URL, so the prefix from the settings is swapped. The
        // rest of the URL names the same in-memory database, kept alive by DB_CLOSE_DELAY=-1.
        pool.setURL(comfunc.GetSystemParam("DBurl").replace("h2oracle", "h2"));
        pool.setUser("alvofen");
        pool.setPassword("alvofen1");
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
        // Both names are bound before the switches below, since the connect methods look them up
        // when they are called.
        new InitialContext(env).bind("alvofenDS", pool);
        new InitialContext(env).bind("alvofenDS2", pool);
        // With both set to 1, each of the two connect methods takes its pool by name instead of
        // opening a direct connection.
        comfunc.SetSystemParam("DBContype", "1");
        comfunc.SetSystemParam("Contype", "1");

        dbcon pooled = new dbcon();
        pooled.InitConnect();
        dbcon other = new dbcon();
        other.InitConnect1();
        for (dbcon d : new dbcon[] {pooled, other}) {
            d.Excute("select dm from g_dm order by dm");
            // The result set is scrollable: RsLast reaches 042, and MoveToBOF followed by RsNext
            // returns to 041.
            assertTrue(d.RsLast());
            assertEquals("042", d.GetField("dm"));
            d.MoveToBOF();
            assertTrue(d.RsNext());
            assertEquals("041", d.GetField("dm"));
        }
    }

    @Test
    void queriesAndCursor() throws Exception {
        db.Excute("select dm, dmmc, cast(null as varchar2(5)) nothing from g_dm order by dm");
        assertTrue(db.RsLast());
        assertEquals("042", db.GetField("dm"));
        assertTrue(db.RsPre());
        assertEquals("041", db.GetField("dm"));
        assertTrue(db.First());
        // A null field reads as "&nbsp;" by default, or as the given default.
        assertEquals("&nbsp;", db.GetField("nothing"));
        assertEquals("-", db.GetField("nothing", "-"));
        // GetChineseField ends the value with a newline.
        assertEquals("办公室\n", db.GetChineseField("dmmc"));
        // The stream yields the bytes of the current row's code, 041, so the first is '0'.
        assertEquals('0', db.GetBinaryField("dm").read());
        db.MoveToBOF();
        assertTrue(db.RsNext());
        assertEquals("041", db.GetField("dm"));

        assertEquals(2, db.TotalRow("select * from g_dm"));
        assertEquals(0, db.TotalRow("select * from g_dm where 1=0"));
        assertEquals(1, db.TotalRow("select * from g_czry"));

        assertEquals(LocalDate.now().toString(), db.GetDate());
        // The int and the string offset both count days from today; the string form also takes a
        // date format.
        assertEquals(LocalDate.now().plusDays(1).toString(), db.GetSysDate(1));
        assertEquals(LocalDate.now().minusDays(1).toString(), db.GetSysDate("-1", "YYYY-MM-DD"));

        dbcon page = new dbcon();
        ResultSet rs = page.ExcuteQuery(page.PP_Stmt, "select * from g_dm");
        Statement st = rs.getStatement();
        rs.close();
        // Closing the result set from ExcuteQuery also closes the statement it came from.
        assertTrue(st.isClosed());

        db.setdm();
        assertEquals("财务部", db.getdmmc("SSBM", "042"));
        // After setdm, getdmmc maps a known code to its name, and an unknown code such as 999
        // comes back unchanged.
        assertEquals("999", db.getdmmc("SSBM", "999"));
    }

    @Test
    void errorIsLoggedAndShownOnTheMessagePage() throws Exception {
        Exception error = assertThrows(Exception.class, () -> db.Excute("select * from no_such_table"));
        // ErrorProcess returns the message page with the exception text in a cell. It also logs
        // the error to syslog.log and closes the connection, as the next asserts check.
        String page = db.ErrorProcess(error);
        assertTrue(page.contains("<td>" + error + "</td>"), page);
        assertTrue(page.contains("images/message.gif"), page);
        assertTrue(new String(Files.readAllBytes(dir.resolve("syslog.log")), "UTF-8").contains("no_such_table"));
        assertTrue(db.P_CCDB.isClosed());
    }
}
