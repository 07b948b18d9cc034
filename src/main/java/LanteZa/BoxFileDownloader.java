package LanteZa;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/// <summary>Download box file by id</summary>
public class BoxFileDownloader implements ToolHandler {
	/// <summary>
	/// Error message json paths.
	/// </summary>
	public static final String[] ErrorPaths = {
			"/json/message",
			"/json/context_info/errors/*/message"
	};

	/// <summary>
	/// Status json paths.
	/// </summary>
	public static final String[] StatusPaths = {
			"/json/status"
	};

	/// <see cref="ToolHandler.execute"/>
	@Override
	public void execute(ToolContext context) throws ToolException {
		// Writing to disk needs the diskio access check; without DownloadTo this check is skipped.
		DriverConnection connection = (DriverConnection) context.getObject("connection");
		if (!DriverUtils.isNullOrEmpty(context.getInput("DownloadTo"))) {
			connection.checkAccess("diskio", "DownloadFile");
		}
		RequestSettings request = context.getSettings();
		DriverUtils.applyInputs(context.getInputs(), request, false);
		DriverUtils.setResponsePaths(request, ErrorPaths, StatusPaths);

		String downloadTo = context.getInput("DownloadTo");
		OutputStream fileStream = (OutputStream) context.getObject("stream:FileStream");
		HttpRequest httpRequest = new HttpRequest(request, ContextHelper.getHttpOptions(context));

		httpRequest.setAuthorization("Bearer " + request.get("accesstoken"));

		httpRequest.setAccept("*/*");
		httpRequest.setHeader("Expect", "100-Continue");
		httpRequest.setHeader("Proxy-Connection", "Keep-Alive");
		// When a stream is supplied, the response body goes to it instead of being kept only in
		// memory.
		if (fileStream != null) {
			httpRequest.setOutputStream(fileStream);
		}

		String asUser = context.getInput("AsUserId");
		if (!DriverUtils.isNullOrEmpty(asUser)) {
			httpRequest.setHeader("As-User", asUser);
		}

		String fileId = context.getInput("FileID");
		if (DriverUtils.isNullOrEmpty(fileId)) {
			throw new ToolException("", "FileId is required.");
		}

		String fileVersionId = context.getInput("FileVersionID");
		// An empty FileVersionID adds no query string, so the current file content is requested.
		String fileVersionQueryParam = DriverUtils.isNullOrEmpty(fileVersionId) ? "" : (new StringBuilder("?version=").append(fileVersionId).toString());
		httpRequest.setUrl((new StringBuilder("https://api.box.com/2.0/files/")
				.append(fileId)
				.append("/content")
				.append(fileVersionQueryParam)
				.toString()));
		HttpCall httpSession = new HttpCall(httpRequest);
		ResponseHandler responseHandler = new ResponseHandler();
		httpSession.setHandler(responseHandler);
		byte[] responseBuffer = null;
		try {
			responseBuffer = responseHandler.send(httpSession, "GET");
		} finally {
			httpSession.close();
		}

		String fileName = context.getInput("Name");
		// With no Name input, the name comes from the third ';' part of content-disposition, after
		// "''", with quotes removed, then unescaped. For example, attachment; filename="a.txt";
		// filename*=UTF-8''a%20b.txt gives a%20b.txt before unescaping.
		if (DriverUtils.isNullOrEmpty(fileName)) {
			String disposition = (String) httpSession.getResponseHeaders().get("content-disposition");
			String[] parts = DriverUtils.split(disposition, ';');
			fileName = DriverUtils.splitByString(parts[2], "''")[1];
			fileName = DriverUtils.replace(fileName, "\"", "");
			fileName = DriverUtils.unescape(fileName);
		}

		// Sanitizing happens only when UseSimpleName is true; otherwise the name is used as
		// received.
		if (DriverUtils.parseBoolean(context.getInput("UseSimpleName"), false)) {
			fileName = sanitizeFileName(fileName);
		}

		context.getResult().selectColumns("*");
		if (!DriverUtils.isNullOrEmpty(downloadTo)) {
			String downloadFolder = downloadTo;
			// Avoids a doubled separator when DownloadTo already ends with one.
			if (DriverUtils.endsWith(downloadTo, File.separator, true)) {
				downloadTo = downloadTo + fileName;
			} else {
				downloadTo = downloadTo + File.separator + fileName;
			}
			// The name can come from the response header, so it may contain ".." and leave the
			// folder; such paths are refused before anything is written.
			if (!isInsideFolder(downloadFolder, downloadTo)) {
				throw new ToolException("", "The file name resolves to a location outside of DownloadTo.");
			}
			DiskWriter.write(context, responseBuffer, downloadTo, 2);
		} else if (fileStream == null) {
			context.setOutput("FileData", DriverUtils.encodeBytes(responseBuffer));
		}
		context.setOutput("Success", "true");

		context.flush();
	}

	/**
	 * remove the invalid char in file name,such like "*<>|/"
	 *
	 **/
	public String sanitizeFileName(String fileName) {
		String[] badStrs = new String[]{"/", "\\", ":", "*", "?", "<", ">", "|"};
		for (String badStr : badStrs) {
			fileName = DriverUtils.replace(fileName, badStr, "");
		}
		return fileName;
	}

	private static boolean isInsideFolder(String folder, String path) {
		// Canonical paths resolve "." and ".." before the prefix test. An IOException counts as
		// outside.
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator keeps "/data/out" from matching "/data/outside/x".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/// <see cref="ToolHandler.getInfo"/>
	@Override
	public String getInfo() {
		return null;
	}
}
