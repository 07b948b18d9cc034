package LanteZa;

/**
 * Callback that receives one key and value pair per call.
 */
interface StringPairConsumer {

    /**
     * Accept a specific key/value pair.
     *
     * @param key the key.
     * @param value the value.
     */
    void accept(String key, String value);

}
