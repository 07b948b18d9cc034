/*
 * Resolves a parsed statement into an ExecutionResult, either by an index and a name or by result
 * metadata.
 */
package LanteZa;

public interface StatementExecutor {
    ExecutionResult resolveNamed(ParsedStatement statement, int index, String name) throws Exception;
    ExecutionResult resolveWith(ParsedStatement statement, ResultMetadata metadata) throws Exception;
}
