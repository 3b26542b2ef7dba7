package runtime;

import runtime.f_2;

/**
 * Adds nothing to f_2 and is only an abstract subtype of it.
 */
public abstract class BaseKotlinHolder extends f_2 {

}
