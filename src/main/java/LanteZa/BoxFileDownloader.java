/*
 * Downloads one Box file's content by id through the Box files API, optionally a given version,
 * and sends it to one of three places. It checks disk access first when DownloadTo is set, then
 * merges inputs into the settings and builds an authorized GET request. The file name comes from
 * the Name input or else from the response's content-disposition header. The content goes to a
 * file under DownloadTo, to a caller-supplied output stream, or into an encoded FileData output.
 */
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
	public void execute(TaskContext context) throws DriverException {
		DriverConnection connection = (DriverConnection) context.getAttribute("connection");
		// The access check runs before any request, so a refused disk write fails before anything
		// is downloaded.
		if (!StringUtil.isNullOrEmpty(context.getInput("DownloadTo"))) {
			connection.checkAccess("diskio", "DownloadFile");
		}
		DataRecord request = context.getSettings();
		StringUtil.mergeInputs(context.getInputs(), request, false);
		StringUtil.setErrorPaths(request, ErrorPaths, StatusPaths);

		String downloadTo = context.getInput("DownloadTo");
		OutputStream fileStream = (OutputStream) context.getAttribute("stream:FileStream");
		HttpRequest httpRequest = new HttpRequest(request, RequestOptions.forContext(context));

		httpRequest.setAuthorization("Bearer " + request.get("accesstoken"));

		httpRequest.setAccept("*/*");
		httpRequest.setHeader("Expect", "100-Continue");
		httpRequest.setHeader("Proxy-Connection", "Keep-Alive");
		if (fileStream != null) {
			httpRequest.setOutputStream(fileStream);
		}

		String asUser = context.getInput("AsUserId");
		if (!StringUtil.isNullOrEmpty(asUser)) {
			httpRequest.setHeader("As-User", asUser);
		}

		String fileId = context.getInput("FileID");
		if (StringUtil.isNullOrEmpty(fileId)) {
			throw new DriverException("", "FileId is required.");
		}

		String fileVersionId = context.getInput("FileVersionID");
		// A FileVersionID of 123 gives "?version=123", and the URL then ends in
		// "/content?version=123".
		String fileVersionQueryParam = StringUtil.isNullOrEmpty(fileVersionId) ? "" : (new StringBuilder("?version=").append(fileVersionId).toString());
		httpRequest.setUrl((new StringBuilder("https://api.box.com/2.0/files/")
				.append(fileId)
				.append("/content")
				.append(fileVersionQueryParam)
				.toString()));
		HttpCall httpSession = new HttpCall(httpRequest);
		ResponseHandler responseHandler = new ResponseHandler();
		httpSession.setResponseHandler(responseHandler);
		byte[] responseBuffer = null;
		try {
			responseBuffer = responseHandler.send(httpSession, "GET");
		} finally {
			// Closing in finally releases the call even when send throws; the response headers are
			// still read from it below.
			httpSession.close();
		}

		String fileName = context.getInput("Name");
		if (StringUtil.isNullOrEmpty(fileName)) {
			String disposition = httpSession.getResponseHeaders().get("content-disposition");
			String[] parts = StringUtil.split(disposition, ';');
			// This expects a header shaped like attachment; filename="a.txt";
			// filename*=UTF-8''a%20b.txt, where parts[2] is the filename* part and the text after
			// '' is the encoded name.
			fileName = StringUtil.split(parts[2], "''")[1];
			fileName = StringUtil.replace(fileName, "\"", "");
			fileName = StringUtil.unescape(fileName);
		}

		if (StringUtil.toBoolean(context.getInput("UseSimpleName"), false)) {
			fileName = sanitizeFileName(fileName);
		}

		context.getResult().selectColumns("*");
		if (!StringUtil.isNullOrEmpty(downloadTo)) {
			String downloadFolder = downloadTo;
			// This avoids a doubled separator: "C:\out\" plus "a.txt" gives "C:\out\a.txt", and
			// "C:\out" gives the same result.
			if (StringUtil.endsWith(downloadTo, File.separator, true)) {
				downloadTo = downloadTo + fileName;
			} else {
				downloadTo = downloadTo + File.separator + fileName;
			}
			// A name holding ".." segments could resolve above the folder, so the joined path is
			// compared with the original folder.
			if (!isInsideFolder(downloadFolder, downloadTo)) {
				throw new DriverException("", "The file name resolves to a location outside of DownloadTo.");
			}
			DiskWriter.write(context, responseBuffer, downloadTo, 2);
		} else if (fileStream == null) {
			context.setOutput("FileData", StringUtil.encodeBytes(responseBuffer));
		}
		context.setOutput("Success", "true");

		context.pushOutput();
	}

	/**
	 * remove the invalid char in file name,such like "*<>|/"
	 *
	 **/
	public String sanitizeFileName(String fileName) {
		String[] badStrs = new String[]{"/", "\\", ":", "*", "?", "<", ">", "|"};
		for (String badStr : badStrs) {
			fileName = StringUtil.replace(fileName, badStr, "");
		}
		return fileName;
	}

	/**
	 * Compares canonical paths and adds a trailing separator to the base, so "/data/out" does not
	 * count "/data/outside/x" as inside. A path that cannot be resolved counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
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
