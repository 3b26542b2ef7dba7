package runtime;

import runtime.KotlinHolderBase;

/**
 * Adds nothing to KotlinHolderBase and is only an abstract subtype of it.
 */
public abstract class BaseKotlinHolder extends KotlinHolderBase {

}
