/*
 * Implements MASK(source, mask_character[, start[, end]]). It keeps start leading and end trailing
 * characters and replaces every character between them with the one-character mask; a null or
 * empty source or mask gives null.
 */
package LanteZa;

import java.sql.Types;

public class MaskFunction extends SqlFunction
{
    public MaskFunction()
    {
        super("MASK", Types.VARCHAR, 2, 4);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object [] params) throws Exception
    {
        checkArguments(params);

        if (isNull(params[0]) || isNull(params[1]))
        {
            return null;
        }

        String source = converter.asString(params[0], (String)null);

        if (StringUtil.isNullOrEmpty(source))
        {
            return null;
        }

        String maskChar = converter.asString(params[1], (String)null);

        if (StringUtil.isNullOrEmpty(maskChar))
        {
            return null;
        }

        if (maskChar.length() > 1)
        {
            throw ErrorFactory.create("Function", ErrorFactory.localize("The value for mask_character must be a single character"), new Object[0]);
        }

        int start = 0;

        if (params.length > 2)
        {
            start = converter.asInt(params[2], 0);

            if (start < 0)
            {
                throw ErrorFactory.create("Function", ErrorFactory.localize("You must provide a positive number for {0} index.", new Object[] { "start" }), new Object[0]);
            }
        }

        int end = 0;

        if (params.length > 3)
        {
            end = converter.asInt(params[3], 0);

            if (end < 0)
            {
                throw ErrorFactory.create("Function", ErrorFactory.localize("You must provide a positive number for {0} index.", new Object[] { "end" }), new Object[0]);
            }
        }

        // Example: MASK('1234567890','*',2,3) gives maskLen 10-3-2 = 5 and the result 12*****890.
        int maskLen = source.length() - end - start;

        // When start and end together cover the whole string, as with length 4, start 2 and end 2,
        // the source comes back unmasked.
        if (maskLen < 1)
        {
            return source;
        }

        // substring(0, start) stays in range here, because a maskLen of at least 1 means start is
        // below the source length.
        StringBuilder buf = new StringBuilder(source.substring(0, start));

        for (int i = 0; i < maskLen; i++)
        {
            buf.append(maskChar);
        }
        
        // An end of 0 appends nothing, so the mask runs to the last character.
        if (end > 0)
        {
            buf.append(source.substring(source.length() - end));
        }
        
        return buf.toString();
    }
}
