/*
 * Checks the ciphers of CipherSpec and ModeEngine against known results. The Blowfish encryptor of
 * CipherSpec must give the same bytes as the JDK's Blowfish in CBC mode with PKCS5Padding for a
 * generated key and IV, and its decryptor must give the message back. ModeEngine is run on three
 * fixed key, plain and cipher vectors, each in both directions. Wrong key lengths, ciphertext
 * whose length is not a whole number of blocks, and bad padding must raise CryptoException.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CipherTest {
	private static final HexFormat HEX = HexFormat.of();

	@Test
	void blowfishMatchesTheJdkAndDecryptsBack() throws Exception {
		CipherSpec spec = new CipherSpec();
		spec.generateKey();
		spec.generateIv();
		// generateKey and generateIv must be called first; the getters then return what they made.
		byte[] key = spec.getKey();
		byte[] iv = spec.getIv();
		assertEquals(16, key.length);
		assertEquals(8, iv.length);
		byte[] message = "Blowfish in CBC mode with PKCS#7 padding".getBytes(StandardCharsets.UTF_8);

		byte[] encrypted = spec.createEncryptor(key, iv).transform(message);
		Cipher jdk = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"), new IvParameterSpec(iv));
		// For 8-byte blocks the JDK's PKCS5Padding pads the same way as PKCS#7, so the bytes must
		// match exactly.
		assertArrayEquals(jdk.doFinal(message), encrypted);
		assertArrayEquals(message, spec.createDecryptor(key, iv).transform(encrypted));
	}

	@Test
	void cast128MatchesTheRfc2144Vectors() throws Exception {
		byte[] plain = HEX.parseHex("0123456789abcdef");
		String[][] vectors = {
				{"0123456712345678234567893456789a", "238b4fe5847e44b2"},
				{"01234567123456782345", "eb6a711a2c02271b"},
				{"0123456712", "7ac816d16e9b302e"}};
		for (String[] vector : vectors) {
			byte[] key = HEX.parseHex(vector[0]);
			// Keys of 16, 10 and 5 bytes; with 1 as its third argument the engine's output is
			// compared to the expected hex.
			byte[] encrypted = new ModeEngine(key, new byte[8], 1, 0, 64).transform(plain);
			assertEquals(vector[1], HEX.formatHex(encrypted));
			// With 3 in place of 1 and the same key and IV, the engine must return the plain
			// block.
			assertArrayEquals(plain, new ModeEngine(key, new byte[8], 3, 0, 64).transform(encrypted));
		}
	}

	@Test
	void illegalKeysAndBrokenCiphertextAreRefused() throws Exception {
		CipherSpec spec = new CipherSpec();
		// An 8-byte key is refused.
		assertThrows(CryptoException.class, () -> spec.setKey(new byte[8]));

		byte[] key = new byte[16];
		byte[] iv = new byte[8];
		// Five bytes are not a whole 8-byte block, so decryption fails.
		assertThrows(CryptoException.class, () -> spec.createDecryptor(key, iv).transform(new byte[5]));
		// A block that decrypts to zeros ends in a padding byte of 0.
		Cipher jdk = Cipher.getInstance("Blowfish/CBC/NoPadding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Blowfish"), new IvParameterSpec(iv));
		// Without padding, the JDK encrypts one all-zero block under the same key and IV, so
		// decrypting it gives zeros back.
		byte[] zeros = jdk.doFinal(new byte[8]);
		assertThrows(CryptoException.class, () -> spec.createDecryptor(key, iv).transform(zeros));
	}
}
