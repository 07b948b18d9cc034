/*
 * Formats type-12 values as time text unless raw values are kept; other types go to the base
 * converter.
 */
package LanteZa;

class TimeValueConverter extends ValueConverter {
	@Override
	public Object convertValue(String s, int objectType, int flags) throws DriverException {
		if (objectType == 12) {
			if (super.keepRaw) {
				return s;
			} else {
				Object v = super.parser.parse(s, super.options.getTimeZone(), flags);
				String format = "HH:mm:ss";
				// A non-zero nanosecond part adds a fractional-seconds field to HH:mm:ss.
				if (v instanceof DateValue && ((DateValue) v).getNanos() > 0 || v instanceof TimeValue && ((TimeValue) v).getNanos() > 0) {
					format = "HH:mm:ss.fff";
				}

				return super.formatter.format(v, format);
			}
		} else {
			return super.convertValue(s, objectType, flags);
		}
	}
}
