/*
 * Extends RecordSink with write methods for fixed combinations of int, String and int-array
 * arguments. Each method takes its arguments in the order its name suggests; for example,
 * writeNamedInt takes a String and then an int.
 */
package LanteZa;

public interface RecordWriter extends RecordSink {
    void writeIntString(int i, String s);

    void writeStringIntString(String s, int i, String s1);

    void writeIndexedString(int i, String s);

    void writeIndexedTag(int d, String s);

    void writeNamedInt(String s, int i);

    void writeIntStringPair(int i, String string1, String string2);

    void writeFullEntryWithArray(String s, int i, String s1, int j, String s2, int[] ai);

    void writeEntry(String s, int i, String s1, int j, String s2);

    void writeExtendedEntry(String s, int i, String s1, int j, String s2, int k, int l);
}
