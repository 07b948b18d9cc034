/*
 * An immutable node of the condition tree; either side may itself be a LogicalExpression, so
 * longer chains nest.
 */
package LanteZa;

/**
 * Two conditions joined by AND or OR.
 */
class LogicalExpression extends Expression {
    private final Expression left;
    /**
     * And or Or, fixed when the node is built.
     */
    private final LogicalOperator operator;
    private final Expression right;

    public LogicalExpression(Expression left, LogicalOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }
}
