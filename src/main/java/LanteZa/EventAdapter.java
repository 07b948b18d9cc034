package LanteZa;

/**
 * The base that NoOpEventAdapter extends; nothing calls its members yet.
 */
public class EventAdapter {
}
