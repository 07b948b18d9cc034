/*
 * Buffers a response body as bytes. setContent stores it, send runs the call and returns whatever
 * was stored, getContent decodes it as UTF-8, and read passes that text to the JSON reader given
 * at construction.
 */
package LanteZa;

import java.nio.charset.StandardCharsets;

/**
 * Keeps the body of the response to an HTTP call, and reads records from it with its reader.
 */
public class ResponseHandler {
	private final JsonResponseReader reader;
	/**
	 * Starts empty, so send returns an empty array when nothing has stored a body.
	 */
	private byte[] content = new byte[0];

	public ResponseHandler() {
		this(null);
	}

	public ResponseHandler(JsonResponseReader reader) {
		this.reader = reader;
	}

	/**
	 * Sends the call with the method and returns the response body.
	 */
	public byte[] send(HttpCall call, String method) throws DriverException {
		call.execute(method);
		return content;
	}

	void setContent(byte[] content) {
		this.content = content;
	}

	DataRecord[] read(DataRecord settings) throws DriverException {
		return reader.read(getContent(), settings);
	}

	public String getContent() {
		return new String(content, StandardCharsets.UTF_8);
	}
}
