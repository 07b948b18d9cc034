/*
 * Produces system-table rows with one PRIMARY KEY constraint per table that has at least one
 * primary-key column. Schemas come from the schema filter or the full list, tables from the table
 * filter or the schema's metadata, and columns from metadata per table. Metadata errors are logged
 * when an event log exists and are treated as no tables or no columns, so they drop rows instead
 * of failing the query.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.Iterator;

final class PrimaryKeyConstraints extends SystemTableProvider {
    public PrimaryKeyConstraints(SchemaList db, ColumnInfo[] cols) throws Exception {
        super(db, cols);
    }

    @Override
    public RowSource getRows() throws Exception {
        ArrayList constraints = new ArrayList();
        // row only flags whether a schema filter is set.
        int row = StringUtil.isNullOrEmpty(super.schemaFilter) ? 0 : 1;
        SchemaList schemas = new SchemaList();
        if (row != 0) {
            SchemaEntry schema = super.schemas.find(super.schemaFilter);
            // A schema filter that matches nothing leaves the list empty and yields no rows.
            if (schema != null) {
                schemas.entries.add(schema);
            }
        } else {
            schemas = super.schemas;
        }

        int i = StringUtil.isNullOrEmpty(super.tableFilter) ? 0 : 1;
        ArrayList tableNames = new ArrayList();
        Iterator schemaIterator = schemas.entries.iterator();
        while(schemaIterator.hasNext()) {
            SchemaEntry schema = (SchemaEntry)schemaIterator.next();
            // Cleared for each schema so names from the previous schema are not reused.
            tableNames.clear();
            if (i != 0) {
                // The filtered table name is used as given, without checking that it exists; if it
                // has no columns, no row results.
                tableNames.add(super.tableFilter);
            } else {
                TableInfo[] tables = new TableInfo[0];

                try {
                    tables = schema.metadata.getTables((String)null, (String)null, (String)null);
                } catch (Exception e) {
                    if (super.eventLog != null) {
                        super.eventLog.log(0, super.category, StringUtil.getMessage(e));
                    }
                }

                for(int k = 0; k < tables.length; ++k) {
                    TableInfo table = tables[k];
                    tableNames.add(table.getName());
                }
            }

            Iterator tableIterator = tableNames.iterator();

            while(tableIterator.hasNext()) {
                String tableName = (String)tableIterator.next();
                ColumnInfo[] tableColumns = new ColumnInfo[0];

                try {
                    tableColumns = schema.metadata.getColumns((String)null, (String)null, tableName);
                } catch (Exception e) {
                    if (super.eventLog != null) {
                        super.eventLog.log(0, super.category, StringUtil.getMessage(e));
                    }
                }

                boolean hasPrimaryKey = false;

                // Stops at the first primary-key column, so a composite key still gives one row.
                for(int k = 0; k < tableColumns.length; ++k) {
                    ColumnInfo column = tableColumns[k];
                    if (column.isPrimaryKey()) {
                        hasPrimaryKey = true;
                        break;
                    }
                }

                if (hasPrimaryKey) {
                    DataRecord record = new DataRecord();
                    record.put("CONSTRAINT_SCHEMA", schema.name);
                    // The constraint name is fixed as PRIMARY, and the constraint and table schema
                    // are the same.
                    record.put("CONSTRAINT_NAME", "PRIMARY");
                    record.put("CONSTRAINT_TYPE", "PRIMARY KEY");
                    record.put("TABLE_SCHEMA", schema.name);
                    record.put("TABLE_NAME", tableName);
                    constraints.add(record);
                }
            }
        }

        return new ListRowSource(super.definition, constraints, super.columns);
    }
}
