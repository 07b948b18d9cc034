/*
 * Pairs a byte array with an int index that starts at zero.
 */
package LanteZa;

class ByteCursor {
	byte[] data;
	int position = 0;
}
