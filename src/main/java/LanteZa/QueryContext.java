/*
 * An immutable holder, so every date in a query is formatted with the one formatter it was built
 * with.
 */
package LanteZa;

/**
 * What a query runs in: here, the formatter of its date values.
 */
public class QueryContext {
	private final DateFormatter dateFormatter;

	public QueryContext(DateFormatter dateFormatter) {
		this.dateFormatter = dateFormatter;
	}

	public DateFormatter getDateFormatter() {
		return dateFormatter;
	}
}
