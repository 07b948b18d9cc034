/*
 * Implements JSON_COUNT, an INTEGER function of one or two arguments. When the first argument is a
 * JsonDocument and a path follows, toJsonPath normalizes the path and countPathMatches counts the
 * places where it exists, expanding each [x] over array elements; an error there is logged and
 * yields null. Otherwise the arguments are turned into strings and handed to JsonValues.select,
 * and the non-null results are counted. A single argument gives null.
 */
package LanteZa;

import java.sql.Types;
import java.util.Vector;

public class JsonCountFunction extends SqlFunction {
    public JsonCountFunction() {
        super("JSON_COUNT", Types.INTEGER, 1, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        JsonDocument json = null;
        checkArguments(args);
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; ++i) {
            Object object = args[i];
            // Only the first argument can act as a document. Its slot in strings stays null, and
            // the path is read from strings[1]; a document with no path gives null.
            if (i == 0 && object instanceof JsonDocument) {
                json = (JsonDocument)object;
                continue;
            }
            strings[i] = converter.asString(object, "");
        }
        if (json != null && strings.length > 1) {
            String path = JsonCountFunction.toJsonPath(strings[1]);
            try {
                return JsonCountFunction.countPathMatches(json, path);
            }
            catch (Exception ex) {
                // Errors from the path lookup are logged at level 3 when a session and its log
                // exist, and the function returns null rather than failing the query.
                Session session = context.getSession();
                if (session != null) {
                    EventLog log = session.getEventLog();
                    if (log != null) {
                        log.log(3, LogCategory.FUNCTION, "{0}: {1}", "JSON_COUNT", StringUtil.getMessage(ex));
                    }
                }
                return null;
            }
        }
        if (strings.length < 2) {
            return null;
        }
        if (strings[0] == null) {
            return null;
        }
        Vector vector = JsonValues.select(strings);
        int count = 0;
        // Only non-null entries count, so three results with one null among them give 2.
        for (Object object : vector) {
            if (object == null) continue;
            ++count;
        }
        return count;
    }

    /**
     * A path that already starts with $ or /json is kept. Otherwise a path containing a slash gets
     * /json in front and one without gets $ in front, with the separator added when missing: "a.b"
     * becomes "$.a.b", ".a" becomes "$.a", and both "a/b" and "/a/b" become "/json/a/b". The first
     * character is read, so the path must not be empty.
     */
    public static String toJsonPath(String path) throws Exception {
        if (!path.startsWith("$") && !path.startsWith("/json")) {
            StringBuilder builder;
            if (path.indexOf('/') >= 0) {
                builder = new StringBuilder("/json");
                if (path.charAt(0) != '/') {
                    builder.append('/');
                }
            } else {
                builder = new StringBuilder("$");
                if (path.charAt(0) != '.') {
                    builder.append(".");
                }
            }
            builder.append(path);
            path = builder.toString();
        }
        return path;
    }

    private static int countPathMatches(JsonDocument json, String path) throws Exception {
        // A path without [x] counts 1 when it exists and 0 otherwise.
        if (!path.contains("[x]")) {
            if (json.hasPath(path)) {
                return 1;
            }
            return 0;
        }
        int occurrences = 0;
        int length = path.length();
        // Only the first [x] is replaced here, and any later one stays in the suffix for the
        // recursive call: "$.a[x].b[x]" over 2 elements of a, each holding 3 elements of b, checks
        // 6 paths.
        int markerIndex = path.indexOf("[x]");
        String prefix = path.substring(0, markerIndex);
        String suffix = path.substring(markerIndex + "[x]".length(), length);
        json.moveTo(prefix);
        // The length is read once, right after moveTo(prefix) and before the recursive calls,
        // which move the document to other paths themselves.
        int count = json.getLength();
        for (int idx = 0; idx < count; ++idx) {
            StringBuilder builder = new StringBuilder();
            builder.append(prefix);
            builder.append("[");
            builder.append(idx);
            builder.append("]");
            builder.append(suffix);
            occurrences += JsonCountFunction.countPathMatches(json, builder.toString());
        }
        return occurrences;
    }
}
