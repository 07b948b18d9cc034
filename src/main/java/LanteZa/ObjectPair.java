/*
 * Two-object tuple that always passes 0 as the Tuple's third argument.
 */
package LanteZa;

public class ObjectPair extends Tuple {
    public ObjectPair(Object obj1, Object obj2) {
        super(obj1, obj2, 0);
    }
}
