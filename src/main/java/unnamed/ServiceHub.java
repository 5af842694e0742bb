/*
 * Loads every CoroutineExceptionHandler registered through ServiceLoader once, at class
 * initialization, and keeps them as a list. It can also report an error to the current thread's
 * uncaught exception handler.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.ServiceLoader;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.CoroutineExceptionHandler;

public abstract class ServiceHub {

    private static final Collection services;

    static {
        // Uses the class loader that loaded the handler interface itself to find providers.
        ServiceLoader loader = ServiceLoader.load(CoroutineExceptionHandler.class, CoroutineExceptionHandler.class.getClassLoader());
        Sequence sequence = SequencesKt.asSequence(loader.iterator());
        // toList walks the loader right away, so every provider is instantiated here and the list
        // stays fixed afterward.
        List serviceList = SequencesKt.toList(sequence);
        services = serviceList;
    }

    public static final Collection getServices() {
        return services;
    }

    public static final void reportUncaught(Throwable error) {
        Thread thread = Thread.currentThread();
        // With no handler set on the thread, this returns its thread group, which then handles the
        // error.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

}
