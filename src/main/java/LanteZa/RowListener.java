package LanteZa;

/**
 * What a row source tells of its rows; nothing here calls it yet.
 */
interface RowListener {
}
