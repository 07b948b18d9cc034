/*
 * Implements CAST-128 one 8-byte block at a time. setupKey expands a key of up to 16 bytes into 16
 * 32-bit masking keys, 16 5-bit rotation keys and a round count; the caller keeps these and passes
 * them back into processForward or processInverse for every block. Both directions share process,
 * which runs a Feistel network over the block's two big-endian 32-bit halves and picks one of
 * three round functions by round index. Every lookup goes through the eight S-boxes loaded by
 * reflection when the class initializes.
 */
package LanteZa;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/**
 * CAST-128 (RFC 2144): the key schedule into masking keys, rotation keys and the round count, and
 * the forward and inverse transforms of one 8-byte block. The eight S-boxes are the RFC's tables,
 * read from the bc-fips jar, which holds them.
 */
final class BlockCipherCore {
	/**
	 * Filled during class initialization; if the boxes can't be read, the IllegalStateException
	 * surfaces as an ExceptionInInitializerError on first use of the class.
	 */
	private static final int[][] S = readBoxes();

	private BlockCipherCore() {
	}

	/**
	 * Fills the 16 masking keys and 16 rotation keys; returns 12 rounds for keys of up to 80 bits,
	 * else 16. Keys shorter than 128 bits are padded with zero bytes.
	 */
	static int setupKey(byte[] key, int[] masking, byte[] rotation) {
		// t holds x0..xF at 0..15 and z0..zF at 16..31, as the RFC names them.
		int[] t = new int[32];
		// Only the first 16 key bytes are read; each entry holds one byte as 0..255, so it can
		// index an S-box directly.
		for (int i = 0; i < key.length && i < 16; i++) {
			t[i] = key[i] & 0xFF;
		}
		int[] k = new int[32];
		// Two passes over the same t. The first gives the 16 masking keys. The second continues
		// from the x bytes left by the first pass and gives 16 more keys, whose low 5 bits become
		// the rotation keys.
		for (int half = 0; half < 32; half += 16) {
			zFromX(t);
			k[half] = mix(t, 24, 25, 23, 22, 5, 18);
			k[half + 1] = mix(t, 26, 27, 21, 20, 6, 22);
			k[half + 2] = mix(t, 28, 29, 19, 18, 7, 25);
			k[half + 3] = mix(t, 30, 31, 17, 16, 8, 28);
			xFromZ(t);
			k[half + 4] = mix(t, 3, 2, 12, 13, 5, 8);
			k[half + 5] = mix(t, 1, 0, 14, 15, 6, 13);
			k[half + 6] = mix(t, 7, 6, 8, 9, 7, 3);
			k[half + 7] = mix(t, 5, 4, 10, 11, 8, 7);
			zFromX(t);
			k[half + 8] = mix(t, 19, 18, 28, 29, 5, 25);
			k[half + 9] = mix(t, 17, 16, 30, 31, 6, 28);
			k[half + 10] = mix(t, 23, 22, 24, 25, 7, 18);
			k[half + 11] = mix(t, 21, 20, 26, 27, 8, 22);
			xFromZ(t);
			k[half + 12] = mix(t, 8, 9, 7, 6, 5, 3);
			k[half + 13] = mix(t, 10, 11, 5, 4, 6, 7);
			k[half + 14] = mix(t, 12, 13, 3, 2, 7, 8);
			k[half + 15] = mix(t, 14, 15, 1, 0, 8, 13);
		}
		for (int i = 0; i < 16; i++) {
			masking[i] = k[i];
			rotation[i] = (byte) (k[16 + i] & 0x1F);
		}
		// The round count follows the key length in bytes: a 10-byte (80-bit) key gives 12 rounds,
		// and an 11-byte key gives 16.
		return key.length <= 10 ? 12 : 16;
	}

	static void processForward(byte[] block, int[] masking, byte[] rotation, int rounds) {
		process(block, masking, rotation, rounds, false);
	}

	static void processInverse(byte[] block, int[] masking, byte[] rotation, int rounds) {
		process(block, masking, rotation, rounds, true);
	}

