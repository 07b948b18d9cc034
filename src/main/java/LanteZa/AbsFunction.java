/*
 * Implements the one-argument ABS formula function: it parses the argument as a number and returns
 * its absolute value as text.
 */
package LanteZa;

public class AbsFunction extends FormulaFunction implements Formula {

    @Override
    public String evaluate(String[] args) throws DriverException {
        if (args.length != 1) {
            throw ErrorFactory.create("ABS", "You must set one parameter.", new Object[0]);
        }

        double[] numbers = new double[1];
        if (!NumericArgs.tryParse(args[0], numbers)) {
            NumericArgs.reportInvalid("ABS", args[0]);
        }

        double absValue;
        absValue = Math.abs(numbers[0]);

        // The double is turned into text by string concatenation, so an input of -3 gives 3.0.
        return "" + absValue;
    }
}
