package LanteZa;

import java.text.MessageFormat;

/**
 * Builds the driver's errors and their messages.
 */
public class ErrorFactory {
	public static DriverException create(String code, String message, Object... args) {
		return new DriverException(code, message, args);
	}

	/**
	 * The message with its {0}-style placeholders filled; there is one language, so nothing else
	 * changes.
	 */
	public static String localize(String message, Object... args) {
		return args.length == 0 ? message : MessageFormat.format(message.replace("'", "''"), args);
	}
}
