/*
 * Holds a connection's properties record, a Session with its own new EventLog, and the fixed
 * schema and catalog names; checkAccess reads a property as a boolean flag.
 */
package LanteZa;

/**
 * A connection of the driver: its properties (such as AccessToken and ApiOrigin), the access
 * checks they set, and its session. Its tables are those of the schema Box, in the catalog def.
 */
public class DriverConnection {
	private final DataRecord properties = new DataRecord();
	private final Session session = new Session(new EventLog());

	public DataRecord getProperties() {
		return properties;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public Session getSession() {
		return session;
	}

	public String getSchemaName() {
		return "Box";
	}

	public String getCatalogName() {
		return "def";
	}

	/**
	 * Refuses the access (such as diskio) when the connection's property of that name is false, and
	 * allows it otherwise.
	 */
	public void checkAccess(String access, String operation) throws DriverException {
		// An unset property counts as true, so access is allowed until the property is set to
		// false.
		if (!StringUtil.toBoolean(properties.get(access), true)) {
			throw ErrorFactory.create(operation, "The connection does not allow {0} access.", access);
		}
	}
}
