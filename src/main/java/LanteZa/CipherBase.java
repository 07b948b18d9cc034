/*
 * The subclass sees only the block field, which holds a fresh copy of each piece while
 * processBlock runs. mode, usePadding and useChaining are read on every call to transform, so a
 * subclass may set them after construction.
 */
package LanteZa;

import java.util.Arrays;

/**
 * A block cipher's encryptor or decryptor: runs the message block by block through processBlock,
 * which transforms `block` in place. Modes 1 and 2 encrypt, 3 and 4 are their decrypting
 * counterparts. With useChaining the blocks are chained from the IV (CBC); with usePadding the
 * message is padded to whole blocks (PKCS#7). Padding and feedback size are those of the algorithm.
 */
abstract class CipherBase implements CryptoTransform {
	protected byte[] block;
	protected int mode;
	protected boolean usePadding;
	protected boolean useChaining;
	// Set by a cipher whose key schedule and state are ready; the transform doesn't depend on them.
	protected boolean hasKey;
	protected boolean hasState;
	private final byte[] iv;
	private final int blockSize;

	/**
	 * Only the IV, the input block size and the mode are kept; the other arguments are not stored
	 * here.
	 */
	CipherBase(byte[] iv, int inputBlockSize, int outputBlockSize, int mode, int padding, int feedbackSize) {
		this.iv = iv;
		this.blockSize = inputBlockSize;
		this.mode = mode;
	}

	protected abstract void processBlock() throws Exception;

	@Override
	public byte[] transform(byte[] data) throws CryptoException {
		boolean decrypting = mode == 3 || mode == 4;
		byte[] input = data;
		if (usePadding && !decrypting) {
			// Always adds 1..blockSize bytes. With blockSize 8, 13 bytes get 3 bytes of value 3,
			// and 16 bytes get a whole extra block of 8s.
			int pad = blockSize - data.length % blockSize;
			input = Arrays.copyOf(data, data.length + pad);
			Arrays.fill(input, data.length, input.length, (byte) pad);
		}
		if (input.length % blockSize != 0) {
			throw new CryptoException("The data is not a whole number of blocks.");
		}
		byte[] output = new byte[input.length];
		// Each call starts again from the IV, or from zeros when there is none.
		byte[] chain = iv == null ? new byte[blockSize] : iv.clone();
		for (int i = 0; i < input.length; i += blockSize) {
			// A new array is made for every block, so chain can keep referring to the previous
			// block after block is reassigned.
			block = Arrays.copyOfRange(input, i, i + blockSize);
			if (useChaining && !decrypting) {
				xor(block, chain);
			}
			try {
				processBlock();
			} catch (Exception e) {
				throw new CryptoException(StringUtil.getMessage(e));
			}
			if (useChaining && decrypting) {
				xor(block, chain);
			}
			// Chaining always uses the ciphertext; when decrypting, that is the input block, since
			// block now holds plaintext.
			chain = decrypting ? Arrays.copyOfRange(input, i, i + blockSize) : block;
			System.arraycopy(block, 0, output, i, blockSize);
		}
		if (usePadding && decrypting) {
			// The pad length comes from the last byte alone; a final byte of 3 drops three bytes.
			// A value of 0, a value above blockSize, or empty output is rejected.
			int pad = output.length == 0 ? 0 : output[output.length - 1] & 0xFF;
			if (pad < 1 || pad > blockSize) {
				throw new CryptoException("The padding is not valid.");
			}
			output = Arrays.copyOf(output, output.length - pad);
		}
		return output;
	}

	private static void xor(byte[] target, byte[] mask) {
		for (int i = 0; i < target.length; i++) {
			target[i] ^= mask[i];
		}
	}
}
