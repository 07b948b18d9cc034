/*
 * Parses trimmed text into a TimeValue or a DateValue, choosing by whether it has a T (or a space)
 * and a colon, and reports text that does not parse as a DriverException naming the input.
 */
package LanteZa;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.TimeZone;

/**
 * Reads ISO dates and times: a time alone ("10:15:00", "10:15:00.250") gives a TimeValue; a date,
 * or a date and time split by T or a space, gives a DateValue. A date and time with an offset is
 * moved into the given time zone. The flags are the caller's conversion flags; no rule here reads
 * them.
 */
class DateTimeParser {
	public Object parse(String s, TimeZone zone, int flags) throws DriverException {
		if (s == null) {
			return null;
		}
		// Every space becomes T, so 2020-05-01 10:00 is read as 2020-05-01T10:00.
		String text = s.trim().replace(' ', 'T');
		try {
			if (text.indexOf('T') < 0) {
				// With no T, a colon after the first character means a time: 10:15:00 gives a
				// TimeValue, and 2020-05-01 gives a DateValue at midnight.
				return text.indexOf(':') > 0 ? new TimeValue(LocalTime.parse(text)) : new DateValue(LocalDate.parse(text).atStartOfDay());
			}
			// parseBest tries an offset date-time first and then a local one, so
			// 2020-05-01T10:00:00+02:00 keeps its offset and becomes 08:00 when the zone is UTC.
			TemporalAccessor value = DateTimeFormatter.ISO_DATE_TIME.parseBest(text, OffsetDateTime::from, LocalDateTime::from);
			if (value instanceof OffsetDateTime) {
				return new DateValue(((OffsetDateTime) value).atZoneSameInstant(zone.toZoneId()).toLocalDateTime());
			}
			return new DateValue((LocalDateTime) value);
		} catch (DateTimeParseException ex) {
			throw ErrorFactory.create("DateTimeParser", "The value [{0}] is not a date or time.", s);
		}
	}
}
