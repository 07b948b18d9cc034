package LanteZa;

/**
 * The base that CodecStub extends; nothing calls its members yet.
 */
class Codec {
}
