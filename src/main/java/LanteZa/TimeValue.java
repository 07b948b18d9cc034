/*
 * Wraps a LocalTime; getNanos gives its nanosecond-of-second field, from 0 to 999,999,999.
 */
package LanteZa;

import java.time.LocalTime;

/**
 * A time of day without a date.
 */
class TimeValue {
	private final LocalTime value;

	public TimeValue(LocalTime value) {
		this.value = value;
	}

	public int getNanos() {
		return value.getNano();
	}

	public LocalTime toLocalTime() {
		return value;
	}
}
