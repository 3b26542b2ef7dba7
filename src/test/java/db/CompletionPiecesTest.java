/*
 * Tests small coroutine-support pieces. InvokeOnCancelling calls its handler once, while
 * InvokeOnCompletion calls it on every invoke. Unconfined accepts only a YieldContext.
 * CompletableDeferredKt.completeWith completes a job once, sends a failure Result to
 * completeExceptionally and sends a plain value to complete.
 */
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
        // The second invoke is ignored, so only the first cause is recorded.
        InvokeOnCancelling once = new InvokeOnCancelling(cause -> causes.add(cause));
        once.invoke(first);
        once.invoke(second);
        assertEquals(List.of(first), causes);
        causes.clear();
        InvokeOnCompletion every = new InvokeOnCompletion(cause -> causes.add(cause));
        every.invoke(first);
        every.invoke(second);
        assertEquals(List.of(first, second), causes);
    }

    @Test
    public void theUnconfinedDispatcherServesOnlyAYieldContext() {
        YieldContext yieldContext = new YieldContext();
        List<String> ran = new ArrayList<>();
        // Dispatching to a YieldContext only sets dispatcherWasUnconfined; the block itself is not
        // run.
        Unconfined.INSTANCE.dispatch(yieldContext, () -> ran.add("block"));
        assertTrue(yieldContext.dispatcherWasUnconfined);
        assertTrue(ran.isEmpty());
        assertFalse(Unconfined.INSTANCE.isDispatchNeeded(yieldContext));
        // Any other context, and limitedParallelism too, throw UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> Unconfined.INSTANCE.dispatch(Unconfined.INSTANCE, () -> ran.add("block")));
        assertThrows(UnsupportedOperationException.class, () -> Unconfined.INSTANCE.limitedParallelism(2, "two"));
    }

    @Test
    public void aCompletableJobTakesTheFirstValueOrFailure() {
        CompletableDeferred job = CompletableDeferredKt.CompletableDeferred$default(new Job() { }, 1, null);
        // completeWith returns true only for the first completion, so "again" is refused.
        assertTrue(CompletableDeferredKt.completeWith(job, "done"));
        assertFalse(CompletableDeferredKt.completeWith(job, "again"));
        List<Object> calls = new ArrayList<>();
        Throwable failure = new IllegalStateException("failed");
        // Overrides only the two completion calls and records their arguments, so the test sees
        // which call completeWith picks.
        CompletableDeferred recorder = new CompletableDeferred() {
            @Override
            public boolean completeExceptionally(Throwable exception) {
                return calls.add(exception);
            }

            @Override
            public boolean complete(Object value) {
                return calls.add(value);
            }
        };
        // The failure Result must reach completeExceptionally with its exception, and the plain
        // value must reach complete.
        CompletableDeferredKt.completeWith(recorder, ea.Result.createFailure(failure));
        CompletableDeferredKt.completeWith(recorder, "value");
        assertSame(failure, calls.get(0));
        assertEquals("value", calls.get(1));
    }
}
