package runtime;

import runtime.j_2;

final class LanguageVersionHolder {
    public static final LanguageVersionHolder instance = new LanguageVersionHolder();

    private LanguageVersionHolder() {
    }

    /**
     * Builds a new j_2 from 2, 1, 0 on every call.
     */
    public static final j_2 defaultVersion() {
        return new j_2(2, 1, 0);
    }
}
