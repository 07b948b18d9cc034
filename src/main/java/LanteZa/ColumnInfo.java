package LanteZa;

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
        return properties.get(name);
    }

    public boolean isPrimaryKey() {
        return "true".equals(getProperty("key"));
    }
}
