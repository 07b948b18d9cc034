/*
 * An expression node that refers to a column by its name, held unchanged.
 */
package LanteZa;

/**
 * A column named in a statement.
 */
class ColumnRef extends Expression
{
    private final String name;

    public ColumnRef(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
