/*
 * Creates DriverExceptions, fills message placeholders with MessageFormat, and logs warnings under
 * the logger LanteZa.
 */
package LanteZa;

import java.text.MessageFormat;
import java.util.logging.Logger;

/**
 * Builds the driver's errors and their messages.
 */
public class ErrorFactory {
	public static DriverException create(String code, String message, Object... args) {
		return new DriverException(code, message, args);
	}

	/**
	 * Refuses a statement that does not meet a rule of its table, named by the table and a number,
	 * such as tasks2: an update of a task sets its message.
	 */
	public static void validate(String rule) throws DriverException {
		// This method always throws; the rule name is both the error code and the placeholder
		// value.
		throw create(rule, "The statement does not meet the rule {0} of its table.", rule);
	}

	/**
	 * The message with its {0}-style placeholders filled; there is one language, so nothing else
	 * changes.
	 */
	public static String localize(String message, Object... args) {
		// Single quotes are doubled first because MessageFormat treats them as quoting, so can't
		// {0} comes out as can't x. With no arguments the message is returned unchanged.
		return args.length == 0 ? message : MessageFormat.format(message.replace("'", "''"), args);
	}

	/**
	 * Logs a warning that the request path of the table is missing or keeps placeholders that the
	 * statement's conditions did not fill.
	 */
	public static void warnUnresolvedPath(String tableName) {
		Logger.getLogger("LanteZa").warning(localize("The request path of table {0} could not be filled from the statement's conditions.", tableName));
	}
}
