/*
 * Builds the DER bytes of an EdDSA private key from the OID content bytes, the raw private key and
 * an optional public key; each field is written in order before one SEQUENCE wraps them all.
 */
package LanteZa;

/**
 * The PKCS#8 encoding (RFC 5958, RFC 8410) of an EdDSA private key: version, algorithm identifier,
 * the private key as an OCTET STRING inside the OCTET STRING, and the public key as [1] BIT STRING
 * when there is one (version 2).
 */
class EdKeyEncoding {
	byte[] algorithm;
	byte[] privateKey;
	byte[] publicKey;

	byte[] encode() {
		DerEncoder key = new DerEncoder();
		// The version is 1 (v2) when a public key is present, and 0 (v1) otherwise.
		key.write(2, new byte[] {(byte) (publicKey == null ? 0 : 1)});
		DerEncoder algorithmId = new DerEncoder();
		algorithmId.write(6, algorithm);
		algorithmId.wrap(48);
		key.write(algorithmId.toByteArray());
		DerEncoder privateOctets = new DerEncoder();
		privateOctets.write(4, privateKey);
		// The private key's own OCTET STRING encoding becomes the content of the outer OCTET
		// STRING.
		key.write(4, privateOctets.toByteArray());
		if (publicKey != null) {
			// A BIT STRING's content starts with the count of unused bits, here 0.
			byte[] bits = new byte[publicKey.length + 1];
			System.arraycopy(publicKey, 0, bits, 1, publicKey.length);
			// 0x81 is the context-specific primitive tag [1].
			key.write(0x81, bits);
		}
		key.wrap(48);
		return key.toByteArray();
	}
}
