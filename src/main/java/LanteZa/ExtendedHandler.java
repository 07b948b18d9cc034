/*
 * Marker interface that extends BaseHandler without adding members.
 */
package LanteZa;

public interface ExtendedHandler
extends BaseHandler {
}
