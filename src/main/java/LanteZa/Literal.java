/*
 * Holds a constant operand of a statement's expression tree.
 */
package LanteZa;

/**
 * A value written in a statement.
 */
class Literal extends Expression {
    private final Object value;

    public Literal(Object value) {
        this.value = value;
    }

    @Override
    public Literal getLiteral() {
        // Returning itself marks this expression as a literal; QueryHelper.resolveComparison
        // relies on a non-null result.
        return this;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The value as text, or ifNull for a null value.
     */
    public String asString(String ifNull) {
        return value == null ? ifNull : value.toString();
    }
}
