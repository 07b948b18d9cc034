/*
 * A DriverException that stores its numeric code as decimal text.
 */
package LanteZa;

/**
 * The error of DER encoding, with its number as the code.
 */
class EncodingException extends DriverException {
	EncodingException(int code, String message) {
		super(String.valueOf(code), message);
	}
}
