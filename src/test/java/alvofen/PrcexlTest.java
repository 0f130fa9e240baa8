/*
 * Tests prcexl's Excel writers by reading each file back with jxl and flattening its first sheet
 * to text, one line per row with each cell followed by "|". qrytoexcel writes a query with header
 * labels and optional title and footer rows; arytoexcel writes the string array nr the same way.
 */
package alvofen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import jxl.Sheet;
import jxl.Workbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Excel export, read back with jxl. */
class PrcexlTest {
    @TempDir
    Path dir;
    prcexl excel = new prcexl();

    @BeforeEach
    void site() throws Exception {
        Site.filled(dir);
    }

    /** The sheet's cells, row by row, each row's cells joined by "|". */
    private String cells(String name) throws Exception {
        // The column count is the widest row's, so shorter rows show empty trailing cells.
        Sheet sheet = Workbook.getWorkbook(dir.resolve(name).toFile()).getSheet(0);
        StringBuilder rows = new StringBuilder();
        for (int r = 0; r < sheet.getRows(); r++) {
            for (int c = 0; c < sheet.getColumns(); c++) rows.append(sheet.getCell(c, r).getContents()).append('|');
            rows.append('\n');
        }
        return rows.toString();
    }

    private String path(String name) {
        return dir.resolve(name).toString();
    }

    @Test
    void queryToExcel() throws Exception {
        excel.qrytoexcel("select dm,dmmc from g_dm order by dm", path("a.xls"), "代码,名称", "dm,dmmc", "代码表");
        assertEquals("代码|名称|\n041|办公室|\n042|财务部|\n", cells("a.xls"));
        assertEquals("代码表", Workbook.getWorkbook(new File(path("a.xls"))).getSheet(0).getName());
    }

    @Test
    void queryToExcelWithLabelAndFooter() throws Exception {
        // The two extra arguments add a one-cell title row above the headers and a one-cell footer
        // row below the data.
        excel.qrytoexcel("select dm,dmmc from g_dm order by dm", path("b.xls"), "代码,名称", "dm,dmmc", "s", "部门代码", "共2条");
        assertEquals("部门代码||\n代码|名称|\n041|办公室|\n042|财务部|\n共2条||\n", cells("b.xls"));
    }

    @Test
    void arrayToExcel() throws Exception {
        // A row shorter than the header leaves its remaining cells empty.
        excel.nr = new String[][] {{"1", "2", "3"}, {"4"}};
        excel.arytoexcel(path("c.xls"), "s", "清单", "甲,乙,丙", "合计");
        assertEquals("清单|||\n甲|乙|丙|\n1|2|3|\n4|||\n合计|||\n", cells("c.xls"));

        // With nr null only the title, header and footer rows are written.
        excel.nr = null;
        excel.arytoexcel(path("d.xls"), "s", "清单", "甲", "合计");
        assertEquals("清单|\n甲|\n合计|\n", cells("d.xls"));
    }
}
