package LanteZa;

/**
 * An event adapter that adds no behaviour of its own.
 */
public class NoOpEventAdapter extends EventAdapter {
}
