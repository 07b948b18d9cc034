/*
 * Runs system-table providers over SchemaLists of named SchemaEntries. Each result row is turned
 * into one string of space-joined values, so rows can be compared whole. The Box schema comes from
 * TableDefinitions through SchemaReader. The Reports schema, defined here, either answers with one
 * view or throws on every lookup, which shows that a failing schema is logged and skipped. Filters
 * are set as fields on a provider before getRows is called.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * TABLE_CONSTRAINTS, KEY_COLUMN_USAGE and VIEWS over the Box schema read from TableDefinitions,
 * and ColumnMappedResultSet over their rows.
 */
class SystemTablesTest {
    private final EventLog eventLog = new EventLog();

    @Test
    void tableConstraintsGiveOneRowForEachTableWithAKey() throws Exception {
        List<String> rows = rows(new PrimaryKeyConstraints(schemas(box()),
                columns("CONSTRAINT_SCHEMA", "CONSTRAINT_NAME", "CONSTRAINT_TYPE", "TABLE_NAME")).getRows());
        assertEquals(15, rows.size());
        assertTrue(rows.contains("Box PRIMARY PRIMARY KEY Users"));
        // Three key columns, one constraint.
        assertTrue(rows.contains("Box PRIMARY PRIMARY KEY MetadataTemplates"));
    }

    @Test
    void keyColumnUsageGivesKeyAndReferenceColumns() throws Exception {
        List<String> rows = rows(keyColumns(schemas(box())).getRows());
        // The 38 rows are 17 primary key columns plus 21 foreign key columns. A key row has a null
        // referenced table and column and gives its position in the key, as FieldsId does at 3.
        assertEquals(17 + 21, rows.size());
        assertTrue(rows.contains("MetadataTemplates FieldsId PRIMARY 3 null null"));
        assertTrue(rows.contains("Folders CreatedBy FK_Folders_CreatedBy 1 Users Id"));
        assertEquals(Types.BIGINT, MetadataHelper.getColumnSet(null, "Folders").getColumn("Size").getType());
    }

    @Test
    void filtersSelectOneSchemaAndOneLiteralTable() throws Exception {
        SystemTableProvider[] providers = { keyColumns(schemas(box())),
                new PrimaryKeyConstraints(schemas(box()), columns("TABLE_NAME")) };
        for (SystemTableProvider provider : providers) {
            // An unknown schema gives nothing, while the schema filter matches box whatever its
            // case. The table filter is compared literally, so the % in Fold% matches nothing.
            provider.schemaFilter = "Other";
            assertEquals(0, rows(provider.getRows()).size());
            provider.schemaFilter = "box";
            provider.tableFilter = "Fold%";
            assertEquals(0, rows(provider.getRows()).size());
            provider.tableFilter = "Folders";
            assertEquals("Folders", rows(provider.getRows()).get(0).split(" ")[0]);
        }
        // Both filters are still set after the loop. So Folders has one primary key row and four
        // foreign key rows here, and one constraint.
        assertEquals(1 + 4, rows(providers[0].getRows()).size());
        assertEquals(1, rows(providers[1].getRows()).size());
    }

    @Test
    void failedLookupsAreLoggedAndOtherSchemasListed() throws Exception {
        SchemaList schemas = schemas(new SchemaEntry("Broken", new Reports(true)), box(),
                new SchemaEntry("Reports", new Reports(false)));
        ViewsTableProvider views = new ViewsTableProvider(schemas,
                columns("TABLE_SCHEMA", "TABLE_NAME", "TABLE_TYPE", "IS_UPDATABLE", "CHARACTER_SET_CLIENT"));
        views.eventLog = eventLog;
        // Broken throws on its view lookup and Box gives no views, so only the RecentFiles row of
        // Reports remains; IS_UPDATABLE and CHARACTER_SET_CLIENT are filled in by the provider.
        assertEquals(List.of("Reports RecentFiles VIEW NO utf8"), rows(views.getRows()));
        SystemTableProvider keys = keyColumns(schemas);
        keys.eventLog = eventLog;
        assertEquals(17 + 21, rows(keys.getRows()).size());
        // One entry for each failed lookup: one from the views listing and one from the key
        // listing, the later ending with the DriverException's message.
        assertEquals(2, eventLog.getEntries().size());
        assertTrue(eventLog.getEntries().get(1).endsWith("lookup failed"));
    }

