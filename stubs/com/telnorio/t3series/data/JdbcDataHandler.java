// Stand-in for the maker's JDBC data handler (not part of this product): plain JDBC through DriverManager,
// a new connection per call.
package com.telnorio.t3series.data;

import com.telnorio.t3series.framework.InitializationException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JdbcDataHandler implements DataHandler {
    public static final String ID = "id";
    public static final String URL = "url";
    public static final String DRIVER = "driver";
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String RDBMS_TYPE = "rdbmsType";

    private String id;
    private String url;
    private String user;
    private String password;
    private RDBMSType type;

    public void initialize(Map<String, ?> params) throws InitializationException {
        id = text(params.get(ID));
        url = text(params.get(URL));
        user = text(params.get(USER));
        password = text(params.get(PASSWORD));
        if (url.isEmpty()) {
            throw new InitializationException("data source " + id + " has no url");
        }
        String driver = text(params.get(DRIVER));
        try {
            if (!driver.isEmpty()) {
                Class.forName(driver);
            }
        } catch (ClassNotFoundException e) {
            throw new InitializationException("data source " + id + ": no driver " + driver, e);
        }
        type = RDBMSType.of(text(params.get(RDBMS_TYPE)), url);
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    @Override
    public String getId() {
        return id;
    }

    public RDBMSType getType() {
        return type;
    }

    private Connection connect() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    /** The column names, the column type names, then the rows. */
    public List<Object[]> getDataWithMeta(ConnectionKey key, String query, int fetchSize, Object... params) throws DataHandlerException {
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(query)) {
            statement.setFetchSize(Math.max(fetchSize, 0));
            bind(statement, params);
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData meta = resultSet.getMetaData();
                int count = meta.getColumnCount();
                Object[] names = new Object[count];
                Object[] types = new Object[count];
                for (int i = 0; i < count; i++) {
                    names[i] = meta.getColumnLabel(i + 1);
                    types[i] = meta.getColumnTypeName(i + 1);
                }
                List<Object[]> result = new ArrayList<>();
                result.add(names);
                result.add(types);
                while (resultSet.next()) {
                    Object[] row = new Object[count];
                    for (int i = 0; i < count; i++) {
                        row[i] = resultSet.getObject(i + 1);
                    }
                    result.add(row);
                }
                return result;
            }
        } catch (SQLException e) {
            throw new DataHandlerException(e.getMessage(), e);
        }
    }

    public int setData(String query) throws DataHandlerException {
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            return statement.executeUpdate(query);
        } catch (SQLException e) {
            throw new DataHandlerException(e.getMessage(), e);
        }
    }

    public int[] executeBatch(ConnectionKey key, String query, List<Object[]> rows) throws DataHandlerException {
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(query)) {
            connection.setAutoCommit(false);
            for (Object[] row : rows) {
                bind(statement, row);
                statement.addBatch();
            }
            int[] counts = statement.executeBatch();
            connection.commit();
            return counts;
        } catch (SQLException e) {
            throw new DataHandlerException(e.getMessage(), e);
        }
    }

    public boolean executeProcedure(String name, boolean commit) throws DataHandlerException {
        try (Connection connection = connect(); CallableStatement statement = connection.prepareCall("{call " + name + "()}")) {
            connection.setAutoCommit(commit);
            return statement.execute();
        } catch (SQLException e) {
            throw new DataHandlerException(e.getMessage(), e);
        }
    }

    private static void bind(PreparedStatement statement, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
    }

    @Override
    public Map<String, Object> getDataSourceInformation() {
        Map<String, Object> information = new LinkedHashMap<>();
        information.put(ID, id);
        information.put(URL, url);
        information.put(USER, user);
        information.put(RDBMS_TYPE, String.valueOf(type));
        return information;
    }
}
