/*
 * Two shared executors made once at class load. The main one posts each task to the main looper's
 * queue to run later on the main thread, even when called from that thread. The direct one runs
 * the task at once on the caller's thread, so its exceptions reach the caller.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class ThreadExecutors {

    private static final Executor mainExecutor;
    private static final Executor directExecutor;

    public static Executor getDirectExecutor() {
        return directExecutor;
    }

    public static Executor getMainExecutor() {
        return mainExecutor;
    }

    static {
        mainExecutor = new Executor() {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable command) {
                this.handler.post(command);
            }
        };
        directExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
    }
}
