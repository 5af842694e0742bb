/*
 * Base Disposable whose register and dispose do nothing, while close defers to the interface's
 * default.
 */
package unnamed

abstract class AbstractDisposable : Disposable {
    override fun register(instance: Any) {
    }

    override fun close() {
        super.close()
    }

    override fun dispose() {
    }
}
