/*
 * Copies every written byte to a DataListener right after the underlying stream has taken it.
 */
package LanteZa;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to the underlying stream and tells the listener of every byte written to it.
 */
class ListeningOutputStream
extends FilterOutputStream {
    private final DataListener listener;

    ListeningOutputStream(OutputStream stream, DataListener listener) {
        super(stream);
        this.listener = listener;
    }

    @Override
    public void write(int b) throws IOException {
        // Single bytes go through the array write, so the listener always gets an array, an offset
        // and a length.
        this.write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        this.out.write(buffer, offset, length);
        // Called only after the underlying write returns, so bytes from a write that throws are
        // not reported.
        this.listener.onData(buffer, offset, length);
    }
}
