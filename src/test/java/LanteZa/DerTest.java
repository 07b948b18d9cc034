/*
 * Encodes and decodes DER structures built from ExtensionsBlock, ContentInfoBlock, SequenceCodec
 * and SequenceEncoder, and compares the bytes with fixed hex strings. Each element writes itself
 * into a DerEncoder and reads itself back with decode, which returns the number of bytes it used
 * and sets decoded only when the whole structure was read. EXTENSIONS is both the expected
 * encoding and the decoding input, so the two directions are checked against the same bytes.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class DerTest {
	private static final HexFormat HEX = HexFormat.of();
	// basicConstraints (critical, cA TRUE) and subjectKeyIdentifier (not critical).
	private static final String EXTENSIONS = "301e" + "300f0603551d130101ff04053003" + "0101ff"
			+ "300b0603551d0e04040402abcd";

	/**
	 * Fills a SequenceCodec with the given header and body bytes; the optional element always
	 * holds one 0xff byte and is marked present only when critical is true.
	 */
	private static SequenceCodec extension(String oid, String value, boolean critical) {
		SequenceCodec extension = new SequenceCodec();
		extension.header.value = HEX.parseHex(oid);
		extension.body.value = HEX.parseHex(value);
		extension.optionalElement.value = new byte[] {-1};
		extension.optionalElement.setPresent(critical);
		return extension;
	}

	private static String encode(DerElement element) throws EncodingException {
		DerEncoder output = new DerEncoder();
		// encode writes into the encoder; toByteArray then gives everything written.
		element.encode(output);
		return HEX.formatHex(output.toByteArray());
	}

	@Test
	void extensionsBlockEncodesItsExtensions() throws Exception {
		ExtensionsBlock block = new ExtensionsBlock();
		block.items.add(extension("551d13", "30030101ff", true));
		block.items.add(extension("551d0e", "0402abcd", false));
		assertEquals(EXTENSIONS, encode(block));

		// A ContentInfo among the extensions makes encoding fail with code "222".
		block.items.add(new ContentInfo());
		EncodingException error = assertThrows(EncodingException.class, () -> encode(block));
		assertEquals("222", error.getCode());
	}

	@Test
	void extensionsDecodeWithAndWithoutTheCriticalFlag() {
		byte[] input = HEX.parseHex(EXTENSIONS);
		ExtensionsBlock block = new ExtensionsBlock();
		// decode returns the bytes it used, here the whole input.
		assertEquals(input.length, block.decode(input, 0));
		assertTrue(block.decoded);
		SequenceCodec critical = (SequenceCodec) block.items.get(0);
		SequenceCodec plain = (SequenceCodec) block.items.get(1);
		assertTrue(critical.optionalElement.isPresent());
		// The optional element's byte is read back when it was encoded.
		assertEquals("ff", HEX.formatHex(critical.optionalElement.value));
		assertEquals("30030101ff", HEX.formatHex(critical.body.value));
		// Without the optional element, the header and body are still read in place.
		assertFalse(plain.optionalElement.isPresent());
		assertEquals("551d0e", HEX.formatHex(plain.header.value));
		assertEquals("0402abcd", HEX.formatHex(plain.body.value));

		ExtensionsBlock truncated = new ExtensionsBlock();
		// Dropping the last byte leaves the block incomplete, so decoded stays false.
		truncated.decode(HEX.parseHex(EXTENSIONS.substring(0, EXTENSIONS.length() - 2)), 0);
		assertFalse(truncated.decoded);
	}

	@Test
	void contentInfosBlockEncodesItsElements() throws Exception {
		ContentInfoBlock block = new ContentInfoBlock();
		for (String type : new String[] {"01", "06"}) {
			ContentInfo info = new ContentInfo();
			info.value = HEX.parseHex("06092a864886f70d0107" + type);
			block.items.add(info);
		}
		// Both ContentInfo values are wrapped in SEQUENCEs inside one outer SEQUENCE.
		assertEquals("301a300b06092a864886f70d010701300b06092a864886f70d010706", encode(block));
	}

	@Test
	void sequenceEncoderEncodesItsPartsAndDecodesThemBack() throws Exception {
		SequenceEncoder sequence = new SequenceEncoder();
		sequence.headerPart.value = HEX.parseHex("2a864886f70d010701");
		sequence.bodyPart.value = new byte[200];
		sequence.footerPart.value = new byte[] {5};
		String encoded = encode(sequence);
		// 11 + 203 + 3 content bytes: the SEQUENCE and the body take the long form of the length.
		assertTrue(encoded.startsWith("3081d9" + "06092a864886f70d010701" + "0481c8"));
		assertTrue(encoded.endsWith("020105"));

		SequenceEncoder decoded = new SequenceEncoder();
		// Three header bytes plus the 217 content bytes make the 220 bytes that decode must use.
		assertEquals(220, decoded.decode(HEX.parseHex(encoded), 0));
		assertTrue(decoded.decoded);
		assertEquals("2a864886f70d010701", HEX.formatHex(decoded.headerPart.value));
		assertEquals(200, decoded.bodyPart.value.length);
		assertEquals("05", HEX.formatHex(decoded.footerPart.value));
	}
}
