/*
 * Holds the state of one operation run: inputs, settings seeded from the connection, named
 * attributes, a current output record, and the result that collects pushed rows. A handler reads
 * its inputs and settings, builds a request record, and calls send or request. exchange turns that
 * record into one HTTP call with bearer auth, optional As-User and shared-link headers, and either
 * a JSON body or a multipart upload, then lets the response handler read records back. send pushes
 * each record as a result row, while request hands each one to a RecordHandler as the current
 * output.
 */
package LanteZa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * The context an operation runs in. The caller fills its inputs and attributes (the "connection", a
 * "stream:FileStream"); its settings start as the connection's properties. The operation fills the
 * output item and pushes it to the result as a row. Names are matched ignoring case.
 */
public class TaskContext {
	private final DataRecord inputs = new DataRecord();
	private final DataRecord settings = new DataRecord();
	private final DataRecord attributes = new DataRecord();
	private final TaskResult result = new TaskResult();
	private DataRecord output = new DataRecord();

	public TaskContext(DriverConnection connection) {
		attributes.set("connection", connection);
		// Settings start as a copy of the connection's properties merged in, so a handler can read
		// a connection property such as AccessToken from its settings.
		StringUtil.mergeInputs(connection.getProperties(), settings, true);
	}

	public DataRecord getInputs() {
		return inputs;
	}

	public String getInput(String name) {
		return inputs.get(name);
	}

	public DataRecord getSettings() {
		return settings;
	}

	/**
	 * The properties of the context's connection.
	 */
	public DataRecord getConnection() {
		// Casts the attribute that the constructor stored, so replacing "connection" with another
		// kind of object makes this throw ClassCastException.
		return ((DriverConnection) getAttribute("connection")).getProperties();
	}

	public Object getAttribute(String name) {
		return attributes.getObject(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.set(name, value);
	}

	public DataRecord getOutput() {
		return output;
	}

	/**
	 * The output item's value of that name; one that the item does not have is read from the
	 * inputs, as the rows@next that a caller hands back to go on with a listing.
	 */
	public String getOutput(String name) {
		// indexOf tests whether the name is present, not its value, so a name the output holds
		// with a null value still wins over the input of that name.
		return output.indexOf(name) >= 0 ? output.get(name) : inputs.get(name);
	}

	public void setOutput(String name, String value) {
		output.set(name, value);
	}

	public void clearOutput(String name) {
		output.reset(name);
	}

	public DataRecord newRecord() {
		return new DataRecord();
	}

	/**
	 * Adds the output item to the result as a row and starts a new, empty one.
	 */
	public void pushOutput() {
		// With the default "*" selection the result keeps this very record, which is why a new
		// record replaces it instead of being cleared.
		result.add(output);
		output = new DataRecord();
	}

	/**
	 * Sends the request that the record describes and pushes each record that the handler's reader
	 * reads from the response as a row.
	 */
	public void send(ResponseHandler handler, DataRecord record) throws DriverException {
		// exchange returns every record before any is pushed, so a failure while reading pushes no
		// rows from this call.
		for (DataRecord row : exchange(handler, record)) {
			// Each row passes through pushOutput, so the result's column selection applies to it;
			// after the loop, output is a new empty record.
			output = row;
			pushOutput();
		}
	}

	/**
	 * Sends the request that the record describes and hands each record that the reader reads from
	 * the response to the handler, as the output item.
	 */
	public void request(JsonResponseReader reader, DataRecord record, RecordHandler handler) throws DriverException {
		for (DataRecord entry : requestAll(reader, record)) {
			// The entry becomes the output first, so the handler can read or change it through
			// getOutput and setOutput while it runs.
			output = entry;
			handler.processEntry(entry);
		}
		// Without this reset, the last entry would stay visible to later getOutput calls and would
		// be pushed by a later pushOutput.
		output = new DataRecord();
	}

	public DataRecord[] requestAll(JsonResponseReader reader, DataRecord record) throws DriverException {
		// Uses a plain ResponseHandler over the reader and returns the records without pushing
		// them or touching the output.
		return exchange(new ResponseHandler(reader), record);
	}

	/**
	 * One request: the record's requesttype (GET by default) to its url with its postdata, as the
	 * user asuserid and with the shared link sharedlink and its password sharedlinkpassword when
	 * they are set; with a FilePath, a multipart upload of that local file into the folder ParentId
	 * (0 by default). Its error and status paths read the message of an error response.
	 */
	private DataRecord[] exchange(ResponseHandler handler, DataRecord record) throws DriverException {
		HttpRequest request = new HttpRequest(record, RequestOptions.forContext(this));
		// The bearer token is read from the request record, not from the connection.
		request.setAuthorization("Bearer " + record.get("accesstoken"));
		if (!StringUtil.isNullOrEmpty(record.get("asuserid"))) {
			request.setHeader("As-User", record.get("asuserid"));
		}
		if (!StringUtil.isNullOrEmpty(record.get("sharedlink"))) {
			String password = record.get("sharedlinkpassword");
			// For link L and password P the header value is shared_link=L&shared_link_password=P;
			// with no password it is just shared_link=L.
			request.setHeader("BoxApi", "shared_link=" + record.get("sharedlink") + (StringUtil.isNullOrEmpty(password) ? "" : "&shared_link_password=" + password));
		}
		HttpCall call = new HttpCall(request);
		call.setResponseHandler(handler);
		// The upload branch below replaces this with POST, whatever requesttype says.
		String method = StringUtil.firstNonEmpty(record.get("requesttype"), "GET");
		// A non-empty FilePath turns the whole request into an upload, so the record's url and
		// postdata are ignored.
		if (StringUtil.isNullOrEmpty(record.get("FilePath"))) {
			request.setContentType("application/json");
			request.setUrl(record.get("url"));
			call.setBody(record.get("postdata"));
		} else {
			// The random boundary must be the same in the Content-Type header and in the body, and
			// it is unlikely to occur inside the file's bytes.
			String boundary = UUID.randomUUID().toString();
			request.setContentType("multipart/form-data; boundary=" + boundary);
			request.setUrl("https://upload.box.com/api/2.0/files/content");
			call.setBody(multipart(boundary, Path.of(record.get("FilePath")), StringUtil.firstNonEmpty(record.get("ParentId"), "0")));
			method = "POST";
		}
		// The call is closed even when sending throws. Reading comes after the close, so the
		// handler must keep what it needs from the response during send.
		try {
			handler.send(call, method);
		} finally {
			call.close();
		}
		return handler.read(record);
	}

	/**
	 * The upload's body: its attributes, the file's name and parent folder, then the file.
	 */
	private static byte[] multipart(String boundary, Path file, String parentId) throws DriverException {
		JsonBuilder attributes = new JsonBuilder();
		// The upload's name is the file's own name, not the whole FilePath.
		attributes.set("/json/name", file.getFileName().toString(), JsonValueTypes.TEXT);
		attributes.set("/json/parent/id", parentId, JsonValueTypes.TEXT);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			// For boundary B the body is --B, the attributes part, --B, the file part, and finally
			// --B-- to close it, with each header line ended by CRLF.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"attributes\"\r\n\r\n" + attributes
					+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getFileName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// The whole file is read into memory; a missing or unreadable file turns into the
			// DriverException below.
			body.write(Files.readAllBytes(file));
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new DriverException(e);
		}
		return body.toByteArray();
	}

	public TaskResult getResult() {
		return result;
	}
}
