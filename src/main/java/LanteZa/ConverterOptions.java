package LanteZa;

import java.util.TimeZone;

/**
 * The settings of a value converter: the time zone that dates and times are given in.
 */
class ConverterOptions {
	/**
	 * Captured from the JVM default when the options are created; code in the same package may
	 * replace it.
	 */
	TimeZone timeZone = TimeZone.getDefault();

	public TimeZone getTimeZone() {
		return timeZone;
	}
}
