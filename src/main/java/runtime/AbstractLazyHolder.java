package runtime;

import runtime.o_2;

/**
 * Abstract subtype of o_2 with no members of its own.
 */
public abstract class AbstractLazyHolder extends o_2 {

}
