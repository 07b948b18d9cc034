/*
 * Builds SQLExceptions: create from a message, and wrap from another exception, which it keeps as
 * the cause, using its message or its class name.
 */
package LanteZa;

import java.sql.SQLException;

/**
 * The SQLExceptions that the driver's JDBC classes throw.
 */
class SqlErrors {
    public static SQLException create(String message) {
        return new SQLException(message);
    }

    public static SQLException wrap(Exception ex) {
        return new SQLException(StringUtil.getMessage(ex), ex);
    }
}
