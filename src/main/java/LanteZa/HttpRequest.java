/*
 * Gathers what HttpCall needs for one request: a URL resolved through the request options, a
 * header record filled by the named setters, the settings record and an optional response stream.
 */
package LanteZa;

import java.io.OutputStream;

/**
 * An HTTP request: its URL, its headers, the settings it is made with (the error paths among them)
 * and, when set, the stream its response body goes to.
 */
public class HttpRequest {
	private final DataRecord settings;
	private final RequestOptions options;
	private final DataRecord headers = new DataRecord();
	private String url;
	private OutputStream outputStream;

	public HttpRequest(DataRecord settings, RequestOptions options) {
		this.settings = settings;
		this.options = options;
	}

	public void setUrl(String url) {
		// The stored URL is what options.resolve returns, not the text as given.
		this.url = options.resolve(url);
	}

	public void setHeader(String name, String value) {
		headers.set(name, value);
	}

	public void setAuthorization(String value) {
		// Authorization and the other named setters all go through setHeader, so they fill the
		// same header record.
		setHeader("Authorization", value);
	}

	public void setAccept(String value) {
		setHeader("Accept", value);
	}

	public void setContentType(String value) {
		setHeader("Content-Type", value);
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	String getUrl() {
		return url;
	}

	DataRecord getHeaders() {
		return headers;
	}

	DataRecord getSettings() {
		return settings;
	}

	OutputStream getOutputStream() {
		return outputStream;
	}
}
