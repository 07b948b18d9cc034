/*
 * Provides Blowfish as static functions over tables the caller owns. expandKey fills an 18-entry
 * P-array and four 256-entry S-boxes from the key. encrypt and decrypt then transform one 8-byte
 * block in place using those same tables. All three run the shared 16-round crypt, and the
 * starting tables come from PI_WORDS.
 */
package LanteZa;

import java.math.BigInteger;
import java.nio.ByteBuffer;

/**
 * Blowfish: key expansion into the P-array and the four S-boxes, and the 16-round encryption and
 * decryption of one 8-byte block. The initial P-array and S-boxes are the fractional hex digits of
 * pi, in that order; they are computed once, at class load.
 */
final class BlowfishCore {
  /**
   * Holds 1042 words: 18 for the P-array, then 256 for each S-box, used in that order by
   * expandKey.
   */
  private static final int[] PI_WORDS = piWords(18 + 4 * 256);

  private BlowfishCore() {
  }

  static void expandKey(byte[] key, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
    // The tables are reset from pi first, so p needs room for 18 entries and each box for 256, and
    // any earlier key is wiped.
    System.arraycopy(PI_WORDS, 0, p, 0, 18);
    int[][] boxes = {s1, s2, s3, s4};
    for (int i = 0; i < 4; i++) {
      System.arraycopy(PI_WORDS, 18 + i * 256, boxes[i], 0, 256);
    }
    // The key, repeated as needed, is XORed into the P-array 32 bits at a time.
    for (int i = 0, k = 0; i < 18; i++) {
      int word = 0;
      for (int j = 0; j < 4; j++, k++) {
        word = (word << 8) | (key[k % key.length] & 0xFF);
      }
      p[i] ^= word;
    }
    // Then a block of zeros is encrypted over and over, each result replacing the next two entries.
    int[] halves = new int[2];
    // halves is not reset between calls, so each encryption starts from the previous output and
    // uses the tables as updated so far: 9 + 4 * 128 = 521 encryptions in all.
    for (int[] table : new int[][] {p, s1, s2, s3, s4}) {
      for (int i = 0; i < table.length; i += 2) {
        crypt(halves, p, s1, s2, s3, s4, false);
        table[i] = halves[0];
        table[i + 1] = halves[1];
      }
    }
  }

  static void encrypt(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
    ByteBuffer buffer = ByteBuffer.wrap(block);
    int[] halves = {buffer.getInt(0), buffer.getInt(4)};
    crypt(halves, p, s1, s2, s3, s4, false);
    buffer.putInt(0, halves[0]).putInt(4, halves[1]);
  }

  static void decrypt(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
    ByteBuffer buffer = ByteBuffer.wrap(block);
    int[] halves = {buffer.getInt(0), buffer.getInt(4)};
    crypt(halves, p, s1, s2, s3, s4, true);
    buffer.putInt(0, halves[0]).putInt(4, halves[1]);
  }

  // Decryption is encryption with the P-array read backwards.
  private static void crypt(int[] halves, int[] p, int[] s1, int[] s2, int[] s3, int[] s4, boolean backward) {
    int left = halves[0];
    int right = halves[1];
    for (int i = 0; i < 16; i++) {
      left ^= p[backward ? 17 - i : i];
      right ^= ((s1[left >>> 24] + s2[(left >>> 16) & 0xFF]) ^ s3[(left >>> 8) & 0xFF]) + s4[left & 0xFF];
      int swap = left;
      left = right;
      right = swap;
    }
    // Taking right first undoes the last swap, and then the two final P entries are XORed in.
    halves[0] = right ^ p[backward ? 0 : 17];
    halves[1] = left ^ p[backward ? 1 : 16];
  }

  // Pi to count * 32 fractional bits, by Machin's formula pi = 16 atan(1/5) - 4 atan(1/239) in
  // fixed point with 64 guard bits.
  private static int[] piWords(int count) {
    int bits = count * 32 + 64;
    BigInteger pi = atanInverse(5, bits).shiftLeft(4).subtract(atanInverse(239, bits).shiftLeft(2));
    // Removing the integer part 3 leaves only the fraction, and the shift drops the 64 guard bits,
    // leaving count * 32 bits.
    BigInteger fraction = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits)).shiftRight(64);
    int[] words = new int[count];
    for (int i = 0; i < count; i++) {
      // intValue keeps the low 32 bits, so word 0 is the topmost 32 fractional bits and each
      // following word the next 32.
      words[i] = fraction.shiftRight((count - 1 - i) * 32).intValue();
    }
    return words;
  }

  // atan(1/x) * 2^bits = sum of (-1)^k / ((2k + 1) x^(2k + 1)).
  private static BigInteger atanInverse(int x, int bits) {
    BigInteger square = BigInteger.valueOf((long) x * x);
    BigInteger power = BigInteger.ONE.shiftLeft(bits).divide(BigInteger.valueOf(x));
    BigInteger sum = power;
    // Stops once power reaches 0. For x = 5 and 33408 bits that takes roughly 7,200 terms, each
    // off by under a unit per division, which is far inside the 64 guard bits.
    for (int k = 1; power.signum() != 0; k++) {
      power = power.divide(square);
      BigInteger term = power.divide(BigInteger.valueOf(2 * k + 1));
      sum = (k & 1) == 0 ? sum.add(term) : sum.subtract(term);
    }
    return sum;
  }
}
