/*
 * Base for streams that send bytes through a BlockWriter to a sink. Subclasses must override
 * write(byte[], int, int), because the base OutputStream version calls back into write(int).
 */
package LanteZa;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream whose bytes go through a block writer to a listened-to sink. Closing writes the
 * writer's buffered tail, calls onFinish and closes the sink.
 */
abstract class EncodingOutputStream
extends OutputStream {
    protected ListeningOutputStream sink;
    protected BlockWriter writer;
    protected boolean active;

    protected abstract void onStart() throws IOException;

    protected abstract void onFinish() throws IOException;

    @Override
    public void write(int b) throws IOException {
        this.write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void close() throws IOException {
        // The active flag makes close run once: a second call does nothing. The writer is flushed
        // before onFinish, so the buffered tail is written first.
        if (this.active) {
            this.active = false;
            this.writer.flush();
            this.onFinish();
            this.sink.close();
        }
    }
}
