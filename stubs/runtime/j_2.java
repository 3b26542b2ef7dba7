// Stand-in for the version that runtime.LanguageVersionHolder builds (a copied runtime internal).
package runtime;

public final class j_2 {
    public final int major;
    public final int minor;
    public final int patch;

    public j_2(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
}
