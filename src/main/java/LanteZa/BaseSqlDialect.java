/*
 * Each concrete dialect turns statement, column and ALTER TABLE element objects into its own SQL
 * text and says how it quotes identifiers; any of these methods may throw.
 */
package LanteZa;

/**
 * The SQL text of a database's dialect: its DDL statements and how it writes identifiers.
 */
abstract class BaseSqlDialect
{
    /**
     * The ALTER TABLE statement's text, or null for a statement the dialect does not write.
     */
    public abstract String alterTableSql(SqlStatement stmt) throws Exception;

    public abstract String columnDefinitionSql(ColumnDefinition column) throws Exception;

    /**
     * The PRIMARY KEY clause of the key columns. With none there is no clause, and this gives null.
     */
    public String primaryKeySql(NodeList<ColumnDefinition> columns) throws Exception
    {
        // The default writes no key clause at all, so a dialect that doesn't override this leaves
        // key columns out of the text.
        return null;
    }

    public abstract String alterTableElementSql(AlterTableElement alterTable) throws Exception;

    public abstract String escapeIdentifier(String value, String delimiter, String endDelimiter);

    public abstract IdentifierFormat getIdentifierFormat();
}
