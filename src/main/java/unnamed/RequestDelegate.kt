package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import coil.target.ViewTarget

/** Ties a request's job to a lifecycle: once started, the job is cancelled when the lifecycle is destroyed. */
interface RequestDelegate : DefaultLifecycleObserver {
    fun start()
    fun dispose()

    override fun onDestroy(owner: LifecycleOwner) = dispose()
}

class BaseRequestDelegate(
    private val lifecycle: Lifecycle,
    private val task: CancellableTask
) : RequestDelegate {
    override fun start() {
        lifecycle.addObserver(this)
    }

    override fun dispose() {
        task.cancel()
        lifecycle.removeObserver(this)
    }
}

/** A request into a view: the target observes the lifecycle for as long as the request does. */
class ViewTargetRequestDelegate(
    imageLoader: ImageLoader,
    request: ImageRequest,
    private val target: ViewTarget<*>,
    private val lifecycle: Lifecycle,
    private val task: CancellableTask
) : RequestDelegate {
    override fun start() {
        lifecycle.addObserver(this)
        if (target is LifecycleObserver) {
            lifecycle.removeObserver(target)
            lifecycle.addObserver(target)
        }
    }

    override fun dispose() {
        task.cancel()
        if (target is LifecycleObserver) lifecycle.removeObserver(target)
        lifecycle.removeObserver(this)
    }
}
