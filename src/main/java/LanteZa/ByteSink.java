/*
 * Declares a byte output with range writes, flushing and a settable data listener.
 */
package LanteZa;

public interface ByteSink {
	void write(byte[] data, int offset, int length);

	void writeFully(byte[] data, int offset, int length);

	void flush();

	void setListener(DataListener listener);
}
