/*
 * Its one constant puts a dot between the parts of a qualified name.
 */
package LanteZa;

/**
 * The punctuation of SQL text.
 */
enum SqlSyntax
{
    DEFAULT(".");

    public final String nameSeparator;

    SqlSyntax(String nameSeparator)
    {
        this.nameSeparator = nameSeparator;
    }
}
