/*
 * Maps an Edwards curve name, matched ignoring case, to its encoded identifier bytes; any other
 * name throws IllegalArgumentException.
 */
package LanteZa;

/**
 * The object identifiers that the driver writes, as the contents of their DER encoding.
 */
final class Oids {
	private Oids() {
	}

	/** id-Ed25519 (1.3.101.112) or id-Ed448 (1.3.101.113), by curve name. */
	static byte[] forCurve(String curveName) {
		if ("Ed25519".equalsIgnoreCase(curveName)) {
			// Each call returns a new array, so a caller may change it.
			return new byte[] {0x2B, 0x65, 0x70};
		}
		if ("Ed448".equalsIgnoreCase(curveName)) {
			return new byte[] {0x2B, 0x65, 0x71};
		}
		throw new IllegalArgumentException("Unknown curve: " + curveName);
	}
}
