// Stand-in for the resource type that resource.DataResource implements (a copied library internal).
package load;

public interface ResourceHandle {
    Object get();

    int getSize();

    void release();

    Class getDataClass();
}
