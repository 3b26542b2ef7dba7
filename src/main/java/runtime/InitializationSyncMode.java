package runtime;

public enum InitializationSyncMode {
    SYNCHRONIZED,

    PUBLICATION,

    NONE;
    /**
     * values() returns constants in declaration order, so reordering them changes the ordinals and
     * the array passed in here.
     */
    private static final la.a_2 entries = la.b_2.a(values());
}
