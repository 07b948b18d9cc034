/*
 * A mutable record of one URL parameter built from a query condition; all four fields are public
 * and can change after construction.
 */
package LanteZa;

/**
 * A condition on its way into a URL: the url key and value, the SQL operator text and the column
 * it came from. The last two are null for a condition made by merging others.
 */
class UrlCondition {
    public String key;
    public String value;
    public String columnName;
    public String operator;

    /**
     * Leaves columnName and operator null, as a merged condition has them.
     */
    public UrlCondition(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public UrlCondition(String key, String value, String columnName, String operator) {
        this(key, value);
        this.columnName = columnName;
        this.operator = operator;
    }
}
