/*
 * A singleton Glide Transformation that hands back the input resource unchanged at any requested
 * size; updateDiskCacheKey adds nothing to the digest, so applying it leaves the cache key as it
 * was.
 */
package resource;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransform implements Transformation {
    private static final Transformation INSTANCE = new IdentityTransform();

    public static IdentityTransform getInstance() {
        return (IdentityTransform)INSTANCE;
    }

    private IdentityTransform() { }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {}

    @Override
    public Resource transform(Context context, Resource resource, int width, int height) {
        return resource;
    }
}
