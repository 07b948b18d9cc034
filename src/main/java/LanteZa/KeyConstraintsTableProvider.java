/*
 * Builds the rows of a key column usage table, using the column names of information_schema
 * KEY_COLUMN_USAGE, from schema metadata. It picks either the schema matching schemaFilter or
 * every schema, and then either the single table named by tableFilter or every table the schema
 * reports. For each table it adds one row per primary key column, followed by one row per foreign
 * key column. A metadata call that throws is logged at level 0 when an event log exists and adds
 * no rows, so one failing schema or table does not stop the rest. The rows are returned as a
 * ListRowSource over the inherited definition and columns.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.Iterator;

final class KeyConstraintsTableProvider extends SystemTableProvider {
    public KeyConstraintsTableProvider(SchemaList schemas, ColumnInfo[] columns) throws Exception {
        super(schemas, columns);
    }

    @Override
    public RowSource getRows() throws Exception {
        ArrayList<DataRecord> rowsData = new ArrayList<DataRecord>();
        boolean hasSchemaFilter = !StringUtil.isNullOrEmpty(this.schemaFilter);
        SchemaList selectedSchemas = new SchemaList();
        if (hasSchemaFilter) {
            // A schemaFilter that matches no schema leaves the selection empty, and the result
            // then has no rows.
            SchemaEntry schema = this.schemas.find(this.schemaFilter);
            if (schema != null) {
                selectedSchemas.entries.add(schema);
            }
        } else {
            // The full list is used directly rather than copied.
            selectedSchemas = this.schemas;
        }
        boolean hasTableFilter = !StringUtil.isNullOrEmpty(this.tableFilter);
        ArrayList<String> tableNames = new ArrayList<String>();
        Iterator allSchemas = selectedSchemas.entries.iterator();
        while (allSchemas.hasNext()) {
            SchemaEntry schema = (SchemaEntry)allSchemas.next();
            // The same list is reused for every schema, so it is cleared before it is filled.
            tableNames.clear();
            if (hasTableFilter) {
                // The filter name is used as given, without checking that the schema has such a
                // table; the key lookups below decide what comes back.
                tableNames.add(this.tableFilter);
            } else {
                TableInfo[] tables = null;
                try {
                    tables = schema.metadata.getTables(null, null, null);
                }
                catch (Exception ex) {
                    if (this.eventLog != null) {
                        this.eventLog.log(0, this.category, StringUtil.getMessage(ex));
                    }
                }
                // tables stays null when getTables threw, and the schema is then skipped.
                if (tables == null) continue;
                for (TableInfo table : tables) {
                    tableNames.add(table.getName());
                }
            }
            Iterator iterator = tableNames.iterator();
            while (iterator.hasNext()) {
                String tblName = (String)iterator.next();
                // Starts empty so that a failed lookup adds no primary key rows; fks below starts
                // empty for the same reason.
                PrimaryKeyColumn[] pks = new PrimaryKeyColumn[]{};
                try {
                    pks = schema.metadata.getPrimaryKeys(null, null, tblName);
                }
                catch (Exception e) {
                    if (this.eventLog != null) {
                        this.eventLog.log(0, this.category, StringUtil.getMessage(e));
                    }
                }
                for (PrimaryKeyColumn pk : pks) {
                    DataRecord row = new DataRecord();
                    this.fillPrimaryKeyRow(row, pk, schema);
                    rowsData.add(row);
                }
                ForeignKeyColumn[] fks = new ForeignKeyColumn[]{};
                try {
                    fks = schema.metadata.getForeignKeys(null, null, tblName, 2);
                }
                catch (Exception e) {
                    if (this.eventLog != null) {
                        this.eventLog.log(0, this.category, StringUtil.getMessage(e));
                    }
                }
                for (ForeignKeyColumn fk : fks) {
                    DataRecord row = new DataRecord();
                    this.fillForeignKeyRow(row, fk, schema);
                    rowsData.add(row);
                }
            }
        }
        return new ListRowSource(this.definition, rowsData, this.columns);
    }

    private void fillPrimaryKeyRow(DataRecord row, PrimaryKeyColumn pk, SchemaEntry schema) throws DriverException {
        row.set("CONSTRAINT_CATALOG", "def");
        row.set("CONSTRAINT_SCHEMA", schema.name);
        // Every primary key row is named PRIMARY with def as its catalog, and its referenced
        // columns are left null.
        row.set("CONSTRAINT_NAME", "PRIMARY");
        row.set("TABLE_CATALOG", "def");
        row.set("TABLE_SCHEMA", schema.name);
        row.set("TABLE_NAME", pk.getTableName());
        row.set("COLUMN_NAME", pk.getColumnName());
        // Positions are stored as strings, so 1 becomes "1".
        row.set("ORDINAL_POSITION", pk.getPosition() + "");
        row.set("POSITION_IN_UNIQUE_CONSTRAINT", (String)null);
        row.set("REFERENCED_TABLE_SCHEMA", (String)null);
        row.set("REFERENCED_TABLE_NAME", (String)null);
        row.set("REFERENCED_COLUMN_NAME", (String)null);
    }

    private void fillForeignKeyRow(DataRecord row, ForeignKeyColumn fk, SchemaEntry schema) throws DriverException {
        row.set("CONSTRAINT_CATALOG", "def");
        row.set("CONSTRAINT_SCHEMA", schema.name);
        row.set("CONSTRAINT_NAME", fk.getConstraintName());
        row.set("TABLE_CATALOG", "def");
        row.set("TABLE_SCHEMA", schema.name);
        row.set("TABLE_NAME", fk.getTableName());
        row.set("COLUMN_NAME", fk.getColumnName());
        row.set("ORDINAL_POSITION", fk.getPosition() + "");
        // Both positions take the foreign key column's own position.
        row.set("POSITION_IN_UNIQUE_CONSTRAINT", fk.getPosition() + "");
        // The referenced table is recorded in the same schema as the key.
        row.set("REFERENCED_TABLE_SCHEMA", schema.name);
        row.set("REFERENCED_TABLE_NAME", fk.getReferencedTableName());
        // The column the key points at, such as Id for CreatedById -> Users.Id.
        row.set("REFERENCED_COLUMN_NAME", fk.getReferencedColumnName());
    }
}
