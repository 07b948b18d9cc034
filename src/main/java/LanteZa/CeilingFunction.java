package LanteZa;

/**
 * Ceiling function.
 */
public class CeilingFunction extends EvaluatorBase implements Evaluator {

	@Override
	public String evaluate(String[] args) throws ToolException {
		// Only the first argument is read. Any extra arguments are ignored.
		if (args.length < 1) {
			throw FormulaErrorFactory.create("CEILING", "At least one parameter is required.", new Object[0]);
		}
		double[] doubleArray = new double[1];
		if (!NumberHelper.tryParseDouble(args[0], doubleArray)) {
			NumberHelper.reportInvalidNumber("CEILING", args[0]);
		}
        return "" + NumberHelper.ceiling(doubleArray[0]);
	}
}
