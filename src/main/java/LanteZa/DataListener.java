/*
 * BlockBuffer calls this with its own array, which it reuses after the call returns.
 */
package LanteZa;

/**
 * Told of each run of bytes that passes a point, given an offset and a length.
 */
interface DataListener {
    void onData(byte[] buffer, int offset, int length);
}
