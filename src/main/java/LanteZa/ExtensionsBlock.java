/*
 * Encodes its items into a scratch DER encoder in list order, wraps the result with tag 48 and
 * writes it to the output. Any item that is not a SequenceCodec throws an EncodingException.
 * createExtension supplies new SequenceCodec items.
 */
package LanteZa;

class ExtensionsBlock extends EncodableCollection {

    public ExtensionsBlock() {
        tag = 48;
    }

    @Override
    public void encode(DerEncoder output) throws EncodingException {
        DerEncoder bl = new DerEncoder();
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i) instanceof SequenceCodec))
                throw new EncodingException(222, "Type validation error in Extensions.");
            ((SequenceCodec) items.get(i)).encode(bl);
        }
        bl.wrap(tag);
        output.write(bl.toByteArray());
    }

    @Override
    protected DerElement createExtension() {
        return new SequenceCodec();
    }

}
