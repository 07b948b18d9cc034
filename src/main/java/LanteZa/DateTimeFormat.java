/*
 * Formats a time or a date-time with a pattern given on each call, after turning every f into the
 * java.time fraction letter S.
 */
package LanteZa;

import java.time.format.DateTimeFormatter;

/**
 * Writes a DateValue or TimeValue with a pattern whose "f" letters are the digits of the fraction
 * of a second, as in HH:mm:ss.fff; the other letters are those of java.time.
 */
class DateTimeFormat {
	public String format(Object value, String format) {
		if (value == null) {
			return null;
		}
		// Every f becomes S, so HH:mm:ss.fff becomes HH:mm:ss.SSS and shows milliseconds.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format.replace('f', 'S'));
		if (value instanceof TimeValue) {
			return formatter.format(((TimeValue) value).toLocalTime());
		}
		return formatter.format(((DateValue) value).toLocalDateTime());
	}
}
