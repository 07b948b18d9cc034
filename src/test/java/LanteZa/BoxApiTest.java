/*
 * Base for the Box handler tests. One server in box answers HTTP for every test of a class, and
 * each test gets its own temporary folder. context builds a TaskContext whose connection carries
 * an access token and box's origin.
 */
package LanteZa;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/** What the tests of the Box handlers share: the Box API stand-in, a folder of local files, and contexts pointed at the stand-in. */
abstract class BoxApiTest {
	/**
	 * Static, so all tests of a class share one server and its stored items, and items added by
	 * one test remain for the next.
	 */
	static BoxApiStandIn box;

	@TempDir
	Path folder;

	@BeforeAll
	static void start() throws Exception {
		box = new BoxApiStandIn(0);
	}

	@AfterAll
	static void stop() {
		box.close();
	}

	/** A context as the engine makes it: a connection pointed at the stand-in, and the inputs. */
	static TaskContext context(String... inputs) {
		DriverConnection connection = new DriverConnection();
		connection.getProperties().set("AccessToken", "token");
		connection.getProperties().set("ApiOrigin", box.getOrigin());
		TaskContext context = new TaskContext(connection);
		// Inputs come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int i = 0; i < inputs.length; i += 2) {
			context.getInputs().set(inputs[i], inputs[i + 1]);
		}
		return context;
	}
}
