// Stand-in for the transformation type that resource.IdentityTransform implements (a copied library internal).
package transform;

import android.content.Context;

import load.ResourceHandle;

import java.security.MessageDigest;

public interface ResourceTransform {
    void updateDigest(MessageDigest digest);

    ResourceHandle transform(Context context, ResourceHandle resource, int width, int height);
}
