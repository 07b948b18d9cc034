/*
 * Declares a key-value settings store: read strings, write strings or ints, remove keys and check
 * whether a key exists.
 */
package LanteZa;

public interface SettingsStore {

    String getString(String key) throws Exception;

    void putString(String key, String value) throws Exception;

    void putInt(String key, int value) throws Exception;

    void remove(String key) throws Exception;

    boolean contains(String key) throws Exception;
}
