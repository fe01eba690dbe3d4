package sun.jdbc.odbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;

class JdbcOdbcDriverTest {

    @Test
    void reachesTheShippedTableAndFollowsTheSetting() throws Exception {
        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        try (Connection con = DriverManager.getConnection("jdbc:odbc:xau", "xau", "sql");
             ResultSet rs = con.createStatement().executeQuery("select count(*), min(date) from xau")) {
            rs.next();
            assertEquals(50, rs.getInt(1));
            assertEquals("2004-01-05", rs.getDate(2).toString());
        }
        System.setProperty("odbc.elsewhere.url", "jdbc:h2:mem:elsewhere_test");
        try (Connection con = DriverManager.getConnection("jdbc:odbc:elsewhere", "sa", "")) {
            assertEquals("jdbc:h2:mem:elsewhere_test", con.getMetaData().getURL());
        } finally {
            System.clearProperty("odbc.elsewhere.url");
        }
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:odbc:bad name", "a", "b"));
    }
}
