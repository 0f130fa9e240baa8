/*
 * Runs the library end to end against the settings in WebRoot. It loads the schema script into the
 * configured database, then adds a code type with two codes and one operator, and checks a good
 * and a bad login. Next it builds a grid script and exports a query to an Excel file. bzdmwh and
 * dbgrid each open their own connection with InitConnect and close it with CloseDB before the next
 * step, so only one is open at a time.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import alvofen.bzdmwh;
import alvofen.comfunc;
import alvofen.dbgrid;
import alvofen.prcexl;

/**
 * Calls the library the way a JSP page does, against the settings in WebRoot/ (the replacement
 * database), and prints what each step returned. Run it from the project's root folder.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // Set first, because the connections opened below take their settings from the folder this
        // names.
        comfunc.SystemPath = new File("WebRoot").getAbsolutePath() + File.separator;

        bzdmwh db = new bzdmwh();
        db.InitConnect();
        String schema = new String(Files.readAllBytes(new File("sql/schema.sql").toPath()), "UTF-8");
        // Whole-line "--" comments are stripped before splitting on ";", so a semicolon inside a
        // comment cannot cut a statement. Blank pieces, such as the text after the last ";", are
        // skipped.
        for (String ddl : schema.replaceAll("(?m)^--.*$", "").split(";")) {
            if (ddl.trim().length() > 0) db.Execute(ddl);
        }
        System.out.println("schema loaded from sql/schema.sql");

        db.zldm_add("SSBM", "所属部门");
        // mxdm returns "000" for a type with no codes. Each call is followed by its insert, so the
        // second call yields a later code than the first.
        String office = db.mxdm("SSBM");
        db.zldm_add_sub("SSBM", office, "办公室");
        String finance = db.mxdm("SSBM");
        db.zldm_add_sub("SSBM", finance, "财务部");
        System.out.println("code type SSBM with codes " + office + " and " + finance);

        // getczydm gives the next free operator number; an empty result is treated as "none yet"
        // and replaced by "0001".
        String czy = db.getczydm();
        if (czy.equals("")) czy = "0001";
        db.addczry(czy, "张三", "Secret9", "01", finance, "1");
        System.out.println("operator " + czy + ": " + db.czry_detail_mc(czy));

        System.out.println("login with the right password: " + Arrays.toString(db.chk_dl(czy, "Secret9")));
        // Passwords are compared case-sensitively, so this call returns the failure array.
        System.out.println("login with a wrong password: " + Arrays.toString(db.chk_dl(czy, "secret9")));
        System.out.println("option list: " + db.xlk_dm(finance, "SSBM"));
        db.CloseDB();

        dbgrid grid = new dbgrid();
        grid.InitConnect();
        grid.dbname = "codes";
        grid.dbheadname = "heads";
        grid.field = "dm,dmmc";
        grid.cnfield = "代码,名称";
        grid.gridid = "grid1";
        grid.columcount = "2";
        grid.onclick = "function(){}";
        grid.ondbclick = "function(){}";
        grid.rowheigth = "30";
        grid.headheigth = "25";
        // Initgrid emits the row and header arrays under the names in dbname and dbheadname, and
        // showgrid appends the grid control script that uses them.
        System.out.println("grid script:\n" + grid.Initgrid("select dm,dmmc from g_dm where zldm='SSBM' order by dm")
                + grid.showgrid());
        grid.CloseDB();

        File xls = new File("target", "codes.xls");
        new prcexl().qrytoexcel("select dm,dmmc from g_dm order by dm", xls.getPath(), "代码,名称", "dm,dmmc", "codes");
        System.out.println("Excel file " + xls.getPath() + ": " + xls.length() + " bytes");
    }
}
