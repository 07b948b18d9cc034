/*
 * Maps java.sql.Types codes to type names, through JDBCType, and to the names of the Java classes
 * that hold their values.
 */
package LanteZa;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * The names and Java classes of the java.sql.Types constants.
 */
class SqlTypes {
    /**
     * The type's name, such as VARCHAR. An unknown type is refused.
     */
    public static String typeName(int type) throws DriverException {
        try {
            // JDBCType.valueOf throws IllegalArgumentException for a code it lacks; that becomes a
            // DriverException that carries the code.
            return JDBCType.valueOf(type).getName();
        }
        catch (IllegalArgumentException ex) {
            throw ErrorFactory.create("SqlTypes", "Unknown SQL type [{0}].", type);
        }
    }

    /**
     * The name of the Java class that holds a value of the type, as the JDBC specification maps
     * them; java.lang.Object for the others.
     */
    public static String getClassName(int type) {
        switch (type) {
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
            case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
                return "java.lang.String";
            case Types.NUMERIC: case Types.DECIMAL:
                return "java.math.BigDecimal";
            case Types.BIT: case Types.BOOLEAN:
                return "java.lang.Boolean";
            // TINYINT and SMALLINT also map to Integer, as the JDBC getObject mapping has it.
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                return "java.lang.Integer";
            case Types.BIGINT:
                return "java.lang.Long";
            // REAL is single precision, so it maps to Float; FLOAT and DOUBLE are both double
            // precision.
            case Types.REAL:
                return "java.lang.Float";
            case Types.FLOAT: case Types.DOUBLE:
                return "java.lang.Double";
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
                // "[B" is the name that Class.getName gives byte[].
                return "[B";
            case Types.DATE:
                return "java.sql.Date";
            case Types.TIME:
                return "java.sql.Time";
            case Types.TIMESTAMP:
                return "java.sql.Timestamp";
            default:
                // Types such as CLOB, BLOB, ARRAY and OTHER fall here.
                return "java.lang.Object";
        }
    }
}
