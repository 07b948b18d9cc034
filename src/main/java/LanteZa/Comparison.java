/*
 * Holds a comparison's left and right expressions and its operator, all fixed at construction.
 * getOperatorText gives the operator's SQL text, such as >= for BIGGER_EQUAL.
 */
package LanteZa;

/**
 * A comparison of two expressions, such as Id = '5'.
 */
class Comparison extends Expression {
    private final Expression left;
    private final ComparisonOperator operator;
    private final Expression right;

    public Comparison(Expression left, ComparisonOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public String getOperatorText() {
        return operator.getText();
    }

    public Expression getRight() {
        return right;
    }
}
