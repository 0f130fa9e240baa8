/*
 * Builds a test site. It copies the settings and message page from WebRoot into a temporary
 * folder, points SystemPath there and gives each call its own in-memory database, then loads the
 * schema script; filled then adds the standard rows.
 */
package alvofen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** A temporary copy of WebRoot/ as comfunc.SystemPath, over a new database that holds the schema. */
final class Site {
    /**
     * A new number per database, so databases kept alive by DB_CLOSE_DELAY=-1 never share rows
     * between tests.
     */
    private static int databases = 0;

    static bzdmwh open(Path dir) throws Exception {
        for (String name : new String[] {"syscfg.properties", "message.jsp"}) {
            Files.copy(Paths.get("WebRoot", name), dir.resolve(name));
        }
        comfunc.SystemPath = dir + File.separator;
        // Written into the copied settings before InitConnect, so the connection opens this
        // database.
        comfunc.SetSystemParam("DBurl", "jdbc:h2oracle:mem:test" + (++databases) + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        bzdmwh db = new bzdmwh();
        db.InitConnect();
        String schema = new String(Files.readAllBytes(Paths.get("sql", "schema.sql")), StandardCharsets.UTF_8);
        // Same parsing as the example: comment lines removed, then split on ";", with blank pieces
        // skipped.
        for (String ddl : schema.replaceAll("(?m)^--.*$", "").split(";")) {
            if (ddl.trim().length() > 0) db.Execute(ddl);
        }
        return db;
    }

    /** Code type SSBM with codes 041 and 042, and operator 0001 (password Secret9) in 042. */
    static bzdmwh filled(Path dir) throws Exception {
        bzdmwh db = open(dir);
        db.zldm_add("SSBM", "所属部门");
        db.zldm_add_sub("SSBM", "041", "办公室");
        db.zldm_add_sub("SSBM", "042", "财务部");
        db.addczry("0001", "张三", "Secret9", "01", "042", "1", "13800000000", "北京路1号");
        return db;
    }
}
