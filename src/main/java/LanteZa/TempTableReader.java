/*
 * Copies a list of records held in a session into new DataRecords, stripping a name prefix and, on
 * request, dropping the list from the session.
 */
package LanteZa;

import java.util.List;

/**
 * Reads a temporary table that a session holds, such as FieldsAggregate#TEMP: the session value of
 * the table's name, a list of records.
 */
class TempTableReader {
	/**
	 * The table's rows, each column name that starts with the prefix cut after it. A table that
	 * the session does not hold is refused, under its display name, when required, and gives no
	 * rows otherwise; with remove, the table is dropped from the session once read.
	 */
	@SuppressWarnings("unchecked")
	static DataRecord[] read(Session session, String table, String displayName, String prefix, boolean required, boolean remove) throws DriverException {
		Object rows = MetadataHelper.getSessionValue(session, table);
		// Anything that is not a List, an absent value included, counts as a table the session
		// does not hold.
		if (!(rows instanceof List)) {
			if (required) {
				throw ErrorFactory.create("TempTableReader", "The temporary table {0} does not exist.", displayName);
			}
			return new DataRecord[0];
		}
		if (remove) {
			// The removal comes before the copy, but the local reference keeps the list readable.
			session.getValues().remove(table);
		}
		// The cast is unchecked: if an element is not a DataRecord, get throws ClassCastException.
		DataRecord[] records = new DataRecord[((List<DataRecord>) rows).size()];
		for (int i = 0; i < records.length; i++) {
			records[i] = new DataRecord();
			DataRecord row = ((List<DataRecord>) rows).get(i);
			for (String name : row.getNames()) {
				// The prefix test ignores case, so with prefix Fields both FieldsKey and fieldsKey
				// become Key.
				records[i].set(StringUtil.startsWith(name, prefix, true) ? name.substring(prefix.length()) : name, row.getObject(name));
			}
		}
		return records;
	}
}
