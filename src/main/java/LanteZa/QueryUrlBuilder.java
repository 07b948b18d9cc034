/*
 * Subclasses turn a statement into its request URL, failing with DriverException.
 */
package LanteZa;

/**
 * Builds the URL of the request that carries out a statement.
 */
abstract class QueryUrlBuilder {
    public abstract String buildQuery() throws DriverException;
}
