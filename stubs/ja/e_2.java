// Stand-in for the continuation of the copied coroutine internals.
package ja;

public interface e_2 {
    i_2 getContext();

    /** Resumes with a value or an ea.s_2 failure. */
    void resumeWith(Object result);
}
