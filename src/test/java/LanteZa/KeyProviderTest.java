/*
 * Checks the crypto setup and the Ed25519 private key type. Initializing the setup with no
 * configuration must register a provider named BCFIPS that can compute SHA-256, and an unknown
 * configuration string must fail with CryptoSetupException. The PKCS#8 encoding an EdDsaPrivateKey
 * gives must be readable by the JDK's own KeyFactory, yielding the same private bytes.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.interfaces.EdECPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class KeyProviderTest {
	@Test
	void bcfipsSetupInstallsTheProvider() throws Exception {
		new BcfipsProviderSetup().initialize(null);
		Provider provider = Security.getProvider("BCFIPS");
		assertNotNull(provider);
		assertEquals(32, MessageDigest.getInstance("SHA-256", provider).digest(new byte[1]).length);
	}

	@Test
	void aConfigurationThatBcfipsDoesNotKnowIsRefused() {
		assertThrows(CryptoSetupException.class, () -> new BcfipsProviderSetup().initialize("secret"));
	}

	@Test
	void ed25519EncodingIsAcceptedByTheJdk() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
		byte[] privateBytes = ((EdECPrivateKey) pair.getPrivate()).getBytes().orElseThrow();
		byte[] publicInfo = pair.getPublic().getEncoded();
		// An X.509 encoding of an Ed25519 public key ends with the 32 raw key bytes, so the last
		// 32 bytes of getEncoded are the public key.
		byte[] publicBytes = Arrays.copyOfRange(publicInfo, publicInfo.length - 32, publicInfo.length);
		EdDsaPrivateKey key = new EdDsaPrivateKey(privateBytes, publicBytes, "Ed25519", new EdCurveSpec("Ed25519"));

		EdECPrivateKey decoded = (EdECPrivateKey) KeyFactory.getInstance("Ed25519")
				.generatePrivate(new PKCS8EncodedKeySpec(key.getEncoded()));
		assertArrayEquals(privateBytes, decoded.getBytes().orElseThrow());
	}
}
