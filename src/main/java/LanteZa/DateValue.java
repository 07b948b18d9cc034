/*
 * Wraps a LocalDateTime together with the zone it is read in. The zone is the system default
 * unless now or parse sets it, and format and compareTo attach it to turn the local value into a
 * zoned time or an instant.
 */
package LanteZa;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date and time of day, changed in place by its add methods. Months are 1-based and the day of
 * the week counts from 0 for Sunday.
 */
public class DateValue {
	private LocalDateTime value;
	/**
	 * Only now and parse change the zone; the constructors keep the system default.
	 */
	private ZoneId zone = ZoneId.systemDefault();

	/**
	 * Now, in the local time zone.
	 */
	public DateValue() {
		this(LocalDateTime.now());
	}

	public DateValue(int year, int month, int day, int hour, int minute, int second) {
		this(LocalDateTime.of(year, month, day, hour, minute, second));
	}

	public DateValue(LocalDateTime value) {
		this.value = value;
	}

	public int getYear() {
		return value.getYear();
	}

	public int getMonth() {
		return value.getMonthValue();
	}

	public int getDay() {
		return value.getDayOfMonth();
	}

	public int getDayOfWeek() {
		// java.time counts Monday as 1 through Sunday as 7; the remainder makes Sunday 0, Monday 1
		// and Saturday 6.
		return value.getDayOfWeek().getValue() % 7;
	}

	public int getNanos() {
		return value.getNano();
	}

	public void addYears(int years) {
		// The add methods replace the held value, so the same object shows the new date.
		value = value.plusYears(years);
	}

	public void addDays(int days) {
		value = value.plusDays(days);
	}

	public LocalDateTime toLocalDateTime() {
		return value;
	}

	/**
	 * Now, in UTC.
	 */
	public static DateValue now() {
		DateValue date = new DateValue(LocalDateTime.now(ZoneOffset.UTC));
		date.zone = ZoneOffset.UTC;
		return date;
	}

	/**
	 * Reads an ISO date, or date and time (see DateTimeParser), in UTC when utc is set and else in
	 * the local time zone; a text with an offset is moved into that zone. dateOnly drops the time
	 * of day.
	 */
	public static DateValue parse(String text, boolean dateOnly, boolean utc) throws DriverException {
		ZoneId zone = utc ? ZoneOffset.UTC : ZoneId.systemDefault();
		DateValue date = (DateValue) new DateTimeParser().parse(text, TimeZone.getTimeZone(zone), 0);
		// The zone is stored so that format and compareTo read the value in the zone it was
		// converted into.
		date.zone = zone;
		if (dateOnly) {
			// The time is dropped after the zone move: 2020-05-01T23:30:00-02:00 read as UTC
			// becomes 2020-05-02T01:30, and then 2020-05-02T00:00.
			date.value = date.value.toLocalDate().atStartOfDay();
		}
		return date;
	}

	/**
	 * An ISO date and time such as 1970-01-01T00:00:00Z, in UTC.
	 */
	public static DateValue parseIso(String text) throws DriverException {
		return parse(text, false, true);
	}

	/**
	 * The value in its time zone, written by a java.time pattern such as yyyy-MM-dd'T'HH:mm:ss.
	 */
	public String format(String pattern) {
		return DateTimeFormatter.ofPattern(pattern, Locale.ROOT).format(value.atZone(zone));
	}

	/**
	 * Compares the instants of the two values.
	 */
	public int compareTo(DateValue other) {
		// Each side uses its own zone, so equal local times in different zones are ordered by the
		// instants they stand for.
		return value.atZone(zone).toInstant().compareTo(other.value.atZone(other.zone).toInstant());
	}
}
