/*
 * Tests that an anonymous DataResource returns the very object it was given even after recycle,
 * reports that object's class and a size of 1, that IdentityTransform hands back the same resource
 * whatever the sizes, and that a null object is rejected with NullPointerException.
 */
package resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.bumptech.glide.load.engine.Resource;

import org.junit.Test;

public class ResourcePiecesTest {
    @Test
    public void aDataResourceHoldsItsObjectAndTheIdentityTransformKeepsIt() {
        StringBuilder text = new StringBuilder("data");
        Resource resource = new DataResource(text) { };
        resource.recycle();
        assertSame(text, resource.get());
        assertEquals(StringBuilder.class, resource.getResourceClass());
        assertEquals(1, resource.getSize());
        assertSame(resource, IdentityTransform.getInstance().transform(null, resource, 10, 20));
        assertThrows(NullPointerException.class, () -> new DataResource(null) { });
    }
}
