package executor;

import android.os.Handler;
import android.os.Looper;


import java.util.concurrent.Executor;

public class LooperExecutor implements Executor {

    /**
     * Posts tasks to the thread of the given looper.
     */
    private final Handler handler;

    public LooperExecutor(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public final void execute(Runnable command) {
        // Enqueues the task and returns at once; if the looper has quit, post returns false and
        // the task is dropped without notice.
        handler.post(command);
    }
}
