/*
 * Fills one reused array of the given size and hands the filled part to the listener from offset 0
 * whenever it becomes full, and on flush; the array is then reused.
 */
package LanteZa;

/**
 * Collects bytes into blocks of a fixed size and hands each full block to its listener; flush hands
 * on the partial block that is left.
 */
class BlockBuffer implements ByteSink {
	private final byte[] block;
	private int count = 0;
	private DataListener listener;

	/**
	 * The size must be at least 1, or write can make no progress.
	 */
	BlockBuffer(int size) {
		block = new byte[size];
	}

	public void write(byte[] data, int offset, int length) {
		while (length > 0) {
			// Copies what fits. With size 8, count 5 and 10 bytes, 3 bytes go in and fill the
			// block, which is handed on, and the other 7 start the next block.
			int n = Math.min(length, block.length - count);
			System.arraycopy(data, offset, block, count, n);
			count += n;
			offset += n;
			length -= n;
			if (count == block.length) {
				flush();
			}
		}
	}

	public void writeFully(byte[] data, int offset, int length) {
		write(data, offset, length);
		flush();
	}

	public void flush() {
		if (count > 0) {
			// count is cleared before the listener runs, and the next write overwrites this same
			// array, so the listener must use or copy the bytes before it returns.
			int length = count;
			count = 0;
			listener.onData(block, 0, length);
		}
	}

	public void setListener(DataListener listener) {
		this.listener = listener;
	}
}
