package LanteZa;

/**
 * The handler type that ExtendedHandler extends; nothing calls its members yet.
 */
public interface BaseHandler {
}
