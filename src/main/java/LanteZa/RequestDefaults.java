/*
 * Fills a record with defaults from the script of the statement's table. It reads the parsed query
 * from the context, loads that table's .rsd script, and copies each rsb:set name and value into
 * the record, unless the record already has that name.
 */
package LanteZa;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The values that the script of a statement's table sets before it calls its handler: its
 * rsb:set elements, such as XPath, XPathByID and BoxItemType.
 */
class RequestDefaults {
	/**
	 * Matches only attr before value, each double-quoted and separated by whitespace; group 1 is
	 * the name, group 2 the value.
	 */
	private static final Pattern SET = Pattern.compile("<rsb:set\\s+attr=\"([^\"]*)\"\\s+value=\"([^\"]*)\"");

	/**
	 * Puts each value that the script of the context's query's table sets into the record, where
	 * the record has none of that name. A context without a query has no table to read.
	 */
	static void apply(TaskContext context, DataRecord record) throws DriverException {
		ParsedQuery query = (ParsedQuery) context.getAttribute("query");
		if (query == null || query.isEmpty()) {
			return;
		}
		String script = TableDefinitions.forBox().getDefinition(query.getTable().getTableName() + ".rsd");
		// A table with no script gives empty text, so nothing is set.
		Matcher set = SET.matcher(script == null ? "" : script);
		while (set.find()) {
			// A value already in the record wins over the script's.
			if (record.indexOf(set.group(1)) < 0) {
				record.set(set.group(1), set.group(2));
			}
		}
	}
}
