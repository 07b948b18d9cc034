/*
 * A mutable holder whose public fields describe one column. A new column starts nullable and is
 * not a key, unique or auto-increment.
 */
package LanteZa;

/**
 * A column of a CREATE or ALTER TABLE statement. dataType is a java.sql.Types constant; a size or
 * scale of 0 is not written, and autoIncrement and defaultValue are SQL text.
 */
class ColumnDefinition
{
    public String name;
    public int dataType;
    public int columnSize;
    public int scale;
    public boolean nullable = true;
    public boolean primaryKey;
    public boolean unique;
    public String autoIncrement;
    public String defaultValue;

    public ColumnDefinition(String name, int dataType)
    {
        this.name = name;
        this.dataType = dataType;
    }
}
