package LanteZa;

/**
 * The base of the formula functions.
 */
public abstract class FormulaFunction implements Formula {
}
