/*
 * Reads big-endian values forward from the array, advancing the inherited position by each read.
 */
package LanteZa;

import java.util.Arrays;

/**
 * Reads big-endian ints and byte runs from a byte array, moving the cursor's position on.
 */
class ByteReader extends ByteCursor {
	ByteReader(byte[] data) {
		this.data = data;
	}

	int readInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// Bytes 00 00 01 02 give 258.
			value = (value << 8) | (data[position++] & 0xFF);
		}
		return value;
	}

	byte[] readBytes(int length) {
		// A run past the array's end is padded with zeros by copyOfRange; a start beyond the end
		// throws.
		byte[] bytes = Arrays.copyOfRange(data, position, position + length);
		position += length;
		return bytes;
	}
}
