/*
 * Carries key bytes and their KeyParameters as a KeySpec, keeping the array reference as passed.
 */
package LanteZa;

import java.security.spec.KeySpec;

class KeyMaterialSpec implements KeySpec {
    private KeyParameters params;
    private byte[] keyBytes;

    public KeyMaterialSpec(byte[] bytes, KeyParameters params) {
        this.params = params;
        this.keyBytes = bytes;
    }
}
