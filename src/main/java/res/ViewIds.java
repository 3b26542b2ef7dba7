/*
 * Integer resource IDs for three views, kept as compile-time constants.
 */
package res;

public abstract class ViewIds {
    public static final int viewA = 2131296258;
    public static final int viewB = 2131296296;
    public static final int viewC = 2131296308;
}
