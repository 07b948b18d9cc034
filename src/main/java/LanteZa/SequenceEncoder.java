/*
 * Encodes and decodes a tagged element made of a header, a body and a footer part, in that order.
 */
package LanteZa;

class SequenceEncoder extends DerElement {
	HeaderField headerPart = new HeaderField();
	BodyField bodyPart = new BodyField();
	FooterField footerPart = new FooterField();

	public SequenceEncoder() {
		super.tag = 48;
	}

	@Override
	public void encode(DerEncoder stream) throws EncodingException {
		// Parts go to a separate encoder first, so the tag wrap covers all three before one write
		// to the stream.
		DerEncoder local = new DerEncoder();
		this.headerPart.encode(local);
		this.bodyPart.encode(local);
		this.footerPart.encode(local);

		local.wrap(super.tag);

		stream.write(local.toByteArray());
	}

	@Override
	protected int decodeContent(byte[] b, int position) {
		// Decoding stops at the first part that fails and returns its position; finishDecode runs
		// only after all three parts decode.
		int p = this.headerPart.decode(b, position);
		if (!this.headerPart.decoded) {
			return p;
		} else {
			int q = this.bodyPart.decode(b, p);
			if (!this.bodyPart.decoded) {
				return q;
			} else {
				int r = this.footerPart.decode(b, q);
				return !this.footerPart.decoded ? r : super.finishDecode(b, r);
			}
		}
	}
}
