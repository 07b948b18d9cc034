/*
 * Declares the lookups a schema answers for the system tables: tables, views, a table's columns,
 * and its primary-key and foreign-key columns. SchemaReader answers them from table scripts and
 * ignores the catalog and schema arguments.
 */
package LanteZa;

/**
 * What the system tables read from one schema: its tables and views, and a table's columns and
 * keys. The catalog and schema arguments are those of JDBC's metadata calls; the providers pass
 * null for them.
 */
interface SchemaMetadata {
    TableInfo[] getTables(String catalog, String schema, String table) throws DriverException;

    TableInfo[] getViews(String catalog, String schema, String view) throws DriverException;

    ColumnInfo[] getColumns(String catalog, String schema, String table) throws DriverException;

    /**
     * The table's key columns, numbered from 1.
     */
    PrimaryKeyColumn[] getPrimaryKeys(String catalog, String schema, String table) throws DriverException;

    /**
     * The table's own columns that reference another table; kind is the one KEY_COLUMN_USAGE asks.
     */
    ForeignKeyColumn[] getForeignKeys(String catalog, String schema, String table, int kind) throws DriverException;
}
