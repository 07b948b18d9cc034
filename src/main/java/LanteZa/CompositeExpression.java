package LanteZa;

/// <summary>
/// The expression of a composite column item.
/// </summary>
class CompositeExpression {
}
