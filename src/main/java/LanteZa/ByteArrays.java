/*
 * One shared zero-length array; having no elements, it can't be changed by any caller.
 */
package LanteZa;

/**
 * Shared byte array constants.
 */
class ByteArrays {
	static final byte[] EMPTY = new byte[0];
}
