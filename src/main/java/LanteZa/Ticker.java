/*
 * Counter that can be read as a long and reset.
 */
package LanteZa;

interface Ticker {
    public void reset() throws RuntimeException;

    public long getCount();
}
