/*
 * Subclass of Codec that declares no members of its own.
 */
package LanteZa;

class CodecStub extends Codec {
}
