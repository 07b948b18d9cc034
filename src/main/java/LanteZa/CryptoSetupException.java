/*
 * Carries only a message, passed up to DriverException.
 */
package LanteZa;

/**
 * The error of installing a security provider.
 */
public class CryptoSetupException extends DriverException {
	public CryptoSetupException(String message) {
		super(message);
	}
}
