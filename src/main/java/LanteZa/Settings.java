package LanteZa;

/**
 * The driver's global crypto settings.
 */
class Settings {
	/** Lets CipherSpec take keys down to 32 bits instead of 112. */
	static boolean shortKeysAllowed = false;
}
