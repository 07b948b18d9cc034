/*
 * Holds a schema table's name, its column array and a property map, and reads the map by name
 * through getProperty.
 */
package LanteZa;

import java.util.Map;

/**
 * A table or view of a schema, with its columns and the properties its script's rsb:info gives it.
 */
class TableInfo {
    private final String name;
    /**
     * Package-private and stored as given, so this field and the caller share the array passed to
     * the constructor.
     */
    final ColumnInfo[] columns;
    private final Map<String, String> properties;

    TableInfo(String name, ColumnInfo[] columns, Map<String, String> properties) {
        this.name = name;
        this.columns = columns;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }
}
