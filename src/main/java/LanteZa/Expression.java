/*
 * Base of the statement expressions; getLiteral gives null unless a subclass overrides it.
 */
package LanteZa;

/**
 * An expression of a statement: a literal, a column, a comparison or a logical expression.
 */
abstract class Expression {
    /**
     * The literal that this expression is; null when it is no literal.
     */
    public Literal getLiteral() {
        return null;
    }
}
