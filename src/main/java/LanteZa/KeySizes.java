/*
 * Checks a key size against an inclusive range with a fixed step.
 */
package LanteZa;

/**
 * A range of legal sizes in bits: from min to max in steps of skip; a skip of 0 allows min alone.
 */
class KeySizes {
	private final int min;
	private final int max;
	private final int skip;

	KeySizes(int min, int max, int skip) {
		this.min = min;
		this.max = max;
		this.skip = skip;
	}

	boolean contains(int size) {
		// Example: min 128, max 256, skip 64 accepts 192, since (192 - 128) % 64 is 0, and refuses
		// 200.
		return size >= min && size <= max && (skip == 0 ? size == min : (size - min) % skip == 0);
	}
}
