/*
 * Wraps a bc-fips provider that is created at construction; install registers it with the JCA only
 * when no provider of the given name is registered yet.
 */
package LanteZa;

import java.security.Provider;
import java.security.Security;

import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;

/**
 * The bc-fips provider. The password is the provider's configuration string; with none it takes
 * its defaults. install adds it to java.security.Security under its name, once.
 */
class SecurityProvider {
	private final Provider provider;
	private final String name;

	SecurityProvider(String password, String name) throws CryptoSetupException {
		this.name = name;
		try {
			// The provider throws IllegalArgumentException when it rejects the configuration
			// string; that is turned into CryptoSetupException with the same message.
			provider = StringUtil.isNullOrEmpty(password) ? new BouncyCastleFipsProvider() : new BouncyCastleFipsProvider(password);
		} catch (IllegalArgumentException e) {
			throw new CryptoSetupException(StringUtil.getMessage(e));
		}
	}

	void install() {
		if (Security.getProvider(name) == null) {
			// addProvider places it last in the preference order.
			Security.addProvider(provider);
		}
	}
}
