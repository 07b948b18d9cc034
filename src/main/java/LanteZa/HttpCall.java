/*
 * Sends one request described by an HttpRequest and handles its reply. execute opens the
 * connection, sets the method and headers, writes the optional body, and then reads the status and
 * headers. Errors become DriverExceptions, and find pulls the message and code out of a JSON error
 * body. A successful body goes to the request's stream and to the response handler; close
 * disconnects afterwards.
 */
package LanteZa;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * One HTTP exchange over java.net. The response body goes to the response handler, and to the
 * request's output stream when it has one; a Box error (status 400 and up) is thrown as a
 * DriverException with the message and status found at the error and status paths of the request's
 * settings.
 */
public class HttpCall {
	private final HttpRequest request;
	private final DataRecord responseHeaders = new DataRecord();
	/**
	 * The handler must be set before a successful execute, which passes the body to it.
	 */
	private ResponseHandler responseHandler;
	private byte[] body;
	private HttpURLConnection connection;
	private int statusCode;

	public HttpCall(HttpRequest request) {
		this.request = request;
	}

	public void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public void setBody(String body) {
		this.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void execute(String method) throws DriverException {
		try {
			connection = (HttpURLConnection) URI.create(request.getUrl()).toURL().openConnection();
			connection.setRequestMethod(method);
			DataRecord headers = request.getHeaders();
			for (String name : headers.getNames()) {
				connection.setRequestProperty(name, headers.get(name));
			}
			if (body != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			// getResponseCode sends the request and waits for the reply, so the headers and body
			// must be written before it.
			statusCode = connection.getResponseCode();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				// The null key holds the status line; a header that repeats has its values joined
				// with commas.
				if (header.getKey() != null) {
					responseHeaders.set(header.getKey(), String.join(", ", header.getValue()));
				}
			}
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			// A missing error stream counts as an empty body.
			byte[] content = in == null ? new byte[0] : in.readAllBytes();
			if (statusCode >= 400) {
				String text = new String(content, StandardCharsets.UTF_8);
				String message = find(text, "errorpaths");
				String code = find(text, "statuspaths");
				// The code falls back to the status number, and the message to HTTP, the status
				// and the raw body, as in HTTP 404: Not found.
				throw new DriverException(code.isEmpty() ? String.valueOf(statusCode) : code,
						message.isEmpty() ? "HTTP " + statusCode + ": " + text : message);
			}
			if (request.getOutputStream() != null) {
				request.getOutputStream().write(content);
			}
			responseHandler.setContent(content);
		} catch (IOException | IllegalArgumentException e) {
			throw new DriverException(e);
		}
	}

	/**
	 * The texts found in the JSON at the paths stored under the setting, joined by spaces.
	 */
	private String find(String json, String setting) {
		// The setting must hold a String array or nothing; with nothing the result is empty.
		String[] paths = (String[]) request.getSettings().getObject(setting);
		List<String> found = new ArrayList<String>();
		try {
			JsonNode root = JsonResultParser.read(json);
			for (int i = 0; paths != null && i < paths.length; i++) {
				for (JsonNode node : JsonResultParser.find(root, paths[i])) {
					if (node.isValueNode()) {
						found.add(node.asText());
					}
				}
			}
		} catch (DriverException e) {
			// A body that is not JSON holds no message.
		}
		return String.join(" ", found);
	}

	public DataRecord getResponseHeaders() {
		return responseHeaders;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
		}
	}
}
