/*
 * Formats a DateValue's local date and time with a pattern compiled once in the constructor and
 * reused for every call.
 */
package LanteZa;

import java.time.format.DateTimeFormatter;

/**
 * Formats date values with a java.time pattern, such as "yyyy-MM-dd HH:mm:ss".
 */
public class DateFormatter {
	private final DateTimeFormatter formatter;

	public DateFormatter(String pattern) {
		this.formatter = DateTimeFormatter.ofPattern(pattern);
	}

	public String format(DateValue value) {
		return formatter.format(value.toLocalDateTime());
	}
}
