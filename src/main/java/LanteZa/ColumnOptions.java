/*
 * Plain holder for column settings. index starts at -1 and every boolean flag starts false.
 */
package LanteZa;

class ColumnOptions {
    int index = -1;
    String name = null;
    String type = null;
    String label = null;
    boolean nullable = false;
    String alias = null;
    String description = null;
    boolean required = false;
    boolean unique = false;
}
