/*
 * Passes writes into a BlockBuffer and writes blocks to an output stream through writeBlock. The
 * buffer and the stream are joined only through the buffer's listener, which is set outside this
 * class. The catches turn an UncheckedIOException thrown by that listener back into its
 * IOException cause.
 */
package LanteZa;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Writes bytes into a block buffer; the blocks the buffer hands its listener are written to the
 * stream with writeBlock. A listener's failure to write a block comes back as an IOException.
 */
class BlockWriter {
    private final OutputStream stream;
    private final BlockBuffer buffer;

    BlockWriter(OutputStream stream, BlockBuffer buffer) {
        this.stream = stream;
        this.buffer = buffer;
    }

    void write(byte[] data, int offset, int length) throws IOException {
        try {
            this.buffer.write(data, offset, length);
        } catch (UncheckedIOException e) {
            // getCause of an UncheckedIOException is the IOException it wraps, so callers see the
            // checked exception.
            throw e.getCause();
        }
    }

    void writeBlock(byte[] block, int length) throws IOException {
        // Always writes from offset 0, matching BlockBuffer, which hands its listener the block
        // from offset 0.
        this.stream.write(block, 0, length);
    }

    /**
     * Hands the buffer's partial block on, then flushes the stream.
     */
    void flush() throws IOException {
        try {
            this.buffer.flush();
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
        // The stream is flushed only after the buffer has handed on its partial block, so those
        // bytes reach the stream before the flush.
        this.stream.flush();
    }
}
