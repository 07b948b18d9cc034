package LanteZa;

class ThisWeekRange extends DateRangeMacro {

    public ThisWeekRange(QueryContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "THIS_WEEK";
    }

    /**
     * The start is midnight, getDayOfWeek days before today. For example, an offset of 3 goes back
     * three days.
     */
    @Override
    public TypedValue getStart() {
        CalendarDate now = new CalendarDate();
        int dayOffset = now.getDayOfWeek();
        now.addDays(-1 * dayOffset);
        CalendarDate start = new CalendarDate(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
        return new TypedValue(ValueType.DATETIME, context.getDateFormatter().format(start));
    }

    @Override
    public TypedValue getEnd() {
        CalendarDate now = new CalendarDate();
        int dayOffset = now.getDayOfWeek();
        now.addDays(7 - dayOffset);
        CalendarDate end = new CalendarDate(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
        return new TypedValue(ValueType.DATETIME, context.getDateFormatter().format(end));
    }
}
