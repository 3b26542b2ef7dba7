/*
 * Tests under Robolectric that PreHandlerUncaughtHandler passes an exception to the pre-handler
 * only on API levels 26 and 27. It changes SDK_INT through reflection. It also puts this test's
 * static method into the handler's _preHandler field, so each exception handed on lands in a list.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PreHandlerUncaughtHandlerTest {
    /**
     * Static, because the lambda returned by getUncaughtExceptionPreHandler adds to it.
     */
    private static final List<Throwable> handed = new ArrayList<>();
    /**
     * The level Robolectric started with, put back after each test so the change does not reach
     * other tests.
     */
    private final int level = Build.VERSION.SDK_INT;

    /** A pre-handler in the form Thread gives it on API 26 and 27. */
    public static Thread.UncaughtExceptionHandler getUncaughtExceptionPreHandler() {
        return (thread, exception) -> handed.add(exception);
    }

    @After
    public void restoreTheLevel() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    @Test
    public void handsTheExceptionToThePreHandlerOnApi26And27Only() throws Exception {
        PreHandlerUncaughtHandler handler = new PreHandlerUncaughtHandler();
        ReflectionHelpers.setField(handler, "_preHandler",
                PreHandlerUncaughtHandlerTest.class.getMethod("getUncaughtExceptionPreHandler"));
        Throwable failure = new IllegalStateException("uncaught");
        // Of the levels 25 to 28, only 26 and 27 hand the failure on, so it appears twice.
        for (int level : new int[]{25, 26, 27, 28}) {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
            handler.handleException(handler, failure);
        }
        assertEquals(List.of(failure, failure), handed);
    }

    @Test
    public void aThreadWithoutAPreHandlerIsLeftAlone() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        PreHandlerUncaughtHandler handler = new PreHandlerUncaughtHandler();
        handler.handleException(handler, new IllegalStateException("uncaught"));
        // With no Method set, _preHandler stays null after handling and nothing is thrown.
        assertNull(ReflectionHelpers.getField(handler, "_preHandler"));
    }
}
