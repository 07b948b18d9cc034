/*
 * Installs a security provider named "BCFIPS", built with the caller's password, when initialized.
 */
package LanteZa;

public class BcfipsProviderSetup extends CryptoProviderSetup {
	/// <see cref="CryptoProviderSetup.initialize"/>
	@Override
	public void initialize(String password) throws CryptoSetupException {
		provider = new SecurityProvider(password, "BCFIPS");
		provider.install();
	}
}
