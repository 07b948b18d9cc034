/*
 * Binds a column name to the expression that supplies its value; both are fixed at construction.
 */
package LanteZa;

/**
 * A column given a value: a criterion, an assigned column or a named parameter.
 */
class ColumnAssignment {
    private final String columnName;
    private final Expression expression;

    public ColumnAssignment(String columnName, Expression expression) {
        this.columnName = columnName;
        this.expression = expression;
    }

    public String getColumnName() {
        return columnName;
    }

    public Expression getExpression() {
        return expression;
    }

    public Literal getValue() {
        // The literal is whatever the expression itself reports; this class adds no conversion.
        return expression.getLiteral();
    }
}
