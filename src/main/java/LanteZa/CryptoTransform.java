/*
 * One call handles the whole message; there is no partial update.
 */
package LanteZa;

/**
 * An encryptor or decryptor: transform takes a whole message and gives back the whole result.
 */
public interface CryptoTransform {
	byte[] transform(byte[] data) throws CryptoException;
}
