/*
 * Carries only a message; CipherBase throws it for partial blocks and bad padding.
 */
package LanteZa;

/**
 * The error of a cipher: an illegal key size, or data that can't be decrypted.
 */
public class CryptoException extends DriverException {
	public CryptoException(String message) {
		super(message);
	}
}
