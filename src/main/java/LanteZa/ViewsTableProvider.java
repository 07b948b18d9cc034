/*
 * Lists the views of every schema returned by getSchemas as rows with the column names of
 * information_schema VIEWS plus TABLE_TYPE, and returns them as a ListRowSource. When a schema's
 * getViews call throws, the error is logged at level 0 if an event log exists and that schema adds
 * no rows.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ViewsTableProvider extends SystemTableProvider {
    public ViewsTableProvider(SchemaList schemas, ColumnInfo[] columns) throws Exception {
        super(schemas, columns);
    }

    @Override
    public RowSource getRows() throws Exception {
        List<DataRecord> rowsData = new ArrayList<DataRecord>();
        Iterator allSchemas = this.getSchemas().entries.iterator();
        while (allSchemas.hasNext()) {
            SchemaEntry schema = (SchemaEntry)allSchemas.next();
            // Starts empty so that a failed lookup leaves this schema with no views.
            TableInfo[] views = new TableInfo[]{};
            try {
                views = schema.metadata.getViews(null, null, null);
            }
            catch (Exception ex) {
                if (this.eventLog != null) {
                    this.eventLog.log(0, this.category, StringUtil.getMessage(ex));
                }
            }
            for (TableInfo view : views) {
                rowsData.add(this.createRow(schema, view));
            }
        }
        return new ListRowSource(this.definition, rowsData, this.columns);
    }

    private DataRecord createRow(SchemaEntry schema, TableInfo view) throws DriverException {
        DataRecord row = new DataRecord();
        row.set("TABLE_CATALOG", "def");
        row.set("TABLE_SCHEMA", schema.name);
        row.set("TABLE_NAME", view.getName());
        row.set("TABLE_TYPE", "VIEW");
        // The view text, definer and security type are left empty, and every view is reported as
        // not updatable, with no check option and a utf8 character set and collation.
        row.set("VIEW_DEFINITION", "");
        row.set("CHECK_OPTION", "NONE");
        row.set("IS_UPDATABLE", "NO");
        row.set("DEFINER", "");
        row.set("SECURITY_TYPE", "");
        row.set("CHARACTER_SET_CLIENT", "utf8");
        row.set("COLLATION_CONNECTION", "utf8_general_ci");
        return row;
    }
}
