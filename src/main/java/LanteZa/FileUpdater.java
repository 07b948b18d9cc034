/*
 * Updates one remote file by id. execute reads the inputs into fields and validates them, then
 * sends a PUT to files/{id} with a JSON body built from the non-empty fields. It keeps the HTTP
 * status and parses the response with this object as its callback. filterAttributes then uses that
 * stored status to cut a successful output down to its id plus a Success flag.
 */
package LanteZa;

import java.util.ArrayList;

public class FileUpdater implements ToolHandler, MetadataCallback {
	private String[] tagNames;
	private String tags;
	private String canDownload;
	private String description;
	private String parentId;
	private String newName;
	private int statusCode;

	@Override
	public void execute(TaskContext context) throws DriverException {
		String fileId = context.getInput("FileID");
		this.newName = context.getInput("NewName");
		this.parentId = context.getInput("Parent");
		this.description = context.getInput("description");
		this.canDownload = context.getInput("CanDownload");
		this.tags = context.getInput("tags");
		// FileID is required, and at least one of the five update inputs must be non-empty,
		// otherwise no request is sent.
		if (StringUtil.isNullOrEmpty(fileId)) {
			throw ErrorFactory.create("Box | UpdateResource", "Column {0} is required",
					new Object[] { "FileID" });
		} else if (StringUtil.isNullOrEmpty(this.newName)
				&& StringUtil.isNullOrEmpty(this.parentId)
				&& StringUtil.isNullOrEmpty(this.description)
				&& StringUtil.isNullOrEmpty(this.canDownload)
				&& StringUtil.isNullOrEmpty(this.tags)) {
			throw new DriverException("UpdateFile",
					"At least 1 parameter needs to be specified to execute this operation!");
		} else {
			if (!StringUtil.isNullOrEmpty(this.tags)) {
				// Tags are comma-separated, so "a,b" becomes tags[0]=a and tags[1]=b in the body.
				this.tagNames = StringUtil.split(this.tags, ",");
			}

			RestRequest request = new RestRequest(context);
			request.setMethod("PUT");
			request.setPath("files/" + fileId);
			request.setBody(this.buildRequestBody());
			request.send();
			// Stored for filterAttributes, which has no access to the request.
			this.statusCode = request.getStatusCode();
			JsonResultParser response = new JsonResultParser(context);
			response.setCallback(this);
			response.parse(request.getResponse());
		}
	}

	/**
	 * Only non-empty fields are written, each as text, including CanDownload.
	 */
	private String buildRequestBody() throws DriverException {
		JsonBuilder requestBody = new JsonBuilder();
		if (!StringUtil.isNullOrEmpty(this.newName)) {
			requestBody.set("/json/name", this.newName, JsonValueTypes.TEXT);
		}
		if (!StringUtil.isNullOrEmpty(this.description)) {
			requestBody.set("/json/description", this.description, JsonValueTypes.TEXT);
		}
		if (!StringUtil.isNullOrEmpty(this.parentId)) {
			requestBody.set("/json/parent/id", this.parentId, JsonValueTypes.TEXT);
		}
		if (!StringUtil.isNullOrEmpty(this.canDownload)) {
			requestBody.set("/json/permissions/can_download", this.canDownload, JsonValueTypes.TEXT);
		}
		if (this.tagNames != null && this.tagNames.length > 0) {
			int i = 0;
			for (String s : this.tagNames) {
				requestBody.set("/json/tags[" + i + "]", s, JsonValueTypes.TEXT);
				i++;
			}
		}
		return requestBody.toString();
	}

	@Override
	public String getInfo() {
		return null;
	}

	@Override
	public void addAvailableSettings(ArrayList<DataRecord> results) throws DriverException {
	}

	@Override
	public void filterAttributes(TaskContext context) throws DriverException {
		// Any status other than 200 leaves the output untouched and pushes nothing.
		if (this.statusCode == 200) {
			String[] cKeys = context.getOutput().keys();

			// The key array is taken before any removal, and every key except id (compared
			// case-insensitively) is dropped.
			for (int i = 0; i < cKeys.length; ++i) {
				if (!StringUtil.equalsIgnoreCase(cKeys[i], "id")) {
					context.getOutput().remove(cKeys[i]);
				}
			}

			context.setOutput("Success", "true");
			context.pushOutput();
		}
	}
}
