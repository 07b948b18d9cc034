/*
 * Gives per-parameter metadata of a prepared statement, by index.
 */
package LanteZa;

/**
 * The parameters of a prepared statement, as the statement that owns them describes them.
 * Indices are 0-based.
 */
public interface ParameterSource {
    /**
     * Valid indices for the other methods run from 0 to this count minus 1.
     */
    int getParameterCount();

    /**
     * The JDBC parameter mode: 1 in, 2 in and out, 4 out.
     */
    int getMode(int index) throws DriverException;

    String getName(int index) throws DriverException;

    /**
     * The java.sql.Types constant of the parameter.
     */
    int getType(int index) throws DriverException;

    int getPrecision(int index) throws DriverException;

    int getScale(int index) throws DriverException;

    /**
     * A plain boolean, not JDBC's three-way nullability.
     */
    boolean isNullable(int index) throws DriverException;

    /**
     * A property of the parameter by name, such as IsArray; null when it has none.
     */
    String getProperty(int index, String name) throws DriverException;
}
