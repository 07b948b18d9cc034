/*
 * Wraps a column name and the property map it is built with. getType maps the xs:type property to
 * a java.sql.Types code, and isPrimaryKey reads the key property.
 */
package LanteZa;

import java.sql.Types;
import java.util.Map;

/**
 * A column: its name and the properties its schema gives it, such as key, references or the
 * other:* ones.
 */
class ColumnInfo {
    private final String name;
    private final Map<String, String> properties;

    ColumnInfo(String name, Map<String, String> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getProperty(String name) {
        // Reads the map passed to the constructor directly, so later changes to that map show
        // here.
        return properties.get(name);
    }

    /**
     * The java.sql.Types type of the column's xs:type (or of the date and float of a Files column
     * from a metadata template field); text for any other.
     */
    public int getType() {
        String type = getProperty("xs:type");
        // Matching ignores case, and a missing type counts as empty text. "Int64" gives BIGINT,
        // and a column with no xs:type gives VARCHAR.
        switch (type == null ? "" : type.toLowerCase()) {
            case "bool":
            case "boolean":
                return Types.BOOLEAN;
            case "datetime":
                return Types.TIMESTAMP;
            case "date":
                return Types.DATE;
            case "float":
                return Types.FLOAT;
            case "integer":
                return Types.INTEGER;
            case "long":
            case "int64":
                return Types.BIGINT;
            default:
                return Types.VARCHAR;
        }
    }

    public boolean isPrimaryKey() {
        // Only the exact text "true" counts; "TRUE" or a missing key property gives false.
        return "true".equals(getProperty("key"));
    }
}
