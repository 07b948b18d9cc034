/*
 * Covers small I/O and record classes. BufferedEncodingStream hands fixed-size blocks to both an
 * output stream and a callback. HeaderRecord is checked for its defaults and setters, and
 * SerializedBlock for a write and read back. PendingCall holds a queued call for a StatementTarget
 * and releases a resource. BoundedInputStream reads a window of a stream, and FileListingLine
 * splits a line by a format of field keywords.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StreamsAndRecordsTest {
	@Test
	void bufferedEncodingStream() throws IOException {
		List<Integer> blocks = new ArrayList<Integer>();
		// Records the length of every block write so the test can see how the data was cut.
		ByteArrayOutputStream out = new ByteArrayOutputStream() {
			@Override
			public void write(byte[] b, int off, int len) {
				blocks.add(len);
				super.write(b, off, len);
			}
		};
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		BufferedEncodingStream stream = new BufferedEncodingStream(out, 4, (buffer, offset, length) -> seen.write(buffer, offset, length));
		stream.write("0123456".getBytes(StandardCharsets.US_ASCII));
		stream.write('7');
		stream.write("89".getBytes(StandardCharsets.US_ASCII));
		// With a block size of 4, the ten bytes written in three calls reach the output as two
		// blocks of 4; the last 2 stay buffered until close. The callback sees exactly what the
		// output gets.
		assertEquals("01234567", out.toString(StandardCharsets.US_ASCII));
		assertEquals("01234567", seen.toString(StandardCharsets.US_ASCII));

		stream.close();
		assertEquals(List.of(4, 4, 2), blocks);
		assertEquals("0123456789", out.toString(StandardCharsets.US_ASCII));
		assertEquals("0123456789", seen.toString(StandardCharsets.US_ASCII));

		// A block the stream cannot take fails the write that filled it, and the close that flushes the rest.
		OutputStream full = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		};
		// Writing 5 bytes fills a block of 4, so that write fails at once. Writing 3 fills no
		// block, so only close, which flushes them, fails.
		assertEquals("disk full", assertThrows(IOException.class, () -> new BufferedEncodingStream(full, 4, (buffer, offset, length) -> {}).write(new byte[5])).getMessage());
		BufferedEncodingStream tail = new BufferedEncodingStream(full, 4, (buffer, offset, length) -> {});
		tail.write(new byte[3]);
		assertEquals("disk full", assertThrows(IOException.class, tail::close).getMessage());
	}

	@Test
	void headerRecord() {
		HeaderRecord record = new HeaderRecord();
		// A new record starts with a modified time of 20000 and type 192. Field 10 is true, while
		// the created time, the count and field 3 are zero.
		assertEquals(20000L, record.getModifiedTime());
		assertEquals(192, record.type);
		assertTrue(record.asBoolean(record.getField(10), false));
		assertEquals(0L, record.asLong(record.getField(3), -1L));
		assertEquals(0L, record.getCreatedTime());
		assertEquals(0, record.getCount());
		assertFalse(record.isEnabled());

		// Flags are cleared first so that isDirty can show that a setter marks the record as
		// changed.
		record.flags = 0;
		assertFalse(record.isDirty());
		record.setCreatedTime(5L);
		assertTrue(record.isDirty());
		record.setModifiedTime(6L);
		record.setPayload(new byte[] {1, 2});
		record.setExpiry(7L);
		record.setEnabled(true);
		record.setHidden(true);
		record.setCount(8);
		record.setLocked(true);
		record.setReadOnly(false);
		assertEquals(5L, record.getCreatedTime());
		assertEquals(6L, record.getModifiedTime());
		assertArrayEquals(new byte[] {1, 2}, record.getField(2));
		assertEquals(7L, record.asLong(record.getField(3), 0L));
		assertTrue(record.isEnabled());
		assertTrue(record.isHidden());
		assertEquals(8, record.getCount());
		assertTrue(record.asBoolean(record.getField(9), false));
		assertFalse(record.asBoolean(record.getField(10), true));
	}

	@Test
	void serializedBlock() {
		SerializedBlock block = new SerializedBlock(new ByteReader(new SerializedBlock(300, new byte[] {1, 2, 3}).toBytes()));
		assertEquals(300, block.type);
		assertArrayEquals(new byte[] {1, 2, 3}, block.data);

		// A null data array is read back as an empty array, and a negative type survives the round
		// trip.
		block = new SerializedBlock(new ByteReader(new SerializedBlock(-2, null).toBytes()));
		assertEquals(-2, block.type);
		assertArrayEquals(new byte[0], block.data);
	}

	@Test
	void pendingCall() {
		List<String> calls = new ArrayList<String>();
		StatementTarget target = new StatementTarget() {
			public void applyIndex(int index) {
				calls.add("index " + index);
			}

			public void applyMessage(String a, String b, boolean flag, long value, String c) {
				calls.add("message " + a + b + flag + value + c);
			}

			public void applyBytes(int index, long value, byte[] bytes) {
				calls.add("bytes " + index + value + bytes.length);
			}

			public void applyAltIndex(int index) {
				calls.add("alt " + index);
			}
		};
		int[] released = {0};
		PendingCall call = new PendingCall(target, (AutoCloseable) () -> released[0]++);
		call.queueSingle(1);
		call.execute();
		// An execute with nothing queued makes no call on the target but still releases. Five
		// executes give five releases for four calls.
		call.execute();
		call.queueMulti("a", "b", true, 2L, "c");
		assertFalse(call.isEmpty());
		call.execute();
		call.queueBytes(3, 4L, new byte[5]);
		call.execute();
		call.queueAltSingle(6);
		call.execute();
		assertTrue(call.isEmpty());
		assertEquals(List.of("index 1", "message abtrue2c", "bytes 345", "alt 6"), calls);
		assertEquals(5, released[0]);
	}

	@Test
	void boundedStreamAndListingLine() throws IOException {
		InputStream data = new ByteArrayInputStream("0123456789".getBytes(StandardCharsets.US_ASCII));
		// From 0123456789, skipping 2 and reading 3 gives 234. The second stream shares the
		// underlying one, so it starts at 5, and a length of -1 reads to the end. The third, asked
		// to skip 1 on the spent stream, fails on read.
		assertEquals("234", new String(new BoundedInputStream(data, 2, 3, false).readAllBytes(), StandardCharsets.US_ASCII));
		assertEquals("56789", new String(new BoundedInputStream(data, 0, -1, true).readAllBytes(), StandardCharsets.US_ASCII));
		assertThrows(IOException.class, () -> new BoundedInputStream(data, 1, 1, true).read());

		// The time takes two whitespace-separated parts of the line, and text after the file name
		// is ignored. Each parseLine replaces the values of the one before.
		FileListingLine line = new FileListingLine("filetime filetime;filesize  filename");
		line.parseLine("2024-05-01 10:30 42 a.txt extra");
		assertEquals("2024-05-01 10:30", line.getFileTime());
		assertEquals(42L, line.getFileSize());
		assertEquals("a.txt", line.getFileName());
		line.parseLine("2024-05-02 11:00 7 b.txt");
		assertEquals("2024-05-02 11:00", line.getFileTime());
	}
}
