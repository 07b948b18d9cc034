/*
 * An immutable pair of a shared flag and the root BaseValue, both package-visible.
 */
package LanteZa;

/**
 * The tree of values that a BaseValue starts, over its root value. A plain holder.
 */
class ValueTree {
    final boolean shared;
    final BaseValue root;

    ValueTree(boolean shared, BaseValue root) {
        this.shared = shared;
        this.root = root;
    }
}
