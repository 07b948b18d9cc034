/*
 * Each operator carries the exact SQL text written for it, such as <= for SMALLER_EQUAL.
 */
package LanteZa;

/**
 * The operators of a comparison, with their SQL text.
 */
enum ComparisonOperator {
    EQUAL("="), BIGGER(">"), BIGGER_EQUAL(">="), SMALLER("<"), SMALLER_EQUAL("<="), LIKE("LIKE");

    private final String text;

    ComparisonOperator(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
