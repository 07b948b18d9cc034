/*
 * Static helpers for the Box table handlers. They look up tables and columns in a lazily loaded
 * schema, plus a Files table built on demand from BoxMetadataFields and cached on the context.
 * They convert SQL types and values for JSON, keep aggregate paths and output names, and read
 * criteria and session values. Only the schema reader is shared between callers; everything else
 * works on its arguments.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the Box table handlers read of the Box schema, and the helpers they share.
 */
class MetadataHelper {
    /**
     * Built on first use and then kept for every caller and connection.
     */
    private static SchemaReader schema;

    /**
     * Synchronized so that concurrent first calls build only one reader.
     */
    private static synchronized SchemaReader schema() throws DriverException {
        if (schema == null) schema = new SchemaReader(TableDefinitions.forBox());
        return schema;
    }

    static ColumnSet getColumnSet(TaskContext context, String tableName) throws DriverException {
        TableInfo table = getTableInfo(context, tableName, false);
        // An unknown table gives an empty column set, not an error.
        return new ColumnSet(table != null ? table.columns : new ColumnInfo[0]);
    }

    /**
     * The table of that name; when required, a name that is no table is refused.
     */
    static TableInfo getTableInfo(TaskContext context, String tableName, boolean required) throws DriverException {
        // The schema is searched first; Files is built only when the schema has no table of that
        // name.
        TableInfo table = schema().find(tableName);
        if (table == null) table = filesTable(context, tableName);
        if (table == null && required) {
            throw ErrorFactory.create("Invalid Table", "The table {0} does not exist.", tableName);
        }
        return table;
    }

    /**
     * The column of that name, ignoring case; a name that is no column is refused.
     */
    static ColumnInfo resolveColumn(String name, ColumnSet columns) throws DriverException {
        ColumnInfo column = columns.getColumn(name);
        if (column == null) {
            throw ErrorFactory.create("Invalid Column", "The column {0} does not exist.", name);
        }
        return column;
    }

    /**
     * How a JSON body writes a value of the SQL type of that name, or of "array": a boolean as a
     * boolean, an array as the JSON text it is, any other as the default.
     */
    static JsonValueTypes jsonType(String typeName, JsonValueTypes defaultType) {
        // Upper-casing makes the match ignore case, so bit and Boolean count too.
        switch (typeName.toUpperCase()) {
            case "BOOLEAN":
            case "BIT":
                return JsonValueTypes.BOOLEAN;
            case "ARRAY":
                return JsonValueTypes.RAW;
            default:
                return defaultType;
        }
    }

    /**
     * A value of the SQL type of that name as a JSON body sends it: a date as an ISO 8601 UTC time
     * (a time without an offset read as UTC), a boolean as the word true or false when the style is
     * "word", any other value as it is.
     */
    static String formatValue(String value, String typeName, String booleanStyle) throws DriverException {
        if (value == null) {
            return null;
        }
        // Unlike jsonType, these names match case-sensitively. Any name starting with TIMESTAMP,
        // such as TIMESTAMP WITH TIME ZONE, counts as a date.
        if (typeName.equals("DATE") || typeName.startsWith("TIMESTAMP")) {
            return DateValue.parseIso(value).format("yyyy-MM-dd'T'HH:mm:ss'Z'");
        }
        // booleanStyle must not be null for a boolean type; any style other than word leaves the
        // value as written.
        if ((typeName.equals("BOOLEAN") || typeName.equals("BIT")) && booleanStyle.equals("word")) {
            return String.valueOf(StringUtil.toBoolean(value, false));
        }
        return value;
    }

    /**
     * For a column with an aggregate path in the property, adds that path under the predicate to
     * the record's list pathsName, and the column's name to its list namesName.
     */
    static void addAggregatePaths(ColumnInfo column, DataRecord record, String property, String pathsName, String namesName, String predicate) {
        String aggregate = column.getProperty(property);
        if (!StringUtil.isNullOrEmpty(aggregate)) {
            // Both lists get an entry in the same call, so a path and its name share an index,
            // which JsonResponseReader.map relies on. Example: predicate /json/entries/ with
            // aggregate total/size adds /json/entries/total/size.
            record.put(pathsName, predicate + aggregate);
            record.put(namesName, column.getName());
        }
    }

