/*
 * The two joins a LogicalExpression can hold between its conditions.
 */
package LanteZa;

enum LogicalOperator {
    And, Or
}
