package LanteZa;

/**
 * A connection of the driver: its properties (such as AccessToken and ApiOrigin) and the access
 * checks they set.
 */
public class DriverConnection {
	private final DataRecord properties = new DataRecord();

	public DataRecord getProperties() {
		return properties;
	}

	/**
	 * Refuses the access (such as diskio) when the connection's property of that name is false, and
	 * allows it otherwise.
	 */
	public void checkAccess(String access, String operation) throws DriverException {
		if (!StringUtil.toBoolean(properties.get(access), true)) {
			throw ErrorFactory.create(operation, "The connection does not allow {0} access.", access);
		}
	}
}
