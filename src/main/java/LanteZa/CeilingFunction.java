/*
 * CEILING uses only its first argument. No arguments at all throws, and unparsable text goes to
 * reportInvalid. Otherwise the result of NumericArgs.ceiling is returned as text.
 */
package LanteZa;

/**
 * Ceiling function.
 */
public class CeilingFunction extends FormulaFunction implements Formula {

	@Override
	public String evaluate(String[] args) throws DriverException {
		if (args.length < 1) {
			throw ErrorFactory.create("CEILING", "At least one parameter is required.", new Object[0]);
		}
		double[] doubleArray = new double[1];
		if (!NumericArgs.tryParse(args[0], doubleArray)) {
			NumericArgs.reportInvalid("CEILING", args[0]);
		}
        return "" + NumericArgs.ceiling(doubleArray[0]);
	}
}
