package LanteZa;

/// <summary>
/// The state of one conversion, handed on to each query node that it visits.
/// </summary>
class ConversionContext {
}
