/*
 * Holds a symmetric cipher's parameters for a subclass, which supplies the legal sizes, creates
 * the transforms and generates keys and IVs. setKey checks the key's bit length against the legal
 * sizes before storing a copy; setIv stores its array as given.
 */
package LanteZa;

/**
 * A symmetric cipher's settings: legal key and block sizes, mode, padding, key and IV. The
 * subclass creates the encryptor and decryptor from them.
 */
public abstract class SymmetricAlgorithm {
	protected KeySizes[] legalKeySizes;
	protected KeySizes[] legalBlockSizes;
	protected int blockSize;
	protected int feedbackSize;
	protected int keySize;
	protected int mode;
	protected int padding;
	private byte[] key;
	private byte[] iv;

	public abstract CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract void generateKey() throws CryptoException;

	public abstract void generateIv() throws CryptoException;

	/** Takes the key when its size in bits is one of the legal key sizes. */
	public void setKey(byte[] key) throws CryptoException {
		for (KeySizes sizes : legalKeySizes) {
			// For example, a 16-byte key is 128 bits and is taken when some KeySizes range
			// contains 128.
			if (sizes.contains(key.length * 8)) {
				this.key = key.clone();
				keySize = key.length * 8;
				return;
			}
		}
		// On refusal, the previous key and keySize stay.
		throw new CryptoException("A key of " + key.length * 8 + " bits is not legal for this algorithm.");
	}

	public byte[] getKey() {
		// Returns the stored copy itself, not a new one.
		return key;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public byte[] getIv() {
		return iv;
	}
}
