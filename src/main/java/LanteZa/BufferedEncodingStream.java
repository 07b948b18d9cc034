/*
 * Output stream that gathers written bytes into blocks before they reach the sink. write hands
 * bytes to a BlockWriter that feeds a BlockBuffer of bufferSize. The buffer calls onData on this
 * stream, which writes each block through the same BlockWriter to a ListeningOutputStream that
 * reports the data to the given encoder. onStart and onFinish do nothing.
 */
package LanteZa;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

class BufferedEncodingStream
extends EncodingOutputStream
implements DataListener {
    public BufferedEncodingStream(OutputStream stream, int bufferSize, DataListener encoder) throws IOException {
        this.sink = new ListeningOutputStream(stream, encoder);
        BlockBuffer outputFilter = new BlockBuffer(bufferSize);
        // Registering this stream as the listener is what routes each filled block back into
        // onData.
        outputFilter.setListener(this);
        this.writer = new BlockWriter(this.sink, outputFilter);
        this.active = true;
    }

    @Override
    protected void onStart() throws IOException {
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        this.writer.write(buffer, offset, length);
    }

    @Override
    protected void onFinish() throws IOException {
    }

    @Override
    public void onData(byte[] buffer, int offset, int length) {
        // onData cannot throw IOException, so a write error goes out unchecked and BlockWriter hands
        // it to the caller as the IOException it was.
        try {
            this.writer.writeBlock(buffer, length);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
