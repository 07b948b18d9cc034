/*
 * Holds three public boolean flags, each starting out true.
 */
package LanteZa;

class FlagHolder {
    public boolean flagOne = true;
    public boolean flagTwo = true;
    public boolean flagThree = true;
}
