/*
 * Holds an EdDSA curve name, fixed at construction and read through getCurveName.
 */
package LanteZa;

/**
 * The Edwards curve of an EdDSA key, by name: Ed25519 or Ed448.
 */
class EdCurveSpec {
	private final String curveName;

	EdCurveSpec(String curveName) {
		this.curveName = curveName;
	}

	String getCurveName() {
		return curveName;
	}
}
