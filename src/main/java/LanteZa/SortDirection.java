/*
 * The two sort orders that a SortColumn carries.
 */
package LanteZa;

enum SortDirection {
    Asc, Desc
}
