/*
 * Holds one integer resource identifier as a compile-time constant.
 */
package values;

public abstract class ResourceIds {

    public static final int ICON = 2131231418;

}
