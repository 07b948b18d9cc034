package LanteZa;

import java.security.SecureRandom;

/**
 * The random source of keys and IVs.
 */
class CryptoRandom {
	/**
	 * One instance shared by every caller; getBytes returns a new array on each call, empty for a
	 * count of 0.
	 */
	private static final SecureRandom random = new SecureRandom();

	static byte[] getBytes(int count) {
		byte[] bytes = new byte[count];
		random.nextBytes(bytes);
		return bytes;
	}
}
