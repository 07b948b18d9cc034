/*
 * Produces SQL text for a dialect that quotes identifiers with double quotes: table renames,
 * column definitions, primary-key clauses and column renames. Every identifier passes through
 * quoteIdentifier, which first doubles closing quotes via escapeIdentifier and then wraps the name
 * with quoteFormat. The alter methods return null for any statement or action they do not build.
 */
package LanteZa;

import java.util.ArrayList;

public class SqlDialect extends BaseSqlDialect
{
    /**
     * The pattern wraps a name in double quotes; the remaining flags are passed to
     * IdentifierFormat as given.
     */
    private static IdentifierFormat quoteFormat = new IdentifierFormat("\"%s\"", "?", false, true, false, false, false);

    @Override
    public String alterTableSql(SqlStatement stmt) throws Exception
    {
        if (stmt instanceof AlterTableStatement)
        {
            AlterTableAction alterTable = ((AlterTableStatement)stmt).getAction();

            // Only a table rename yields SQL, for example RENAME TABLE "s"."t" TO "t2" when name
            // parts s and t are set and the separator is a dot.
            if (alterTable instanceof RenameTableAction)
            {
                RenameTableAction rnTable = (RenameTableAction)alterTable;
                StringBuilder builder = new StringBuilder();
                builder.append("RENAME TABLE ");

                if (stmt.getTable() != null)
                {
                    builder.append(qualifiedName(stmt.getTable()));
                }

                builder.append(" TO ");
                builder.append(qualifiedName(rnTable.getNewTable()));
                
                return builder.toString();
            }
        }

        return null;
    }

    @Override
    public String columnDefinitionSql(ColumnDefinition column) throws Exception
    {
        StringBuilder builder = new StringBuilder();

        builder.append(quoteIdentifier(column.name));
        builder.append(" ").append(SqlTypeFormatter.format(column.dataType, column.columnSize, column.scale));

        // A primary-key column is always NOT NULL, even if it is marked nullable.
        if ((!column.nullable) || column.primaryKey)
        {
            builder.append(" NOT NULL");
        }
        
        if (column.unique)
        {
            builder.append(" UNIQUE");
        }
        
        if (!StringUtil.isNullOrEmpty(column.autoIncrement))
        {
            builder.append(" IDENTITY");
        }

        // The default is appended verbatim, so it must already be valid SQL, such as a quoted
        // literal.
        if (!StringUtil.isNullOrEmpty(column.defaultValue))
        {
            builder.append(" DEFAULT ").append(column.defaultValue);
        }

        return builder.toString();
    }

    @Override
    public String primaryKeySql(NodeList<ColumnDefinition> columns) throws Exception
    {
        StringBuilder builder = new StringBuilder();

        // Key columns appear in definition order; for example, keys a and b give PRIMARY KEY("a",
        // "b"). When no column is marked, the base dialect decides.
        for (ColumnDefinition column : columns)
        {
            if (column.primaryKey)
            {
                if (builder.length() > 0)
                {
                    builder.append(", ");
                }

                builder.append(quoteIdentifier(column.name));
            }
        }

        if (builder.length() > 0)
        {
            builder.insert(0, "PRIMARY KEY(");
            builder.append(")");
            return builder.toString();
        }

        return super.primaryKeySql(columns);
    }

    @Override
    public String alterTableElementSql(AlterTableElement alterTable) throws Exception
    {
        if (alterTable instanceof AlterTableAction)
        {
            AlterTableAction sqLiteAlterTable = (AlterTableAction)alterTable;

            if (AlterActionType.RENAME_COLUMN == sqLiteAlterTable.getActionType())
            {
                StringBuilder builder = new StringBuilder();

                // The cast below relies on every RENAME_COLUMN action being a RenameColumnAction;
                // the result starts with a space rather than a keyword.
                builder.append(" RENAME ");

                RenameColumnAction rename = (RenameColumnAction)alterTable;
                builder.append(quoteIdentifier(rename.getOldColumn().getName()));
                builder.append(" TO ");
                builder.append(quoteIdentifier(rename.getNewColumn().getName()));

                return builder.toString();
            }
        }

        return null;
    }

    @Override
    public String escapeIdentifier(String value, String delimiter, String endDelimiter)
    {
        // Adds no delimiters itself: it only doubles each occurrence of the first character of
        // endDelimiter, so a"b becomes a""b. An empty value is returned unchanged.
        if (StringUtil.isNullOrEmpty(value))
        {
            return value;
        }

        // && binds tighter than ||, so either delimiter being empty (not null) returns the value
        // unescaped.
        if (delimiter != null && 0 == delimiter.length() || endDelimiter != null && 0 == endDelimiter.length())
        {
            return value;
        }

        // A null delimiter on either side makes both sides default to a double quote.
        if (null == delimiter || null == endDelimiter)
        {
            delimiter = "\"";
            endDelimiter = "\"";
        }

        char beginning = delimiter.charAt(0);
        char end = endDelimiter.charAt(0);
        StringBuilder builder = new StringBuilder();

        // Double every closing delimiter inside the value
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);

            if (ch == end)
            {
                builder.append(ch);
            }

            builder.append(ch);
        }

        return builder.toString();
    }

    @Override
    public IdentifierFormat getIdentifierFormat()
    {
        return quoteFormat;
    }

    /**
     * Null name parts are dropped. Parts 0 to 2 keep their order, while each part from index 3 on
     * is inserted at i-3, which moves it ahead. With parts a, b, c and d, the result is
     * "d"."a"."b"."c" when the separator is a dot.
     */
    private String qualifiedName(TableName table)
    {
        ArrayList<String> qualifiedNames = new ArrayList<String>();

        String [] names = table.getNameParts();

        for (int i = 0; i < names.length; i++)
        {
            String name = names[i];

            if (name != null)
            {
                name = quoteIdentifier(name);

                if (i < 3)
                {
                    qualifiedNames.add(name);
                }
                else
                {
                    qualifiedNames.add(i - 3, name);
                }
            }
        }

        return String.join(SqlSyntax.DEFAULT.nameSeparator, qualifiedNames);
    }

    private String quoteIdentifier(String name)
    {
        // Example: a"b is escaped to a""b and then wrapped as "a""b".
        return quoteFormat.quote(escapeIdentifier(name, "\"", "\""));
    }
}
