/*
 * Integer resource IDs for four drawables, kept as compile-time constants.
 */
package res;

public abstract class DrawableIds {
    public static final int iconA = 2130837534;
    public static final int iconB = 2130837535;
    public static final int iconC = 2130837536;
    public static final int iconD = 2130837537;
}
