/*
 * Supplies a coroutine dispatcher that posts work through a Handler on the Android main Looper. It
 * reports a fixed priority and a hint that points tests to Dispatchers.setMain.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class MainDispatcherFactory implements DispatcherFactory {

    @Override
    public int getPriority() {
        return 1073741823;
    }

    @Override
    public MainDispatcher createDispatcher(List list) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Looper mainLooper = Looper.getMainLooper();
        // Fails fast with IllegalStateException when no main Looper exists, instead of building a
        // dispatcher with nothing to run on.
        if (mainLooper == null) {
            throw new IllegalStateException("The main looper is not available");
        }
        Handler handler = Handlers.createHandler(mainLooper, true);
        // The list argument is not consulted; each call builds a new Handler and a new dispatcher.
        return new HandlerDispatcher(handler, null, 2, null);
    }

    @Override
    public String getHint() {
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }
}
