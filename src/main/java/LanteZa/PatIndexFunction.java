package LanteZa;

import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatIndexFunction extends SqlFunction {

    public PatIndexFunction() {
        super("PATINDEX", Types.INTEGER, 2, 2);
    }

    /**
     * Returns the 1-based position of the first match in the second argument, or 0 when there is
     * none. A null or empty pattern, or null text, gives null. Example: %lo% in hello gives 4.
     */
    @Override
    public Object evaluate(EvaluationContext evalContext, Object[] args) throws Exception {
        super.checkArguments(args);
        if (isNull(args[0]) || isNull(args[1])) {
            return null;
        } else if (super.converter.asString(args[0], (String)null).length() <= 0) {
            return null;
        } else {
            String pattern = super.converter.asString(args[0], (String)null);
            boolean leadingWildcard = false;
            boolean trailingWildcard = false;
            if (pattern.startsWith("%")) {
                leadingWildcard = true;
            }

            if (pattern.endsWith("%")) {
                trailingWildcard = true;
            }

            String core;
            // A % at both ends searches anywhere. A leading % alone anchors the match at the end,
            // and a trailing one alone at the start. A pattern with no % returns 0.
            if (leadingWildcard && trailingWildcard) {
                core = pattern.length() > 1 ? pattern.substring(1, pattern.length() - 1) : "";
            } else if (leadingWildcard && !trailingWildcard) {
                core = pattern.substring(1) + "$";
            } else {
                if (leadingWildcard || !trailingWildcard) {
                    return 0;
                }

                core = "^" + pattern.substring(0, pattern.length() - 1);
            }

            StringBuffer regex = new StringBuffer();

            for(int i = 0; i < core.length(); ++i) {
                char ch = core.charAt(i);
                // _ becomes ., matching exactly one character, and [...] stays a set of characters.
                // Other regex characters are escaped, all but the ^ or $ that anchors the match.
                if (ch == '_') {
                    regex.append(".");
                } else {
                    if ("\\.()+*?{}|^$".indexOf(ch) >= 0 && !(ch == '^' && (i == 0 && !leadingWildcard || i > 0 && core.charAt(i - 1) == '['))
                            && !(ch == '$' && i == core.length() - 1 && !trailingWildcard)) {
                        regex.append('\\');
                    }
                    regex.append(ch);
                }
            }

            Pattern compiled = Pattern.compile(regex.toString());
            Matcher matcher = compiled.matcher(super.converter.asString(args[1], (String)null));
            return matcher.find() ? matcher.start() + 1 : 0;
        }
    }
}
