/*
 * Runs the download, update and shared-link handlers against box. It checks the single row each
 * one returns and the files they write. It also checks the refusals for bad inputs, disabled disk
 * access and API errors.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;

class BoxProceduresTest extends BoxApiTest {
	private static DataRecord run(ToolHandler handler, TaskContext context) throws DriverException {
		handler.execute(context);
		// Every procedure here must push exactly one row.
		assertEquals(1, context.getResult().getRows().size());
		return context.getResult().getRows().get(0);
	}

	private static String file(String name, String... versions) {
		// Each string in versions is uploaded as a new version of the file, in order.
		String id = box.add("files", "0", name);
		for (String content : versions) {
			box.addVersion(id, content.getBytes(StandardCharsets.UTF_8));
		}
		return id;
	}

	@Test
	void downloadFile() throws Exception {
		// UseSimpleName drops the colon and the question mark when saving, so a: b?.txt is saved
		// as a b.txt.
		String fileId = file("a: b?.txt");
		String firstVersion = box.addVersion(fileId, "first".getBytes(StandardCharsets.UTF_8));
		box.addVersion(fileId, "second".getBytes(StandardCharsets.UTF_8));

		DataRecord row = run(new BoxFileDownloader(), context("FileID", fileId, "DownloadTo", folder.toString(), "UseSimpleName", "true"));
		// Without FileVersionID the latest version, second, is downloaded.
		assertEquals("second", Files.readString(folder.resolve("a b.txt")));
		assertEquals("true", row.get("Success"));

		row = run(new BoxFileDownloader(), context("FileID", fileId, "FileVersionID", firstVersion));
		// With FileVersionID and no DownloadTo, that version comes back Base64-encoded in
		// FileData.
		assertEquals(Base64.getEncoder().encodeToString("first".getBytes(StandardCharsets.UTF_8)), row.get("FileData"));

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		TaskContext context = context("FileID", fileId);
		// A stream under stream:FileStream receives the bytes instead, and FileData stays null.
		context.setAttribute("stream:FileStream", stream);
		row = run(new BoxFileDownloader(), context);
		assertEquals("second", stream.toString(StandardCharsets.UTF_8));
		assertEquals(null, row.get("FileData"));
	}

	@Test
	void updateFile() throws Exception {
		String fileId = file("draft.txt", "text");
		DataRecord row = run(new FileUpdater(), context("FileID", fileId, "NewName", "final.txt", "Description", "done", "Tags", "a,b"));
		// Only id and Success come back, in that order.
		assertEquals(List.of("id", "Success"), row.getNames());
		assertEquals(fileId, row.get("id"));

		// Downloading without UseSimpleName saves the file under its new name, which shows that
		// the rename took effect.
		run(new BoxFileDownloader(), context("FileID", fileId, "DownloadTo", folder.toString()));
		assertEquals("text", Files.readString(folder.resolve("final.txt")));
	}

	@Test
	void shareAnItem() throws Exception {
		String fileId = file("shared.txt", "text");
		// Asks for open access with a password and with both download and preview allowed.
		DataRecord row = run(new SharedLinkHandler(), context("ItemId", fileId, "ItemType", "file", "Access", "open",
				"Password", "secret", "Can_Download", "true", "Can_Preview", "true"));
		assertEquals(List.of("url", "download_url", "effective_access", "is_password_enabled", "unshared_at",
				"download_count", "preview_count", "Success"), row.getNames());
		// The link is served from box's origin under /s/.
		assertTrue(row.get("url").startsWith(box.getOrigin() + "/s/"));
		assertEquals("open", row.get("effective_access"));
		assertEquals("true", row.get("is_password_enabled"));
		// Success here is True with a capital, unlike the download's true.
		assertEquals("True", row.get("Success"));
	}

	@Test
	void refusedInputs() throws Exception {
		String fileId = file("kept.txt", "text");
		// An empty FileID counts as missing, and the message spells it FileId.
		assertEquals("FileId is required.", assertThrows(DriverException.class,
				() -> new BoxFileDownloader().execute(context("FileID", ""))).getMessage());

		Path inside = Files.createDirectory(folder.resolve("in"));
		DriverException outside = assertThrows(DriverException.class, () -> new BoxFileDownloader()
				.execute(context("FileID", fileId, "DownloadTo", inside.toString(), "Name", "../out.txt")));
		assertEquals("The file name resolves to a location outside of DownloadTo.", outside.getMessage());
		assertFalse(Files.exists(folder.resolve("out.txt")));

		TaskContext noDisk = context("FileID", fileId, "DownloadTo", inside.toString());
		// getConnection returns the connection's own properties, so turning diskio off here
		// reaches the handler, which then refuses to write.
		noDisk.getConnection().set("diskio", "false");
		assertThrows(DriverException.class, () -> new BoxFileDownloader().execute(noDisk));

		DriverException missing = assertThrows(DriverException.class,
				() -> new BoxFileDownloader().execute(context("FileID", "999")));
		// box has no file 999, so the download fails with its 404.
		assertEquals("404", missing.getCode());
		assertEquals("Not Found", missing.getMessage());

		assertEquals("Column FileID is required", assertThrows(DriverException.class,
				() -> new FileUpdater().execute(context("NewName", "x.txt"))).getMessage());
		assertEquals("At least 1 parameter needs to be specified to execute this operation!", assertThrows(
				DriverException.class, () -> new FileUpdater().execute(context("FileID", fileId))).getMessage());
	}
}
