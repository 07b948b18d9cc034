package LanteZa;

/**
 * What a StatementExecutor gives back for a statement.
 */
public interface ExecutionResult {
}
