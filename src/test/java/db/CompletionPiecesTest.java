package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CompletionPiecesTest {
    @Test
    public void theOnceHandlerRunsOnceAndTheOtherEveryTime() {
        List<Object> causes = new ArrayList<>();
        Throwable first = new IllegalStateException("first");
        Throwable second = new IllegalStateException("second");
        w1_2 once = new w1_2(cause -> causes.add(cause));
        once.w(first);
        once.w(second);
        assertEquals(List.of(first), causes);
        causes.clear();
        x1_2 every = new x1_2(cause -> causes.add(cause));
        every.w(first);
        every.w(second);
        assertEquals(List.of(first, second), causes);
    }

    @Test
    public void theUnconfinedDispatcherServesOnlyAYieldContext() {
        c3_2 yieldContext = new c3_2();
        List<String> ran = new ArrayList<>();
        y2_2.c.w(yieldContext, () -> ran.add("block"));
        assertTrue(yieldContext.b);
        assertTrue(ran.isEmpty());
        assertFalse(y2_2.c.y(yieldContext));
        assertThrows(UnsupportedOperationException.class, () -> y2_2.c.w(y2_2.c, () -> ran.add("block")));
        assertThrows(UnsupportedOperationException.class, () -> y2_2.c.z(2, "two"));
    }

    @Test
    public void aCompletableJobTakesTheFirstValueOrFailure() {
        x_2 job = z_2.b(new y1_2() { }, 1, null);
        assertTrue(z_2.c(job, "done"));
        assertFalse(z_2.c(job, "again"));
        List<Object> calls = new ArrayList<>();
        Throwable failure = new IllegalStateException("failed");
        x_2 recorder = new x_2() {
            @Override
            public boolean q(Throwable exception) {
                return calls.add(exception);
            }

            @Override
            public boolean s(Object value) {
                return calls.add(value);
            }
        };
        z_2.c(recorder, ea.s_2.a(failure));
        z_2.c(recorder, "value");
        assertSame(failure, calls.get(0));
        assertEquals("value", calls.get(1));
    }
}
