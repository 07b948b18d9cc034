/*
 * A subclass installs its provider in initialize, given a password, and may keep it in provider.
 */
package LanteZa;

/**
 * Installs a security provider into java.security.Security.
 */
public abstract class CryptoProviderSetup {
	protected SecurityProvider provider;

	public abstract void initialize(String password) throws CryptoSetupException;
}
