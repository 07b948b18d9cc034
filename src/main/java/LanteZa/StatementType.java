/*
 * Lists the kinds that a parsed statement can have.
 */
package LanteZa;

/**
 * The kind of a parsed statement. The Box table handlers take the first four; EXECUTE, a call of
 * a stored procedure, is refused by them.
 */
enum StatementType {
    SELECT, INSERT, UPDATE, DELETE, EXECUTE
}
