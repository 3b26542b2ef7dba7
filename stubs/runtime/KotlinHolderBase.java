// Stand-in for the base type that runtime.BaseKotlinHolder extends (a copied runtime internal).
package runtime;

public abstract class KotlinHolderBase {
}
