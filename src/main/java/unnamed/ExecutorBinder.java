package unnamed;

import java.util.concurrent.Executor;

/**
 * Contract for binding a class to an Executor together with an ExecutorCallback task.
 */
public interface ExecutorBinder {

    void bind(Class clazz, Executor executor, ExecutorCallback task);
}
