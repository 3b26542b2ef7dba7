package runtime;

import runtime.LazyHolderBase;

/**
 * Abstract subtype of LazyHolderBase with no members of its own.
 */
public abstract class AbstractLazyHolder extends LazyHolderBase {

}
