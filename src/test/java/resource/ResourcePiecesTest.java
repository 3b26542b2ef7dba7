package resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import load.ResourceHandle;

import org.junit.Test;

public class ResourcePiecesTest {
    @Test
    public void aDataResourceHoldsItsObjectAndTheIdentityTransformKeepsIt() {
        StringBuilder text = new StringBuilder("data");
        ResourceHandle resource = new DataResource(text) { };
        resource.release();
        assertSame(text, resource.get());
        assertEquals(StringBuilder.class, resource.getDataClass());
        assertEquals(1, resource.getSize());
        assertSame(resource, IdentityTransform.getInstance().transform(null, resource, 10, 20));
        assertThrows(NullPointerException.class, () -> new DataResource(null) { });
    }
}