	// The inverse runs the same rounds with the keys in reverse order.
	private static void process(byte[] block, int[] masking, byte[] rotation, int rounds, boolean inverse) {
		ByteBuffer buffer = ByteBuffer.wrap(block);
		int left = buffer.getInt(0);
		int right = buffer.getInt(4);
		for (int n = 0; n < rounds; n++) {
			// Going backwards, round n uses key index rounds - 1 - n. With 16 rounds the first
			// inverse round uses key 15, and i % 3 still selects that key's own round type.
			int i = inverse ? rounds - 1 - n : n;
			int next = left ^ round(right, masking[i], rotation[i], i % 3);
			left = right;
			right = next;
		}
		// Writing right before left undoes the last round's swap, so each direction leaves the
		// halves in the order the other expects.
		buffer.putInt(0, right).putInt(4, left);
	}

	// Round functions of types 1, 2 and 3 (RFC 2144, 2.2), by the round's index modulo 3.
	private static int round(int data, int masking, int rotation, int type) {
		// Type 0 adds, type 1 XORs and type 2 subtracts the masking key before the rotation; for
		// example, round index 5 gives 5 % 3 = 2, the subtracting type.
		int i = Integer.rotateLeft(type == 0 ? masking + data : type == 1 ? masking ^ data : masking - data, rotation);
		int a = S[0][i >>> 24];
		int b = S[1][(i >>> 16) & 0xFF];
		int c = S[2][(i >>> 8) & 0xFF];
		int d = S[3][i & 0xFF];
		return type == 0 ? ((a ^ b) - c) + d : type == 1 ? ((a - b) + c) ^ d : ((a + b) ^ c) - d;
	}

	private static void zFromX(int[] t) {
		// Order matters: each line writes four z bytes that the following lines read back through
		// mix. For example, the second line reads the bytes at 16..19 that the first line has just
		// written.
		put(t, 16, word(t, 0) ^ mix(t, 13, 15, 12, 14, 7, 8));
		put(t, 20, word(t, 8) ^ mix(t, 16, 18, 17, 19, 8, 10));
		put(t, 24, word(t, 12) ^ mix(t, 23, 22, 21, 20, 5, 9));
		put(t, 28, word(t, 4) ^ mix(t, 26, 25, 27, 24, 6, 11));
	}

	private static void xFromZ(int[] t) {
		// As in zFromX, later lines read the x bytes that the earlier lines have just written,
		// starting with the second line reading 0..3.
		put(t, 0, word(t, 24) ^ mix(t, 21, 23, 20, 22, 7, 16));
		put(t, 4, word(t, 16) ^ mix(t, 0, 2, 1, 3, 8, 18));
		put(t, 8, word(t, 20) ^ mix(t, 7, 6, 5, 4, 5, 17));
		put(t, 12, word(t, 28) ^ mix(t, 10, 9, 11, 8, 6, 19));
	}

	// S5[t[a]] ^ S6[t[b]] ^ S7[t[c]] ^ S8[t[d]] ^ S<box>[t[e]]
	private static int mix(int[] t, int a, int b, int c, int d, int box, int e) {
		return S[4][t[a]] ^ S[5][t[b]] ^ S[6][t[c]] ^ S[7][t[d]] ^ S[box - 1][t[e]];
	}

	private static int word(int[] t, int at) {
		// Packs four entries big-endian; because each entry is 0..255, the shifted bytes never
		// overlap.
		return (t[at] << 24) | (t[at + 1] << 16) | (t[at + 2] << 8) | t[at + 3];
	}

	private static void put(int[] t, int at, int word) {
		for (int i = 0; i < 4; i++) {
			t[at + i] = (word >>> (24 - 8 * i)) & 0xFF;
		}
	}

	private static int[][] readBoxes() {
		try {
			// Looks up the static fields S1..S8 on that class by name and takes their arrays as
			// they are, without copying.
			Class<?> engine = Class.forName("org.bouncycastle.crypto.general.CAST5Engine");
			int[][] boxes = new int[8][];
			for (int i = 0; i < 8; i++) {
				Field box = engine.getDeclaredField("S" + (i + 1));
				box.setAccessible(true);
				boxes[i] = (int[]) box.get(null);
			}
			return boxes;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("The CAST-128 S-boxes can't be read from bc-fips.", e);
		}
	}
}
