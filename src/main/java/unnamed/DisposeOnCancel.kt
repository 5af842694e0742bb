/*
 * Disposes the wrapped handle when invoked and ignores the cause.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle

class DisposeOnCancel(private val disposable: DisposableHandle) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        disposable.dispose()
    }
}
