package LanteZa;

/**
 * A statement as the driver's SQL parser gives it; the parser is not part of this code.
 */
public interface ParsedStatement {
}
