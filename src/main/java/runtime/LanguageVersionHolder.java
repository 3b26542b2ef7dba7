package runtime;

import kotlin.KotlinVersion;

final class LanguageVersionHolder {
    public static final LanguageVersionHolder instance = new LanguageVersionHolder();

    private LanguageVersionHolder() {
    }

    /**
     * Builds a new KotlinVersion from 2, 1, 0 on every call.
     */
    public static final KotlinVersion defaultVersion() {
        return new KotlinVersion(2, 1, 0);
    }
}
