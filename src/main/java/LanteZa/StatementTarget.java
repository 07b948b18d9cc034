/*
 * Declares the calls that a queued PendingCall can make on its statement, one method for each kind
 * of call.
 */
package LanteZa;

/**
 * The statement a PendingCall dispatches its queued call to; PendingCall's caller hands it in.
 */
interface StatementTarget {
    void applyIndex(int index);

    void applyMessage(String stringA, String stringB, boolean flag, long longA, String stringC);

    void applyBytes(int index, long longB, byte[] bytes);

    void applyAltIndex(int index);
}
