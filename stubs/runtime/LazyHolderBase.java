// Stand-in for the base type that runtime.AbstractLazyHolder extends (a copied runtime internal).
package runtime;

public abstract class LazyHolderBase {
}
