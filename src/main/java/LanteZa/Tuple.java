/*
 * An immutable triple of two objects and an int, read through its package-visible fields.
 */
package LanteZa;

/**
 * Two values and an int that goes with them.
 */
public class Tuple {
    final Object first;
    final Object second;
    final int extra;

    public Tuple(Object first, Object second, int extra) {
        this.first = first;
        this.second = second;
        this.extra = extra;
    }
}
