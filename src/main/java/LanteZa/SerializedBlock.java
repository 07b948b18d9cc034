/*
 * Serializes a block as an int type, an int length and then the data bytes.
 */
package LanteZa;

class SerializedBlock {
	public int type = 0;
	public byte[] data;

	SerializedBlock(ByteReader reader) {
		data = ByteArrays.EMPTY;
		type = reader.readInt();
		// Reads in the same order toBytes writes: type, length, then that many bytes.
		data = reader.readBytes(reader.readInt());
	}

	public SerializedBlock() {
		data = ByteArrays.EMPTY;
		type = 0;
	}

	public SerializedBlock(int type, byte[] data) {
		this.data = ByteArrays.EMPTY;
		this.type = type;
		this.data = data;
	}

	public byte[] toBytes() {
		ByteWriter writer = new ByteWriter();
		writer.writeInt(type);
		// Null data is written as length 0 with no bytes following.
		int len = data == null ? 0 : data.length;
		writer.writeInt(len);
		if (len > 0) {
			writer.writeBytes(data);
		}

		return writer.toByteArray();
	}
}
