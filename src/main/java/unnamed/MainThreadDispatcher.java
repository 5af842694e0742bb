package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadDispatcher {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final DispatchSource firstDependency;
    private final BitmapPool secondDependency;
    private final DispatchTarget thirdDependency;

    public MainThreadDispatcher(
            DispatchSource firstDependency,
            BitmapPool secondDependency,
            DispatchTarget thirdDependency
    ) {
        this.firstDependency = firstDependency;
        this.secondDependency = secondDependency;
        this.thirdDependency = thirdDependency;
    }
}
