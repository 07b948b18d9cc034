package LanteZa;

/// <summary>
/// A query that gives rows: a query block or a set operation over two queries.
/// </summary>
abstract class QueryExpression extends QueryNode {
}
