/*
 * Keeps a qualified table name as the array of parts it was built with; the array is neither
 * copied nor checked.
 */
package LanteZa;

/**
 * A table's name in parts, such as catalog, schema and table; a part may be null.
 */
class TableName
{
    private final String[] nameParts;

    public TableName(String... nameParts)
    {
        this.nameParts = nameParts;
    }

    public String[] getNameParts()
    {
        return nameParts;
    }
}
