// Stand-in for the JDBC-ODBC bridge that the JDK no longer ships. It takes jdbc:odbc:<name> and hands
// the connection to an H2 database (com.h2database:h2) for that data source name: by default an
// in-memory database filled, on its first connection, from the classpath script /odbc/<name>.sql;
// the system property odbc.<name>.url points the name at another JDBC database instead.
package sun.jdbc.odbc;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import org.h2.tools.RunScript;

public class JdbcOdbcDriver implements Driver {

    private static final String PREFIX = "jdbc:odbc:";
    private static final Set<String> FILLED = new HashSet<>();

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // Anything after the first semicolon, such as the UID or PWD attributes the JDK bridge
        // passed on to ODBC, is dropped here.
        String name = url.substring(PREFIX.length());
        int semi = name.indexOf(';');
        if (semi >= 0) {
            name = name.substring(0, semi);
        }
        // This stub accepts only letters, digits and underscores in a name, so a data source name
        // containing spaces, which ODBC allows, fails here as not found.
        if (!name.matches("[A-Za-z0-9_]+")) {
            throw new SQLException("Data source name not found: " + name);
        }
        String target = System.getProperty("odbc." + name + ".url");
        if (target != null) {
            return DriverManager.getConnection(target, info);
        }
        Connection con = new org.h2.Driver().connect("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", info);
        synchronized (FILLED) {
            if (FILLED.add(name)) {
                try (InputStream in = JdbcOdbcDriver.class.getResourceAsStream("/odbc/" + name + ".sql")) {
                    if (in != null) {
                        RunScript.execute(con, new InputStreamReader(in, StandardCharsets.UTF_8));
                    }
                } catch (java.io.IOException e) {
                    throw new SQLException(e);
                }
            }
        }
        return con;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
