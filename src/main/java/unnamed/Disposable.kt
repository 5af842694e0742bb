package unnamed

/** Something that holds instances and lets them go on [dispose]. */
interface Disposable {
    fun register(instance: Any)

    fun close() {
        dispose()
    }

    fun dispose()
}

/** Callback of an [ExecutorBinder] binding. */
interface ExecutorCallback

/** A task that can be looked up and cancelled. */
interface TaskHandle
