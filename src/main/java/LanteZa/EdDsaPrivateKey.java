/*
 * Holds EdDSA private and public key bytes with their curve spec, and reports them as an EdDSA
 * PrivateKey.
 */
package LanteZa;

import java.security.PrivateKey;

class EdDsaPrivateKey implements PrivateKey {
	private EdCurveSpec curveSpec;
	private byte[] keyBytes;
	private byte[] publicBytes;
	private String curveName;

	public EdDsaPrivateKey(byte[] pk, byte[] ek, String cn, EdCurveSpec cs) {
		this.curveSpec = cs;
		this.keyBytes = pk;
		this.publicBytes = ek;
		this.curveName = cn;
	}

	/**
	 * The bit length is eight times the private byte count, so 32 bytes give 256; a null key gives
	 * 0.
	 */
	public int getKeyBits() {
		return this.keyBytes == null ? 0 : this.keyBytes.length * 8;
	}

	@Override
	public byte[] getEncoded() {
		// The algorithm identifier comes from the spec's curve name, not from the stored curveName
		// field.
		EdKeyEncoding pKey = new EdKeyEncoding();
		pKey.algorithm = Oids.forCurve(this.curveSpec.getCurveName());
		pKey.privateKey = this.keyBytes;
		pKey.publicKey = this.publicBytes;
		return pKey.encode();
	}

	public byte[] getKeyBytes() {
		return this.keyBytes;
	}

	public EdCurveSpec getSpec() {
		return this.curveSpec;
	}

	@Override
	public String getAlgorithm() {
		return "EdDSA";
	}

	@Override
	public String getFormat() {
		return "";
	}
}
