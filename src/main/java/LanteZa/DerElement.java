/*
 * Decodes and encodes a single DER element with a one-byte tag. decode checks the tag, reads the
 * length, sets contentEnd and hands the content to decodeContent. Subclasses override
 * decodeContent to read nested parts and close with finishDecode.
 */
package LanteZa;

import java.util.Arrays;

/**
 * One DER element: its tag and, when primitive, its content (value). A constructed element
 * overrides encode and decodeContent to write and read its parts.
 */
class DerElement {
    int tag;
    byte[] value = new byte[0];
    boolean decoded;
    /**
     * The end of this element's content, set before decodeContent so that the parts can check they
     * filled it exactly.
     */
    protected int contentEnd;
    private boolean present;

    public void encode(DerEncoder output) throws EncodingException {
        output.write(tag, value);
    }

    /**
     * Reads the element at offset when its tag is there; returns the position after it, or offset
     * when it isn't there or not whole (decoded is false then).
     */
    int decode(byte[] input, int offset) {
        decoded = false;
        if (offset + 2 > input.length || peekTag(input, offset) != tag) {
            return offset;
        }
        // In the short form, a byte below 0x80 is the length; otherwise its low bits count the
        // length bytes that follow, so 81 C8 means 200.
        int length = input[offset + 1] & 0xFF;
        int start = offset + 2;
        if (length >= 0x80) {
            int count = length & 0x7F;
            length = 0;
            for (int i = 0; i < count && start < input.length; i++) {
                length = (length << 8) | (input[start++] & 0xFF);
            }
        }
        // The length is refused when it went negative, as when four length bytes start with a set
        // top bit, or when it runs past the input.
        if (length < 0 || start + length > input.length) {
            return offset;
        }
        contentEnd = start + length;
        return decodeContent(input, start);
    }

    protected int decodeContent(byte[] input, int offset) {
        value = Arrays.copyOfRange(input, offset, contentEnd);
        return finishDecode(input, contentEnd);
    }

    /** Ends the decoding at offset: the element is decoded when its parts filled its length. */
    protected int finishDecode(byte[] input, int offset) {
        decoded = offset == contentEnd;
        return offset;
    }

    int peekTag(byte[] input, int offset) {
        return input[offset] & 0xFF;
    }

    /** The element is written and read under this tag (an Extension's critical flag: BOOLEAN, 1). */
    void setContextTag(int tag) {
        this.tag = tag;
    }

    boolean isPresent() {
        return present;
    }

    void setPresent(boolean present) {
        this.present = present;
    }
}
