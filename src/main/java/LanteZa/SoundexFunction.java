/*
 * Computes a four-character sound code: the first character is kept in upper case, followed by
 * digits for consonant groups, padded with 0 to length four.
 */
package LanteZa;

import java.sql.Types;

public class SoundexFunction extends SqlFunction
{
    public SoundexFunction()
    {
        super("SOUNDEX", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object [] params) throws Exception
    {
        checkArguments(params);

        // Null and the empty string both return 0000 rather than null.
        if (params[0] == null)
        {
            return "0000";
        }

        if (params[0] instanceof String && ((String)params[0]).length() == 0)
        {
            return "0000";
        }

        String word = converter.asString(params[0], (String)null).toUpperCase();
        // The first character is copied without coding, even if it is not a letter.
        String sound = "" + word.charAt(0);

        for (int i = 1; i < word.length(); i++)
        {
            if (sound.length() >= 4)
            {
                break;
            }

            char ch = word.charAt(i);

            // Vowels, H, W, Y and non-letters add nothing, and equal neighbouring codes are not
            // merged. Example: ROBERT gives R, then B→1, R→6 and T→3, so R163; LEE gives only L
            // and is padded to L000.
            switch (ch)
            {
            case 'B':
            case 'F':
            case 'P':
            case 'V':
                sound += "1";
                break;
            case 'G':
            case 'J':
            case 'Q':
            case 'X':
            case 'K':
            case 'S':
            case 'C':
            case 'Z':
                sound += "2";
                break;
            case 'T':
            case 'D':
                sound += "3";
                break;
            case 'L':
                sound += "4";
                break;
            case 'N':
            case 'M':
                sound += "5";
                break;
            case 'R':
                sound += "6";
                break;
            }
        }

        while (sound.length() < 4)
        {
            sound += "0";
        }

        return sound;
    }
}
