/*
 * Gives the default stroke shape as one shared instance, Default.INSTANCE.
 */
package app.shapes;

/** The shape a drawing stroke takes; only the default one exists. */
public abstract class ShapeType {
    public static final class Default extends ShapeType {
        public static final Default INSTANCE = new Default();
    }
}
