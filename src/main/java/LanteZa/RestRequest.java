/*
 * Sends one JSON request to the API with the context's access token as a bearer token, then keeps
 * the status code and the body for the caller to read.
 */
package LanteZa;

/**
 * A request to the Box API, its path relative to the API root (https://api.box.com/2.0/), sent with
 * the access token of the context's settings.
 */
public class RestRequest {
	private final TaskContext context;
	/**
	 * GET unless setMethod is called.
	 */
	private String method = "GET";
	private String path;
	private String body;
	private int statusCode;
	private String response;

	public RestRequest(TaskContext context) {
		this.context = context;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void send() throws DriverException {
		HttpRequest request = new HttpRequest(context.getSettings(), RequestOptions.forContext(context));
		request.setAuthorization("Bearer " + context.getSettings().get("accesstoken"));
		request.setContentType("application/json");
		// The path is appended to the versioned root as given, so a path with a leading slash
		// gives a double slash after 2.0.
		request.setUrl("https://api.box.com/2.0/" + path);
		HttpCall call = new HttpCall(request);
		ResponseHandler handler = new ResponseHandler();
		call.setResponseHandler(handler);
		call.setBody(body);
		try {
			handler.send(call, method);
		} finally {
			// The call is closed even when sending throws. The status and body are read after the
			// close, and when sending throws they keep their previous values.
			call.close();
		}
		statusCode = call.getStatusCode();
		response = handler.getContent();
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponse() {
		return response;
	}
}
