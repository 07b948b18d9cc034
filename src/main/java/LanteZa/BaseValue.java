/*
 * Holds one mutable value and an optional parent; subclasses supply createTree, and callers store
 * any object with set and read its text back with get.
 */
package LanteZa;

/**
 * A value that a helper fills in and its caller reads back as text, such as the two sides of a
 * resolved comparison. A value may sit under a parent value; the subclass says what tree of values
 * it starts.
 */
abstract class BaseValue {
    protected final BaseValue parent;
    private Object value;

    protected BaseValue(BaseValue parent, Object value) {
        this.parent = parent;
        this.value = value;
    }

    protected abstract ValueTree createTree();

    public String get() {
        // A null value reads back as null rather than the string "null"; any other object gives
        // its toString.
        return value == null ? null : value.toString();
    }

    public void set(Object value) {
        this.value = value;
    }
}