    @Test
    void mappedResultOrdersColumnsAsTheTargets() throws Exception {
        SystemTableProvider keys = keyColumns(schemas(box()));
        keys.tableFilter = "Users";
        RowSource mapped = new ColumnMappedResultSet(new StatementContext(),
                new ResultMetadata(columns("column_name", "TABLE_NAME")), keys.getRows());
        // Targets are matched to source columns by name whatever the case. They come back in
        // target order and spelled as the target spells them.
        assertEquals(List.of("Id Users"), rows(mapped));
        assertEquals("column_name", mapped.getColumns()[0].getName());
        RowSource asItIs = new ColumnMappedResultSet(new StatementContext(), new ResultMetadata(null), keys.getRows());
        // Null target columns keep all six source columns in the source's order.
        assertEquals("Users Id PRIMARY 1 null null", rows(asItIs).get(0));
        RowSource wider = new ColumnMappedResultSet(new StatementContext(), new ResultMetadata(columns("TABLE_NAME", "COLUMN_NAME",
                "CONSTRAINT_NAME", "ORDINAL_POSITION", "REFERENCED_TABLE_NAME", "REFERENCED_COLUMN_NAME", "table_name")), keys.getRows());
        // A target list may name one source column twice, as TABLE_NAME and table_name, and each
        // copy gets the value.
        assertEquals("Users Id PRIMARY 1 null null Users", rows(wider).get(0));
    }

    private static SchemaEntry box() throws DriverException {
        return new SchemaEntry("Box", new SchemaReader(TableDefinitions.forBox()));
    }

    private static SchemaList schemas(SchemaEntry... entries) {
        SchemaList schemas = new SchemaList();
        schemas.entries.addAll(List.of(entries));
        return schemas;
    }

    private static SystemTableProvider keyColumns(SchemaList schemas) throws Exception {
        return new KeyConstraintsTableProvider(schemas, columns("TABLE_NAME", "COLUMN_NAME", "CONSTRAINT_NAME",
                "ORDINAL_POSITION", "REFERENCED_TABLE_NAME", "REFERENCED_COLUMN_NAME"));
    }

    private static ColumnInfo[] columns(String... names) {
        ColumnInfo[] columns = new ColumnInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            // Only the name is used here; the second argument is an empty immutable map.
            columns[i] = new ColumnInfo(names[i], Map.of());
        }
        return columns;
    }

    /**
     * Each row as its values joined by spaces.
     */
    private static List<String> rows(RowSource source) throws Exception {
        List<String> rows = new ArrayList<String>();
        while (source.next()) {
            List<String> values = new ArrayList<String>();
            // Values are read by 0-based index, and a null value prints as null through
            // String.valueOf.
            for (int i = 0; i < source.getColumnCount(); i++) {
                values.add(String.valueOf(source.getValue(i)));
            }
            rows.add(String.join(" ", values));
        }
        return rows;
    }

    /**
     * A schema handed in by a caller: one view and no tables, or failing on every lookup.
     */
    private static class Reports implements SchemaMetadata {
        private final boolean fails;

        Reports(boolean fails) {
            this.fails = fails;
        }

        /**
         * Every lookup goes through here, so a failing Reports throws the same DriverException
         * from each of its methods.
         */
        private <T> T[] answer(T[] result) throws DriverException {
            if (fails) {
                throw new DriverException("lookup failed");
            }
            return result;
        }

        public TableInfo[] getTables(String catalog, String schema, String table) throws DriverException {
            return answer(new TableInfo[0]);
        }

        public TableInfo[] getViews(String catalog, String schema, String view) throws DriverException {
            return answer(new TableInfo[] { new TableInfo("RecentFiles", new ColumnInfo[0], null) });
        }

        public ColumnInfo[] getColumns(String catalog, String schema, String table) throws DriverException {
            return answer(new ColumnInfo[0]);
        }

        public PrimaryKeyColumn[] getPrimaryKeys(String catalog, String schema, String table) throws DriverException {
            return answer(new PrimaryKeyColumn[0]);
        }

        public ForeignKeyColumn[] getForeignKeys(String catalog, String schema, String table, int kind)
                throws DriverException {
            return answer(new ForeignKeyColumn[0]);
        }
    }
}
