/*
 * Adds writeInt to ByteArrayOutputStream, so each int comes out as four big-endian bytes.
 */
package LanteZa;

import java.io.ByteArrayOutputStream;

/**
 * Collects big-endian ints and byte runs into a byte array, in the layout ByteReader reads.
 */
class ByteWriter extends ByteArrayOutputStream {
	void writeInt(int value) {
		for (int shift = 24; shift >= 0; shift -= 8) {
			// write keeps only the low 8 bits, so 258 writes 00 00 01 02.
			write(value >>> shift);
		}
	}
}
