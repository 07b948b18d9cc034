package LanteZa;

class ThisYearFunction extends DateRangeFunction {

	public ThisYearFunction(ConnectionInfo connection) {
		super(connection);
	}

	@Override
	public String getName() {
		return "THIS_YEAR";
	}

	/**
	 * Start of the range is midnight on January 1 of the current year.
	 */
	@Override
	public TypedValue getStart() {
		DateTime cal = new DateTime();
		DateTime thisYear = new DateTime(cal.getYear(), 1, 1, 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, connection.getDateFormatter().format(thisYear));
	}

	/**
	 * End of the range is midnight on January 1 of the next year, not December 31.
	 */
	@Override
	public TypedValue getEnd() {
		DateTime cal = new DateTime();
		cal.addYears(1);
		DateTime nextYear = new DateTime(cal.getYear(), 1, 1, 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, connection.getDateFormatter().format(nextYear));
	}
}