    /**
     * Renames in a record's column map the value named by each column's property (its output name)
     * to the column's name, unless the map has that name already. Names match ignoring case.
     */
    static void applyOutputNames(HashMap<String, Integer> columnMap, ColumnSet columns, String property) {
        for (ColumnInfo column : columns.getColumns()) {
            // A column without the property gives null here, which matches no key, so the column
            // is skipped.
            String outputName = findName(columnMap, column.getProperty(property));
            if (outputName != null && findName(columnMap, column.getName()) == null) {
                // Example: {file_name=3}, with column Name whose property is file_name, becomes
                // {Name=3}; the index moves rather than being copied.
                columnMap.put(column.getName(), columnMap.remove(outputName));
            }
        }
    }

    private static String findName(Map<String, Integer> columnMap, String name) {
        for (String key : columnMap.keySet()) {
            // A linear scan; the first key that matches ignoring case is used.
            if (key.equalsIgnoreCase(name)) return key;
        }
        return null;
    }

    /**
     * The value that the criteria give the column, ignoring case; null when they give it none.
     */
    static String findCriteria(CriteriaNode criteria, String column) {
        for (ColumnAssignment assignment : criteria.getAssignments()) {
            // The first matching assignment wins. An assignment of a null literal also gives null,
            // just as no assignment does.
            if (assignment.getColumnName().equalsIgnoreCase(column)) return assignment.getValue().asString(null);
        }
        return null;
    }

    /**
     * The value of the column in the row that a statement reads from.
     */
    static String getValue(DataRecord source, String column) {
        return source.get(column);
    }

    static Session getSession(TaskContext context) {
        // The context must carry its DriverConnection under the attribute connection.
        return ((DriverConnection) context.getAttribute("connection")).getSession();
    }

    static Object getSessionValue(Session session, String name) {
        return session.getValues().getObject(name);
    }

    static void setSessionValue(Session session, String name, Object value) {
        session.getValues().set(name, value);
    }

    /**
     * Files, which no script describes: one column for each row that BoxMetadataFields gives for it
     * on a context of the same connection, with the includecustomfields setting of this one; its
     * scripts' names (xs:type, key, readonly, required) beside the row's own; and the paths that the
     * scripts of the other item tables set; built once for a context. Null for any other name.
     */
    private static TableInfo filesTable(TaskContext context, String tableName) throws DriverException {
        if (!"Files".equalsIgnoreCase(tableName)) return null;
        // Built once per context and cached under table:Files, so later lookups skip
        // BoxMetadataFields.
        if (context.getAttribute("table:Files") != null) return (TableInfo) context.getAttribute("table:Files");
        // A separate context on the same connection, so running BoxMetadataFields leaves this
        // context's inputs and result untouched.
        TaskContext fields = new TaskContext((DriverConnection) context.getAttribute("connection"));
        fields.getInputs().set("TableName", "Files");
        fields.getInputs().set("includecustomfields", context.getSettings().get("includecustomfields"));
        new BoxMetadataFields().execute(fields);
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        for (DataRecord row : fields.getResult().getRows()) {
            // Keys ignore case, so a row field named like one of the four set below, in any case,
            // is replaced by it.
            Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (String name : row.getNames()) properties.put(name, row.get(name));
            properties.put("xs:type", row.get("DataTypeName"));
            properties.put("key", row.get("IsKey"));
            properties.put("readonly", row.get("IsReadOnly"));
            properties.put("required", row.get("IsRequired"));
            // The column takes its name from the row's ColumnName field.
            columns.add(new ColumnInfo(row.get("ColumnName"), properties));
        }
        Map<String, String> info = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        info.put("title", "Files");
        info.put("other:xpath", "/json/entries");
        info.put("other:xpathbyid", "/json");
        TableInfo table = new TableInfo("Files", columns.toArray(new ColumnInfo[0]), info);
        context.setAttribute("table:Files", table);
        return table;
    }
}
