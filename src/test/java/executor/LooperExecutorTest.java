/*
 * Checks that LooperExecutor runs a task on the thread of its Looper and, once that looper has
 * quit, drops later tasks without running them or throwing.
 */
package executor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LooperExecutorTest {
    @Test
    public void runsTasksOnTheLoopersThreadAndDropsThemOnceItQuit() throws Exception {
        HandlerThread thread = new HandlerThread("looper");
        thread.start();
        LooperExecutor executor = new LooperExecutor(thread.getLooper());
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        CountDownLatch ran = new CountDownLatch(1);
        executor.execute(() -> {
            ranOn.set(Thread.currentThread());
            ran.countDown();
        });
        // Waits up to five seconds, because the task runs on the HandlerThread and not on the test
        // thread.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertSame(thread, ranOn.get());
        thread.quitSafely();
        thread.join(5000);
        executor.execute(() -> ranOn.set(null));
        // ranOn still holds the thread, so the task posted after quitting never ran.
        assertSame(thread, ranOn.get());
    }
}
