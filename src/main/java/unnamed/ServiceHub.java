package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.ServiceLoader;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public abstract class ServiceHub {

    private static final Collection services;

    static {
        ServiceLoader loader = ServiceLoader.load(ServiceProvider.class, ServiceProvider.class.getClassLoader());
        Sequence sequence = SequencesKt.asSequence(loader.iterator());
        List serviceList = SequencesKt.toList((Sequence<ServiceProvider>) sequence);
        services = serviceList;
    }

    public static final Collection getServices() {
        return services;
    }

    public static final void reportUncaught(Throwable error) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

}
