/*
 * Encodes and decodes an element made of a header field, an optional element with context tag 1
 * and a body field, under outer tag 48. encode writes the parts in that order into a separate
 * encoder and wraps them in the tag. decodeContent reads them in the same order and returns the
 * offset reached as soon as a part is not fully decoded. Whether the optional element is present
 * is decided once, by peeking at the tag that follows the header.
 */
package LanteZa;

class SequenceCodec extends DerElement {
    HeaderField header = new HeaderField();
    DerElement optionalElement = new DerElement();
    BodyField body = new BodyField();
    private boolean optionalChecked = false;

    public SequenceCodec() {
        this.tag = 48;
        this.optionalElement.setContextTag(1);
    }

    @Override
    public void encode(DerEncoder outputStream) throws EncodingException {
        DerEncoder content = new DerEncoder();
        this.header.encode(content);
        if (this.optionalElement.isPresent()) {
            this.optionalElement.encode(content);
        }
        this.body.encode(content);
        content.wrap(this.tag);
        byte[] contentBytes = content.toByteArray();
        outputStream.write(contentBytes);
    }

    @Override
    protected int decodeContent(byte[] input, int offset) {
        int length = this.header.decode(input, offset);
        if (this.header.decoded) {
            // optionalChecked is never reset, so later decodes on this instance reuse the first
            // presence decision.
            if (!this.optionalChecked) {
                // When the header ends at the end of the input, it returns before checking, so the
                // presence check waits for a call that has more bytes.
                if (length >= input.length) {
                    return length;
                }
                this.resolveOptional(input, length);
            }
            if (this.optionalElement.isPresent()) {
                length = this.optionalElement.decode(input, length);
            }
            int end = this.body.decode(input, length);
            if (!this.body.decoded) {
                return end;
            }
            return this.finishDecode(input, end);
        }
        return length;
    }

    // The optional element is present only when the tag at this position reads as 1.
    private void resolveOptional(byte[] input, int offset) {
        if (this.peekTag(input, offset) == 1) {
            this.optionalElement.setPresent(true);
        } else {
            this.optionalElement.setPresent(false);
        }
        this.optionalChecked = true;
    }
}
