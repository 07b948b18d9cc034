/*
 * Implements ISNULL. It returns the second argument when the first is null or converts to an empty
 * string, and otherwise the first. It then converts the chosen value to the context's type when
 * one is set.
 */
package LanteZa;

class IsNullFunction extends SqlFunction
{
    private boolean deterministic;

    public IsNullFunction()
    {
        this(false);
    }

    public IsNullFunction(boolean deterministic)
    {
        super("ISNULL", -99, 2, 2);

        this.deterministic = deterministic;
    }

    @Override
    public Object evaluate(EvaluationContext context, Object [] params) throws Exception
    {
        checkArguments(params);

        Object result = null;

        // Example: ISNULL('', 'x') returns 'x', since an empty string counts as null here.
        if ((params[0] == null) || (converter.asString(params[0], (String)null).length() <= 0))
        {
            result = params[1];
        }
        else
        {
            result = params[0];
        }

        TypeInfo idt = context.getTypeInfo();

        if (idt != null)
        {
            result = converter.convert(result, idt.dataType, idt.precision, null);
        }

        return result;
    }

    @Override
    public boolean isDeterministic()
    {
        return this.deterministic;
    }
}
