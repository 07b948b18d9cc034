/*
 * Builds the table list once, in the constructor, by scanning the opening tags of every script
 * with two regular expressions. An rsb:info element gives a table its properties and name, and
 * each attr or input element gives it a column. The lookups then work on that list: find matches a
 * name ignoring case, and getColumns, getPrimaryKeys and getForeignKeys build on it.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The schema that the table scripts in TableDefinitions describe. Each .RSD script but the SYS_
 * ones is a table named by the title of its rsb:info element, and each of its attr and input
 * elements is a column whose attributes are its properties. The .RSB scripts are procedures.
 */
class SchemaReader implements SchemaMetadata {
	/**
	 * Matches opening tags only; group 2 is the attribute text up to the first '>', so a '>'
	 * inside a value ends the tag early.
	 */
	private static final Pattern ELEMENT = Pattern.compile("<(rsb:info|attr|input)\\s([^>]*)>");
	/**
	 * Takes only double-quoted values; a name may hold letters, digits, '_' and ':'.
	 */
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:]+)=\"([^\"]*)\"");
	private final List<TableInfo> tables = new ArrayList<TableInfo>();

	SchemaReader(TableDefinitions definitions) {
		for (String name : definitions.getDefinitionNames()) {
			// The suffix and prefix tests are case-sensitive, so a name ending in ".rsd" is
			// skipped.
			if (!name.endsWith(".RSD") || name.startsWith("SYS_")) continue;
			Map<String, String> info = null;
			List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
			Matcher element = ELEMENT.matcher(definitions.getDefinition(name));
			while (element.find()) {
				// Attribute names differ in case between scripts, such as other:outputName.
				Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				Matcher attribute = ATTRIBUTE.matcher(element.group(2));
				while (attribute.find()) {
					properties.put(attribute.group(1), attribute.group(2));
				}
				if (element.group(1).equals("rsb:info")) {
					// When a script has more than one rsb:info element, the properties of the last
					// one are kept.
					info = properties;
				} else {
					// Columns keep the order in which their elements appear in the script.
					columns.add(new ColumnInfo(properties.get("name"), properties));
				}
			}
			tables.add(new TableInfo(info.get("title"), columns.toArray(new ColumnInfo[0]), info));
		}
	}

	@Override
	public TableInfo[] getTables(String catalog, String schema, String table) {
		// Each call gives a new array, but the TableInfo objects in it are shared.
		return tables.toArray(new TableInfo[0]);
	}

	/**
	 * Box has no views.
	 */
	@Override
	public TableInfo[] getViews(String catalog, String schema, String view) {
		return new TableInfo[0];
	}

	/**
	 * The columns of the table named, ignoring case; none for a name that is no table.
	 */
	@Override
	public ColumnInfo[] getColumns(String catalog, String schema, String table) {
		TableInfo info = find(table);
		// Returns the stored array itself, so a caller that changes it changes the table.
		return info == null ? new ColumnInfo[0] : info.columns;
	}

	@Override
	public PrimaryKeyColumn[] getPrimaryKeys(String catalog, String schema, String table) {
		List<PrimaryKeyColumn> keys = new ArrayList<PrimaryKeyColumn>();
		for (ColumnInfo column : getColumns(catalog, schema, table)) {
			if (column.isPrimaryKey()) {
				// The sequence number counts the key columns found so far: the first gets 1, the
				// next 2. The table name is the stored spelling, not the caller's.
				keys.add(new PrimaryKeyColumn(find(table).getName(), column.getName(), keys.size() + 1));
			}
		}
		return keys.toArray(new PrimaryKeyColumn[0]);
	}

	/**
	 * One key for each column with references="Table.Column".
	 */
	@Override
	public ForeignKeyColumn[] getForeignKeys(String catalog, String schema, String table, int kind) {
		List<ForeignKeyColumn> keys = new ArrayList<ForeignKeyColumn>();
		for (ColumnInfo column : getColumns(catalog, schema, table)) {
			String references = column.getProperty("references");
			if (references != null) {
				// For example, "Folders.Id" gives the referenced table "Folders" and the column
				// "Id"; any part after a second dot is not used.
				String[] target = StringUtil.split(references, '.');
				keys.add(new ForeignKeyColumn(find(table).getName(), column.getName(), target[0], target[1]));
			}
		}
		return keys.toArray(new ForeignKeyColumn[0]);
	}

	TableInfo find(String table) {
		for (TableInfo info : tables) {
			if (info.getName().equalsIgnoreCase(table)) {
				return info;
			}
		}
		return null;
	}
}
