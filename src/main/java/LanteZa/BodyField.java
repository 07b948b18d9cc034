/*
 * A DerElement whose tag is set to 4 when it is constructed.
 */
package LanteZa;

/**
 * The middle part of a SEQUENCE: an OCTET STRING (tag 4), such as an Extension's extnValue.
 */
class BodyField extends DerElement {
    BodyField() {
        tag = 4;
    }
}
