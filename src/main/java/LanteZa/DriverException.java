/*
 * A checked driver error that carries a code beside its message; the message is filled through
 * ErrorFactory.localize.
 */
package LanteZa;

/**
 * The checked error of the driver: a code (a function, class or HTTP status name) and a message
 * whose {0}-style placeholders are filled from the arguments.
 */
public class DriverException extends Exception {
	private final String code;

	public DriverException(String code, String message, Object... args) {
		super(ErrorFactory.localize(message, args));
		this.code = code;
	}

	public DriverException(String message) {
		// Errors built from a message alone or from a cause get the empty code.
		this("", message);
	}

	public DriverException(Throwable cause) {
		super(StringUtil.getMessage(cause), cause);
		this.code = "";
	}

	public String getCode() {
		return code;
	}
}
