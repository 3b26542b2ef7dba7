package resource;

import android.content.Context;

import transform.ResourceTransform;

import load.ResourceHandle;

import java.security.MessageDigest;

public final class IdentityTransform implements ResourceTransform {
    private static final ResourceTransform INSTANCE = new IdentityTransform();

    /**
     * The cast always succeeds because INSTANCE is this class.
     */
    public static resource.IdentityTransform getInstance() {
        return (resource.IdentityTransform)INSTANCE;
    }

    private IdentityTransform() { }

    @Override
    public void updateDigest(MessageDigest digest) {}

    @Override
    public ResourceHandle transform(Context context, ResourceHandle resource, int width, int height) {
        // Returns the same handle. Width and height are ignored.
        return resource;
    }
}
