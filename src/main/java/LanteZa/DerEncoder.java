/*
 * Collects DER bytes in a buffer. wrap turns everything written so far into the content of one
 * enclosing element, so nested structures are built inner parts first.
 */
package LanteZa;

import java.io.ByteArrayOutputStream;

/**
 * The DER writer: collects encoded elements, and wraps all it holds in a tag and length.
 */
class DerEncoder {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    void write(byte[] bytes) {
        buffer.writeBytes(bytes);
    }

    /** Writes one element: the tag, the length (short or long form) and the content. */
    void write(int tag, byte[] content) {
        buffer.write(tag);
        int length = content.length;
        if (length < 0x80) {
            buffer.write(length);
        } else {
            // The count of length bytes is the bit length rounded up to whole bytes: 200 gives 1
            // (81 C8), and 300 gives 2 (82 01 2C).
            int count = (39 - Integer.numberOfLeadingZeros(length)) / 8;
            buffer.write(0x80 | count);
            for (int i = count - 1; i >= 0; i--) {
                buffer.write(length >>> (8 * i));
            }
        }
        buffer.writeBytes(content);
    }

    void wrap(int tag) {
        byte[] content = buffer.toByteArray();
        buffer.reset();
        write(tag, content);
    }

    byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
