/*
 * A DER element whose tag the constructor fixes to INTEGER.
 */
package LanteZa;

/**
 * The closing part of a SEQUENCE: an INTEGER (tag 2).
 */
class FooterField extends DerElement {
    FooterField() {
        tag = 2;
    }
}
