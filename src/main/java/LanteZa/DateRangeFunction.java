/*
 * Base of the named date ranges: a subclass gives the name and the start and end values, and may
 * read the shared query context.
 */
package LanteZa;

/**
 * A named date range, such as THIS_YEAR, whose start and end are formatted for the query.
 */
abstract class DateRangeFunction {
	protected final QueryContext context;

	protected DateRangeFunction(QueryContext context) {
		this.context = context;
	}

	public abstract String getName();

	public abstract TypedValue getStart();

	public abstract TypedValue getEnd();
}
