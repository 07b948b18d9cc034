/*
 * THIS_YEAR date range. The start is month 1, day 1 at time zero in the year of a new DateValue.
 * The end is the same point one year later. Both are formatted as DATETIME text by the context's
 * date formatter, and each method builds its own DateValue.
 */
package LanteZa;

class ThisYearFunction extends DateRangeFunction {

	public ThisYearFunction(QueryContext connection) {
		super(connection);
	}

	@Override
	public String getName() {
		return "THIS_YEAR";
	}

	@Override
	public TypedValue getStart() {
		DateValue cal = new DateValue();
		DateValue thisYear = new DateValue(cal.getYear(), 1, 1, 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, context.getDateFormatter().format(thisYear));
	}

	@Override
	public TypedValue getEnd() {
		DateValue cal = new DateValue();
		cal.addYears(1);
		DateValue nextYear = new DateValue(cal.getYear(), 1, 1, 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, context.getDateFormatter().format(nextYear));
	}
}
