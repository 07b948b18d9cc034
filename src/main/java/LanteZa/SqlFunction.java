/*
 * The base of the SQL functions. A subclass checks its arguments with checkArguments, then
 * computes its result in evaluate, converting argument types with the shared converter. The name,
 * the result type and the range of argument counts are fixed at construction.
 */
package LanteZa;

/**
 * The base of the SQL functions: a name, the java.sql.Types code of the result (-99 when it
 * follows the arguments), and the least and most arguments the function takes.
 */
public abstract class SqlFunction {
	/**
	 * Converts argument values to the types the functions compute with.
	 */
	protected static final Converter converter = new Converter();

	protected final String name;
	protected final int sqlType;
	private final int minArgs;
	private final int maxArgs;

	protected SqlFunction(String name, int sqlType, int minArgs, int maxArgs) {
		this.name = name;
		this.sqlType = sqlType;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

	/**
	 * Refuses a count of arguments outside the function's range.
	 */
	protected void checkArguments(Object[] args) throws DriverException {
		// For example, with a range of 1 to 2, three arguments are refused with the count 3 in the
		// message. A null array is always refused and reported as 0.
		if (args == null || args.length < minArgs || args.length > maxArgs) {
			throw ErrorFactory.create("Function", "Invalid number of arguments for function {0}: {1}.", name,
					args == null ? 0 : args.length);
		}
	}

	protected boolean isNull(Object value) {
		return value == null;
	}

	/**
	 * Whether the same arguments always give the same result.
	 */
	public boolean isDeterministic() {
		// Returns true unless a subclass overrides it.
		return true;
	}
}
