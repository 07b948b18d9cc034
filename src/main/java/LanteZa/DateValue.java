package LanteZa;

import java.time.LocalDateTime;

/**
 * A date and time of day, changed in place by its add methods. Months are 1-based and the day of
 * the week counts from 0 for Sunday.
 */
public class DateValue {
	private LocalDateTime value;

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
		return value.getDayOfWeek().getValue() % 7;
	}

	public int getNanos() {
		return value.getNano();
	}

	public void addYears(int years) {
		value = value.plusYears(years);
	}

	public void addDays(int days) {
		value = value.plusDays(days);
	}

	public LocalDateTime toLocalDateTime() {
		return value;
	}
}
