package LanteZa;

import java.nio.charset.StandardCharsets;

/**
 * Keeps the body of the response to an HTTP call.
 */
public class ResponseHandler {
	private byte[] content = new byte[0];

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

	public String getContent() {
		return new String(content, StandardCharsets.UTF_8);
	}
}
