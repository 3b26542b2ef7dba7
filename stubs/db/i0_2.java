// Stand-in for the undispatched completion lookup of the copied coroutine internals.
package db;

final class i0_2 {
    private i0_2() {
    }

    /** The z2_2 that must restore oldValue once cont resumes in context, or null when there is none. */
    static z2_2 m(ja.e_2 cont, ja.i_2 context, Object oldValue) {
        if (context.get(a3_2.a) == null || !(cont instanceof z2_2)) {
            return null;
        }
        z2_2 completion = (z2_2) cont;
        completion.R0(context, oldValue);
        return completion;
    }
}
