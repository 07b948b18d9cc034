/*
 * A DER element whose tag the constructor fixes to OBJECT IDENTIFIER.
 */
package LanteZa;

/**
 * The leading part of a SEQUENCE: an OBJECT IDENTIFIER (tag 6), such as an Extension's extnID.
 */
class HeaderField extends DerElement {
    HeaderField() {
        tag = 6;
    }
}
