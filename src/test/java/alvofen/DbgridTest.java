/*
 * Tests dbgrid's output for the browser grid widget: JavaScript arrays of rows and header labels.
 * The rows are built from SQL, from a string array or from the cached row set P_CRS, and dm_str
 * can replace code values with their names. It also checks edits made in P_CRS being written back
 * with commitChanges or dropped with resetChanges.
 */
package alvofen;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Grid script and JS arrays, cached row set editing. */
class DbgridTest {
    @TempDir
    Path dir;
    dbgrid grid;

    @BeforeEach
    void site() throws Exception {
        Site.filled(dir);
        grid = new dbgrid();
        grid.InitConnect();
        // Code XB 1 gives the mapping test a name to find. Operator 0002's name holds a quote and
        // a closing script tag to test escaping; both rows are committed so they persist beyond
        // this transaction.
        grid.Execute("insert into g_zldm values ('XB','性别','1')");
        grid.Execute("insert into g_dm values ('XB','1','男')");
        grid.Execute("insert into g_czry (dm_czy,xm_czy,dm_bm) values ('0002','a''b</script>','1')");
        grid.P_CCDB.commit();
        grid.dbname = "rows";
        grid.dbheadname = "heads";
        grid.cnfield = "代码,姓名";
    }

    @Test
    void gridScript() throws Exception {
        grid.field = "dm_czy,xm_czy";
        grid.gridid = "g";
        grid.columcount = "2";
        // Values go in single quotes, with ' written as \' and < and > as \x3C and \x3E, so a
        // value cannot end the string or the page's script element. Headers come from cnfield in
        // double quotes.
        assertEquals("var rows = [ ['0001','张三'],['0002','a\\'b\\x3C/script\\x3E']];\nvar heads = [\"代码\",\"姓名\"];\n",
                grid.Initgrid("select * from g_czry order by dm_czy"));
        String script = grid.showgrid();
        // showgrid names the grid by gridid and takes the row count, 2, from the last query.
        assertTrue(script.startsWith("var g = new Active.Controls.Grid;\ng.setRowProperty('count',2);\n"
                + "g.setColumnProperty('count',2);\n"), script);
        grid.cnfield = "a";
        // An empty result still yields an empty rows array and the header array.
        assertEquals("var rows = [];\nvar heads = [\"a\"];\n", grid.Initgrid("select * from g_czry where 1=0"));
    }

    @Test
    void gridFromArraysAndCodes() throws Exception {
        grid.field = "dm_czy,dm_bm";
        // dm_str's first row lists fields and its second the code type at the same index. dm_bm
        // values are looked up in XB, so 1 becomes its name, while 2 and 042 have no XB entry and
        // stay as they are.
        grid.dm_str = new String[][] {{"dm_bm"}, {"XB"}};
        assertTrue(grid.Initgrid(new String[][] {{"0009", "1"}, {"0008", "2"}})
                .startsWith("var rows = [ ['0009','男'],['0008','2']];"));
        // resgridbysql returns only the array literal, with a leading space; resgrid gives the
        // same from a row set already executed.
        assertEquals(" [ ['0001','042'],['0002','男']];\n",
                grid.resgridbysql("select dm_czy,dm_bm from g_czry order by dm_czy"));
        grid.P_CRS.setCommand("select dm_czy,dm_bm from g_czry order by dm_czy");
        grid.P_CRS.execute();
        assertEquals(" [ ['0001','042'],['0002','男']];\n", grid.resgrid(grid.P_CRS));
        assertTrue(grid.Initgrid().startsWith("var rows = [ ['0001','042'],['0002','男']];\n"));
        // getsqlarray builds a compact array with the given number of columns per row, using the
        // same escaping.
        assertEquals("[['041','办公室'],['042','财务部']]", grid.getsqlarray("select dm,dmmc from g_dm where zldm='SSBM' order by dm", 2));
        assertEquals("[['a\\'b\\x3C/script\\x3E']]", grid.getsqlarray("select xm_czy from g_czry where dm_czy='0002'", 1));
    }

    @Test
    void cachedRowSetEditing() throws Exception {
        grid.P_CRS.setCommand("select zldm,dm,dmmc from g_dm where zldm='SSBM' order by dm");
        grid.P_CRS.execute();
        // gotocrs returns 0 when no row matches, else the 1-based row number; 042 is the second
        // row.
        assertEquals(0, grid.gotocrs("dm", "099"));
        int row = grid.gotocrs("dm", "042");
        assertEquals(2, row);
        grid.P_CRS.updateString("dmmc", "财务处");
        grid.P_CRS.updateRow();
        grid.commitChanges();
        assertEquals("财务处", grid.dmtodmmc2("SSBM", "042"));

        grid.gotocrs("dm", "042");
        grid.P_CRS.updateString("dmmc", "改错了");
        grid.P_CRS.updateRow();
        // resetChanges drops the unsaved edit, so row 2 still holds the committed name.
        grid.resetChanges();
        assertEquals(2, grid.gotocrs("dmmc", "财务处"));

        // delrowset deletes the row at the number gotocrs returned, and the commit removes only
        // 041.
        grid.delrowset(grid.gotocrs("dm", "041"));
        grid.commitChanges();
        assertEquals("", grid.dmtodmmc2("SSBM", "041"));
        assertEquals("财务处", grid.dmtodmmc2("SSBM", "042"));
    }
}
