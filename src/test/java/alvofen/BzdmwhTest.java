/*
 * Tests bzdmwh's code types, codes, sub-codes, operators, login and rights over a fresh database
 * per test that Site.filled seeds. Many methods leave their result on the object: list methods run
 * a query that is then read with RsNext and GetField. bzdmwh_zldm_list and czry_list instead leave
 * SQL in PS_SQL for Excute or TotalRow to run.
 */
package alvofen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Code types, codes and sub-codes, operators, login and permissions. */
class BzdmwhTest {
    /**
     * A new folder per test, so each test has its own settings copy, log and database.
     */
    @TempDir
    Path dir;
    bzdmwh db;

    @BeforeEach
    void site() throws Exception {
        db = Site.filled(dir);
    }

    @Test
    void codeTypesCodesAndSubCodes() throws Exception {
        db.zldm_add("XB", "性别");
        assertEquals("000", db.mxdm("XB"));
        db.zldm_add_sub("XB", "1", "男");
        // Turns code 1 into code 2 with the new name, so the lookup of 2 finds it.
        db.zldm_redo_sub("XB", "2", "1", "女");
        assertEquals("女", db.dmtodmmc2("XB", "2"));
        // This renames type XB rather than adding one, which is why the type list below counts 2
        // (SSBM and GENDER), not 3.
        db.zldm_redo("GENDER", "性别代码", "XB");
        db.bzdmwh_zldm_list();
        db.Excute(db.PS_SQL);
        assertEquals(2, db.TotalRow(db.PS_SQL));

        // The next sub-code is one above the highest: with none it is "000", and after adding
        // "001" it is "002", even though "000" is still free.
        assertEquals("000", db.mxzdm("SSBM", "042"));
        db.zdm_add("SSBM", "042", "001", "会计科");
        assertEquals("002", db.mxzdm("SSBM", "042"));
        db.zdm_edit("SSBM", "042", "001", "出纳科");
        assertEquals("出纳科", db.zdmtozdmmc("SSBM", "042", "001"));
        db.zdm_list("SSBM", "042");
        assertTrue(db.RsNext());
        db.zdm_del("SSBM", "042", "001");
        // A missing sub-code's name comes back as "" rather than null.
        assertEquals("", db.zdmtozdmmc("SSBM", "042", "001"));

        db.dmtodmmc("SSBM", "041");
        assertTrue(db.RsNext());
        assertEquals("办公室", db.GetField("dmmc"));
        // After 041 is deleted, the SSBM list holds 042 and nothing else.
        db.zldm_sub_del("SSBM", "041");
        db.bzdmwh_dmmc_list("SSBM");
        assertTrue(db.RsNext());
        assertEquals("042", db.GetField("dm"));
        assertFalse(db.RsNext());

        db.Execute("insert into g_zbms values ('1','组一')");
        assertEquals("<option value=1>组一</option>", db.xlk_zbdm());
        // Deleting the type also removes its codes from g_dm.
        db.zldm_del("SSBM");
        assertEquals(0, db.TotalRow("select * from g_dm where zldm='SSBM'"));
    }

    @Test
    void nextCodeCountsOnWithoutTheSignBlank() throws Exception {
        String next = db.mxdm("SSBM");
        // Site.filled added 041 and 042, so the next code is 043, and after adding it, 044.
        assertEquals("043", next);
        db.zldm_add_sub("SSBM", next, "人事部");
        assertEquals("044", db.mxdm("SSBM"));
    }

    @Test
    void operators() throws Exception {
        // Operator numbers are four digits, one above the highest existing (0001).
        assertEquals("0002", db.getczydm());
        db.addczry("0002", "O'Neil", "pw2", "01", "041", "2");
        db.czry_list("041");
        assertTrue(db.RsNext());
        assertEquals("O'Neil", db.GetField("xm_czy"));
        assertFalse(db.RsNext());
        // An empty department lists every operator, here 2.
        db.czry_list("");
        assertEquals(2, db.TotalRow(db.PS_SQL));

        db.czy_update("0002", "李四", "042", "02", "3", "pw3");
        // The longer overload also sets phone and address.
        db.czy_update("0001", "张三", "042", "01", "1", "Secret9", "13900000000", "南京路2号");
        db.czry_detail("0001");
        assertTrue(db.RsNext());
        assertEquals("南京路2号", db.GetField("lxdz"));
        assertEquals("李四", db.czry_detail_mc("0002"));
        assertEquals("", db.czry_detail_mc("0099"));
        // The new password from czy_update takes effect; "0" marks a successful login.
        assertEquals("0", db.chk_dl("0002", "pw3")[0]);
        assertEquals("02", db.getczyxx("0002", "dm_dq"));
        // Asking for column kl, in any letter case or with further SQL after it, returns the
        // refusal text instead of a value.
        assertEquals("非法获取数据", db.getczyxx("0002", "kl"));
        assertEquals("非法获取数据", db.getczyxx("0002", "Kl"));
        assertEquals("非法获取数据", db.getczyxx("0002", "kl from g_czry --"));

        db.czy_del("0002");
        assertEquals("", db.czry_detail_mc("0002"));
        assertEquals(2, new p_h_fun().dlrs("ALVOFEN"));
    }

    @Test
    void login() throws Exception {
        db.Execute("insert into g_czrygw values ('0001','KJ')");
        db.Execute("insert into g_gwqx values ('KJ','Q1')");
        db.Execute("insert into g_gwqx values ('KJ','Q2')");
        // The connection does not auto-commit, so the grants are committed before chk_dl reads
        // them.
        db.P_CCDB.commit();

        String[] ok = db.chk_dl("0001", "Secret9");
        // On success: flag, number, name, department code and name, phone, address, then each
        // right followed by a comma.
        assertArrayEquals(new String[] {"0", "0001", "张三", "042", "财务部", "13800000000", "北京路1号", "Q1,Q2,"}, ok);
        // On failure the array holds "1" and a message; only the first two entries are compared,
        // since the array may be longer.
        assertArrayEquals(new String[] {"1", "用户密码错误!!"}, java.util.Arrays.copyOf(db.chk_dl("0001", "secret9"), 2));
        assertEquals("用户不存在或权限不足！请联系管理员！", db.chk_dl("0009", "Secret9")[1]);
        assertEquals("yes", db.lc_qxpd("Q2", "0001"));
        assertEquals("no", db.lc_qxpd("Q3", "0001"));
    }
}
