/*
 * Stand-in for the Oracle server, which cannot be had here: a JDBC driver over H2 in Oracle mode,
 * embedded in the JVM, so no server is started. A URL is "jdbc:h2oracle:" followed by an H2 URL
 * without its "jdbc:h2:" (for example mem:alvofen;MODE=Oracle;DB_CLOSE_DELAY=-1). H2 runs the
 * library's SQL as written; this driver adds only what H2 lacks: Oracle's numbered binds (:0, :1,
 * set by position, as OracleCachedRowSet writes them) read as ?, and the view V$SESSION over H2's
 * own sessions. A real deployment uses Oracle's driver and server instead.
 */
package h2oracle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver {
    private static final String PREFIX = "jdbc:h2oracle:";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        Connection h2 = new org.h2.Driver().connect("jdbc:h2:" + url.substring(PREFIX.length()), info);
        try (Statement st = h2.createStatement()) {
            st.execute("CREATE VIEW IF NOT EXISTS V$SESSION AS SELECT USER_NAME USERNAME,"
                    + " COALESCE(CLIENT_ADDR, 'localhost') MACHINE, 'unknown' TERMINAL,"
                    + " 'JDBC Thin Client' PROGRAM FROM INFORMATION_SCHEMA.SESSIONS");
        }
        return (Connection) wrap(h2, Connection.class, url, new Object[1]);
    }

    /**
     * Passes every call on to H2, but rewrites the SQL of prepareStatement, and keeps this driver's
     * URL and connection wherever a statement, result or meta data gives them, so that a row set
     * set up from them comes back through here. root[0] is the connection's own proxy.
     */
    private static Object wrap(Object target, Class<?> type, String url, Object[] root) {
        Object proxy = Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] {type}, (self, m, args) -> {
            String name = m.getName();
            if (name.equals("prepareStatement")) args[0] = marks((String) args[0]);
            if (name.equals("getURL")) return url;
            if (name.equals("getConnection")) return root[0];
            Object result = call(m, target, args);
            Class<?> r = m.getReturnType();
            boolean jdbc = Statement.class.isAssignableFrom(r) || r == ResultSet.class || r == DatabaseMetaData.class;
            return result != null && jdbc ? wrap(result, r, url, root) : result;
        });
        if (root[0] == null) root[0] = proxy;
        return proxy;
    }

    private static Object call(Method m, Object target, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Oracle's numbered binds outside string literals become JDBC's ?, in the same order. */
    static String marks(String sql) {
        StringBuilder out = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') quoted = !quoted;
            if (!quoted && c == ':' && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) {
                while (i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) i++;
                c = '?';
            }
            out.append(c);
        }
        return out.toString();
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
