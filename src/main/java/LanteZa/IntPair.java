/*
 * Holds a start and an end integer, readable within the package.
 */
package LanteZa;

class IntPair {
   int start;
   int end;
}
