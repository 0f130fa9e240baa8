/*
 * Writes a one-sheet Excel workbook with the jxl library, either from the result set of a SQL
 * query or from the string array nr. Each method splits a comma-separated title into header cells
 * across one row and puts the data rows below it. The query forms run the SQL on a fresh dbcon and
 * split a comma-separated field-name list to read each result row's values, passing each value
 * through p_h_fun.trim_html. The longer forms add a blue caption in cell (0,0) above the headers
 * and a trailing rootname cell in column 0 below the data. Within this class nr is read only by
 * arytoexcel, so it has to be filled before that call.
 */
package alvofen;

import java.io.File;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class prcexl extends dbcon {
    /**
     * Rows of cell text for arytoexcel, where each inner array becomes one sheet row from row 2
     * down and inner arrays may differ in length; left null, no data rows are written.
     */
    public String nr[][] = null;

    public void prcexl() {
    }

    public void qrytoexcel(String sql, String path, String title, String fieldname, String bookname) throws WriteException, Exception {
//根据数据库结果集生成Excel
        dbcon db = new dbcon();
        p_h_fun com = new p_h_fun();
        // The query is stored on the new connection object and run there, and its rows are then
        // walked with RsNext and read with GetField using the pieces of fieldname.
        db.PS_SQL = sql;
        db.Excute(db.PS_SQL);
        //新建一个Excel文件
        WritableWorkbook wwb = Workbook.createWorkbook(new File(path));
        /**创建一个Sheet*/
        WritableSheet ws = wwb.createSheet(bookname, 0);
        // i is the sheet row for the next result row (row 0 holds the headers), j the header
        // column and k the data column within a row.
        int i = 1;
        int j = 0;
        int k = 0;
        //第一行输入文件标题
        String tepstr = "";
        String tepstr_sql = "";
        // Splitting stops at position 0 as well as at -1, so a title starting with a comma is
        // written whole into one cell; for example "Name,Age,City" puts Name at (0,0) and Age at
        // (1,0), and the loop exits with City left in title for the cell after it.
        int pos = title.indexOf(",");
        //直到最后一个，其前面有一个逗点做和它相配对
        while (pos > 0) {
            tepstr = title.substring(0, pos);
            title = title.substring(pos + 1, title.length());
            pos = title.indexOf(",");
            Label bt = new Label(j, 0, tepstr);
            ws.addCell(bt);
            j = j + 1;
        }
        Label bt = new Label(j, 0, title);
        ws.addCell(bt);
        String tempfieldname = fieldname;
        int pos_sql = 0;
        // The inner loop consumes fieldname piece by piece, so after each row it is restored from
        // tempfieldname and k is reset; without this the next row would only see the last field
        // name.
        while (db.RsNext()) {
            pos_sql = fieldname.indexOf(",");
            while (pos_sql > 0) {
                tepstr_sql = fieldname.substring(0, pos_sql);
                fieldname = fieldname.substring(pos_sql + 1, fieldname.length());
                pos_sql = fieldname.indexOf(",");
                //去掉字段值里的html
                Label cell = new Label(k, i, com.trim_html(db.GetField(tepstr_sql)));
                ws.addCell(cell);
                k = k + 1;
            }
            // The piece left after the last comma, or the whole list if it has none, fills the
            // row's final column.
            Label cell = new Label(k, i, com.trim_html(db.GetField(fieldname)));
            ws.addCell(cell);
            fieldname = tempfieldname;
            k = 0;
            i = i + 1;
        }
        db.CloseDB();
        // The cells reach the file at path only through write, and close then releases the
        // workbook.
        wwb.write();
        wwb.close();
    }



    public void qrytoexcel(String sql, String path, String title, String fieldname, String bookname,String lablename,String rootname) throws WriteException, Exception {
//根据数据库结果集生成Excel
        dbcon db = new dbcon();
        p_h_fun com = new p_h_fun();
        db.PS_SQL = sql;
        db.Excute(db.PS_SQL);
        //新建一个Excel文件
        WritableWorkbook wwb = Workbook.createWorkbook(new File(path));
        /**创建一个Sheet*/
        WritableSheet ws = wwb.createSheet(bookname, 0);
        // Data starts at row 2 here because row 0 holds the lablename caption and row 1 the
        // headers.
        int i = 2;
        int j = 0;
        int k = 0;
        //第0，0格为lablename+颜色设置
        WritableFont wfc = new WritableFont(WritableFont.ARIAL, 12, WritableFont.NO_BOLD, false,
                UnderlineStyle.NO_UNDERLINE, Colour.BLUE);
        // The blue 12-point Arial format is applied only to the caption cell, and all other cells
        // keep the default format.
        WritableCellFormat wcfFC = new WritableCellFormat(wfc);
        Label btt = new Label(0, 0, lablename, wcfFC);
        ws.addCell(btt);
        //第一行输入文件标题
        String tepstr = "";
        String tepstr_sql = "";
        int pos = title.indexOf(",");
        //直到最后一个，其前面有一个逗点做和它相配对
        while (pos > 0) {
            tepstr = title.substring(0, pos);
            title = title.substring(pos + 1, title.length());
            pos = title.indexOf(",");
            Label bt = new Label(j, 1, tepstr);
            ws.addCell(bt);
            j = j + 1;
        }
        Label bt = new Label(j, 1, title);
        ws.addCell(bt);
        String tempfieldname = fieldname;
        int pos_sql = 0;
        while (db.RsNext()) {
            pos_sql = fieldname.indexOf(",");
            while (pos_sql > 0) {
                tepstr_sql = fieldname.substring(0, pos_sql);
                fieldname = fieldname.substring(pos_sql + 1, fieldname.length());
                pos_sql = fieldname.indexOf(",");
                //去掉字段值里的html
                Label cell = new Label(k, i, com.trim_html(db.GetField(tepstr_sql)));
                ws.addCell(cell);
                k = k + 1;
            }
            Label cell = new Label(k, i, com.trim_html(db.GetField(fieldname)));
            ws.addCell(cell);
            fieldname = tempfieldname;
            k = 0;
            i = i + 1;
        }
        //插入最后一行
        Label cell = new Label(k, i, rootname);
        ws.addCell(cell);
        wwb.write();
        wwb.close();
        db.CloseDB();
    }


     public void arytoexcel(String path, String bookname, String lablename, String title, String rootname) throws WriteException, Exception {
//根据数组nr生成Excel
        //新建一个Excel文件
        WritableWorkbook wwb = Workbook.createWorkbook(new File(path));
        /**创建一个Sheet*/
        WritableSheet ws = wwb.createSheet(bookname, 0);
        int j = 0;
        //第0，0格为lablename+颜色设置
        WritableFont wfc = new WritableFont(WritableFont.ARIAL, 12, WritableFont.NO_BOLD, false,
                UnderlineStyle.NO_UNDERLINE, Colour.BLUE);
        WritableCellFormat wcfFC = new WritableCellFormat(wfc);
        Label btt = new Label(0, 0, lablename, wcfFC);
        ws.addCell(btt);
        //第一行输入文件标题
        String tepstr = "";
        int pos = title.indexOf(",");
        //直到最后一个，其前面有一个逗点做和它相配对
        while (pos > 0) {
            tepstr = title.substring(0, pos);
            title = title.substring(pos + 1, title.length());
            pos = title.indexOf(",");
            Label bt = new Label(j, 1, tepstr);
            ws.addCell(bt);
            j = j + 1;
        }
        Label bt = new Label(j, 1, title);
        ws.addCell(bt);
        // ii is declared outside the loop because the rootname cell below reuses its final value.
        int ii = 2;
        int jj = 0;
        //数组
        if (nr!=null){
        // Index ii-2 maps array row 0 to sheet row 2, and each array row's own length bounds its
        // columns.
        for (ii = 2; ii < nr.length + 2; ii++) {
            for (jj = 0; jj < nr[ii-2].length; jj++) {
                Label cell = new Label(jj, ii, nr[ii-2][jj]);
                ws.addCell(cell);
            }
        }}
        //插入最后一格
        Label cell = new Label(0, ii, rootname);
        ws.addCell(cell);
        wwb.write();
        wwb.close();
     }



}
