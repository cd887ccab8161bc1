// Stand-in for the office control's database helper, written from OfficeServer's calls.
package com.dranolor.webOffice.controller;

import com.dranolor.framework.components.CodeRepositoryUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A plain JDBC connection on the application's database settings (jdbc.* in the system config). */
public class iDBManager2000 {
    private static final Logger logger = LoggerFactory.getLogger(iDBManager2000.class);

    private Connection connection;
    private Statement statement;

    public boolean OpenConnection() {
        CloseConnection();
        try {
            String driver = CodeRepositoryUtil.getSysConfigValue("jdbc.driver");
            if (StringUtils.isNotBlank(driver)) {
                Class.forName(driver);
            }
            connection = DriverManager.getConnection(CodeRepositoryUtil.getSysConfigValue("jdbc.url"),
                CodeRepositoryUtil.getSysConfigValue("jdbc.user"), CodeRepositoryUtil.getSysConfigValue("jdbc.password"));
            return true;
        } catch (ClassNotFoundException | SQLException e) {
            logger.error("cannot open the database connection: " + e.getMessage());
            return false;
        }
    }

    /** The result set is the caller's to close; the statement closes with the connection. */
    public ResultSet ExecuteQuery(String sql) throws SQLException {
        if (connection == null) {
            throw new SQLException("the connection is not open");
        }
        if (statement != null) {
            statement.close();
        }
        statement = connection.createStatement();
        return statement.executeQuery(sql);
    }

    public void CloseConnection() {
        try {
            if (statement != null) {
                statement.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            logger.error("cannot close the database connection: " + e.getMessage());
        } finally {
            statement = null;
            connection = null;
        }
    }
}
