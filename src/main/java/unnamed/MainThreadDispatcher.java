/*
 * Keeps a Handler bound to the main thread's Looper together with a source, bitmap pool and target
 * supplied once at construction and never reassigned.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadDispatcher {

    /**
     * Created from Looper.getMainLooper(), so anything posted to it runs on the main thread,
     * whichever thread built the dispatcher.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final DispatchSource source;
    private final BitmapPool bitmapPool;
    private final DispatchTarget target;

    public MainThreadDispatcher(
            DispatchSource source,
            BitmapPool bitmapPool,
            DispatchTarget target
    ) {
        this.source = source;
        this.bitmapPool = bitmapPool;
        this.target = target;
    }
}
