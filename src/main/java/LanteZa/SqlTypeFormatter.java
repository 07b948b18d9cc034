/*
 * Renders a type from its java.sql.Types code, its size and its scale; an unknown code is refused
 * by SqlTypes.
 */
package LanteZa;

/**
 * Writes a column's SQL type: its name, then the size and scale when they are set, as in
 * VARCHAR(255) or DECIMAL(10, 2).
 */
class SqlTypeFormatter
{
    public static String format(int dataType, int columnSize, int scale) throws DriverException
    {
        String name = SqlTypes.typeName(dataType);
        // A size of 0 or less gives the bare name, and the scale is then dropped even when it is
        // set.
        if (columnSize <= 0)
        {
            return name;
        }
        return name + "(" + columnSize + (scale > 0 ? ", " + scale : "") + ")";
    }
}
