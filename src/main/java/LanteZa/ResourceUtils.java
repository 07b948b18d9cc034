/*
 * Closes any object that implements AutoCloseable and swallows its exception; anything else is
 * ignored, null included.
 */
package LanteZa;

/**
 * Releases resources quietly.
 */
class ResourceUtils {
    /**
     * Closes the resource when it can be closed; a failure to close is not passed on.
     */
    static void release(Object resource) {
        if (resource instanceof AutoCloseable) {
            try {
                ((AutoCloseable) resource).close();
            }
            catch (Exception ignored) {}
        }
    }
}
