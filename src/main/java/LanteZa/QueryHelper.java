/*
 * Turns a statement's conditions into URL pieces. resolveComparison puts the column and literal of
 * one comparison into the caller's holders. buildPath fills a table path's placeholders from the
 * collected conditions, choosing among the alternatives. Both are stateless and share one compiled
 * placeholder pattern.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the URL builders read of a statement's conditions and the table paths they fill.
 */
class QueryHelper {
    /**
     * Matches {name} with no closing brace inside; group 1 is the name.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]*)\\}");

    /**
     * Resolves a comparison of a column with a literal: column gets the column's name, value the
     * literal's text. A column is found by its name or by the value of its nameProperty. A literal
     * on the left is taken only for an equality, as the operator stays as written. Anything else
     * does not resolve and gives false.
     */
    static boolean resolveComparison(Comparison comparison, ValueHolder column, ValueHolder value, ColumnSet columns,
            ComparisonOperator operator, String nameProperty) {
        Expression left = comparison.getLeft();
        Expression right = comparison.getRight();
        // Only an equality is symmetric, so only then is a comparison with the literal on the left
        // turned around. 5 = id resolves like id = 5, while 5 < id does not resolve.
        if (!(left instanceof ColumnRef) && operator == ComparisonOperator.EQUAL) {
            left = comparison.getRight();
            right = comparison.getLeft();
        }
        // After the swap the left side must be a column and the right side a literal, otherwise
        // nothing is set.
        if (!(left instanceof ColumnRef) || right.getLiteral() == null) {
            return false;
        }
        String name = ((ColumnRef) left).getName();
        // The first column matching by name or property wins; the holders are set only on success.
        for (ColumnInfo info : columns.getColumns()) {
            if (StringUtil.equalsIgnoreCase(name, info.getName()) || StringUtil.equalsIgnoreCase(name, info.getProperty(nameProperty))) {
                column.set(info.getName());
                value.set(right.getLiteral().getValue());
                return true;
            }
        }
        return false;
    }

    /**
     * The column of that name, ignoring case; null for none.
     */
    static ColumnInfo findColumn(String name, ColumnSet columns) {
        return columns.getColumn(name);
    }

    /**
     * Picks one of the ';'-separated alternatives of a table path and fills its {placeholders}
     * with the values of the conditions whose keys name them, ignoring case (URL-encoded when
     * encode is set). Of the alternatives the conditions fill completely, the one that takes the
     * most values wins, the first of equals; when none is filled completely, the first one comes
     * back with its unfilled placeholders left in. No path gives "".
     */
    static String buildPath(ArrayList<UrlCondition> conditions, String tablePath, boolean encode) {
        if (StringUtil.isNullOrEmpty(tablePath)) {
            return "";
        }
        String best = null;
        int bestCount = -1;
        for (String path : StringUtil.split(tablePath, ';')) {
            Matcher placeholder = PLACEHOLDER.matcher(path);
            StringBuffer filled = new StringBuffer();
            int count = 0;
            boolean complete = true;
            while (placeholder.find()) {
                String value = null;
                for (UrlCondition condition : conditions) {
                    if (StringUtil.equalsIgnoreCase(condition.key, placeholder.group(1))) {
                        // The first condition with that key supplies the value.
                        value = encode ? StringUtil.urlEncode(condition.value) : condition.value;
                        break;
                    }
                }
                if (value == null) {
                    complete = false;
                    // An unfilled placeholder keeps its braces and name and marks the alternative
                    // incomplete.
                    value = placeholder.group();
                } else {
                    count++;
                }
                // quoteReplacement keeps $ and backslashes in values literal instead of reading
                // them as group references.
                placeholder.appendReplacement(filled, Matcher.quoteReplacement(value));
            }
            placeholder.appendTail(filled);
            // Example: condition id=7 and path a;b/{id}. First a is taken (complete, 0 values),
            // then b/7 (complete, 1 value) replaces it. An incomplete first alternative holds
            // bestCount -1, so any complete one replaces it.
            if (best == null || complete && count > bestCount) {
                best = filled.toString();
                bestCount = complete ? count : -1;
            }
        }
        return best;
    }
}
