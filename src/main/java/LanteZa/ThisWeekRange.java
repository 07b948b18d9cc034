/*
 * Supplies the THIS_WEEK date range, with both ends at midnight and formatted as DATETIME values
 * by the context's date formatter. The start is getDayOfWeek days before today and the end is 7
 * minus that many days after today. With getDayOfWeek returning 3, the start is 3 days back and
 * the end 4 days ahead, seven days apart.
 */
package LanteZa;

class ThisWeekRange extends DateRangeFunction {

    public ThisWeekRange(QueryContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "THIS_WEEK";
    }

    @Override
    public TypedValue getStart() {
        DateValue now = new DateValue();
        int dayOffset = now.getDayOfWeek();
        now.addDays(-1 * dayOffset);
        DateValue start = new DateValue(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
        return new TypedValue(ValueType.DATETIME, context.getDateFormatter().format(start));
    }

    @Override
    public TypedValue getEnd() {
        DateValue now = new DateValue();
        int dayOffset = now.getDayOfWeek();
        now.addDays(7 - dayOffset);
        DateValue end = new DateValue(now.getYear(), now.getMonth(), now.getDay(), 0, 0, 0);
        return new TypedValue(ValueType.DATETIME, context.getDateFormatter().format(end));
    }
}
