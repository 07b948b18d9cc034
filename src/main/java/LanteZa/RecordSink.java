package LanteZa;

/**
 * Where records are written; RecordWriter adds its positional write methods.
 */
public interface RecordSink {
}
