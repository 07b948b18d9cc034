/*
 * Describes a single-column foreign key by its table, column, referenced table and referenced
 * column, all fixed at construction, and derives the constraint name from the table and column.
 */
package LanteZa;

/**
 * A column that references a column of another table; each such column is a key of its own.
 */
class ForeignKeyColumn {
    private final String tableName;
    private final String columnName;
    private final String referencedTableName;
    private final String referencedColumnName;

    ForeignKeyColumn(String tableName, String columnName, String referencedTableName, String referencedColumnName) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.referencedTableName = referencedTableName;
        this.referencedColumnName = referencedColumnName;
    }

    public String getConstraintName() {
        // The table tasks with the column owner gives FK_tasks_owner.
        return "FK_" + tableName + "_" + columnName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * The key has this one column.
     */
    public int getPosition() {
        return 1;
    }

    public String getReferencedTableName() {
        return referencedTableName;
    }

    public String getReferencedColumnName() {
        return referencedColumnName;
    }
}
