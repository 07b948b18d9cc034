/*
 * Sets the DER tag to 48 when a ContentInfo is created.
 */
package LanteZa;

/**
 * A PKCS#7 ContentInfo, a SEQUENCE (tag 48) whose value is its encoded content type and content.
 */
class ContentInfo extends DerElement {
    ContentInfo() {
        tag = 48;
    }
}
