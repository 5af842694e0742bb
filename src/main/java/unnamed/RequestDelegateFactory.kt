/*
 * Turns an image request into what the loader works with next: a lifecycle delegate, an error
 * result, or a Data bundle of decode options. createOptions settles the bitmap config by chaining
 * isConfigSupported, isHardwareEligible and isConfigValid, and falls back to ARGB_8888 if any
 * check fails. It also adjusts network cache policy, RGB_565 use and scale from connectivity and
 * the display size. configChecker is built once from the options and decides whether hardware
 * bitmaps are allowed on the main thread or on a worker thread.
 */
package unnamed

import android.graphics.Bitmap

import coil.request.CachePolicy
import coil.request.NullRequestDataException
import coil.size.Dimension
import coil.size.Scale
import coil.target.ViewTarget

class RequestDelegateFactory(
    private val imageLoader: ImageLoader,
    private val connectivity: ConnectivityMonitor,
    options: ImageOptions
) {
    private val configChecker: ConfigChecker = ConfigCheckerFactory.create(options)

    /**
     * A request with no transformations always passes; with transformations, its config must be in
     * ImageUtils.supportedConfigs().
     */
    private fun isConfigSupported(request: ImageRequest): Boolean {
        return request.transformations.isEmpty() || request.config in ImageUtils.supportedConfigs()
    }

    /**
     * Needs both isConfigValid and configChecker's main-thread check for this display size.
     */
    private fun isHardwareEligible(request: ImageRequest, displaySize: Size): Boolean {
        return isConfigValid(request, request.config) && configChecker.allowHardwareMainThread(displaySize)
    }

    fun createRequestDelegate(
        request: ImageRequest,
        task: CancellableTask
    ): RequestDelegate {
        val lifecycle = request.lifecycle
        val target = request.target
        // A view target gets a delegate bound to the view; any other target, including null, gets
        // BaseRequestDelegate with only the lifecycle and the task.
        if (target is ViewTarget<*>) {
            return ViewTargetRequestDelegate(imageLoader, request, target, lifecycle, task)
        } else {
            return BaseRequestDelegate(lifecycle, task)
        }
    }

    fun allowHardwareWorkerThread(options: Data): Boolean {
        // Non-hardware configs pass at once; hardware ones depend on configChecker's worker-thread
        // check.
        return !options.config.isHardware || configChecker.allowHardwareWorkerThread()
    }

    fun isConfigValid(request: ImageRequest, config: Bitmap.Config): Boolean {
        // The checks run in order: a non-hardware config is always valid, then
        // request.allowHardware must be set, then the view is examined.
        if (!config.isHardware) {
            return true
        }
        if (!request.allowHardware) {
            return false
        }
        val target = request.target
        if (target is ViewTarget<*>) {
            val view = target.view
            // Only a view that is attached and not hardware accelerated rules hardware out; a
            // detached view or a non-view target is accepted.
            if (view.isAttachedToWindow && !view.isHardwareAccelerated) {
                return false
            }
        }
        return true
    }

    fun createErrorResult(request: ImageRequest, throwable: Throwable): ErrorResult {
        // For a NullRequestDataException, fallback is used first and error only if fallback is
        // null; every other failure uses error.
        val drawable = if (throwable is NullRequestDataException) {
            request.fallback ?: request.error
        } else request.error

        return ErrorResult(drawable,request,throwable)
    }

    fun createOptions(request: ImageRequest, displaySize: Size): Data {
        // Example: a HARDWARE config with a transformation fails isConfigSupported if HARDWARE is
        // not in supportedConfigs, so ARGB_8888 is used.
        val config =
            if (isConfigSupported(request) && isHardwareEligible(request, displaySize)) request.config else Bitmap.Config.ARGB_8888

        // When there is no connection, network caching is forced to DISABLED whatever the request
        // asked for.
        val networkCachePolicy = if (connectivity.isConnected()) request.networkCachePolicy else CachePolicy.DISABLED

        // RGB_565 stays allowed only if the request allows it, there are no transformations, and
        // the chosen config is not ALPHA_8.
        val allowRgb565 = request.allowRgb565 && request.transformations.isEmpty() && config != Bitmap.Config.ALPHA_8

        // If either dimension is Undefined, the scale becomes Scale.FIT and request.scale is
        // ignored.
        val computedScale = if ( displaySize.width is Dimension.Undefined || displaySize.height is Dimension.Undefined) Scale.FIT else request.scale

        return Data(
            data = request.data,
            config = config,
            colorSpace = request.colorSpace,
            size = displaySize,
            scale = computedScale,
            memoryCacheKey = MemoryKeyFactory.create(request),
            allowRgb565 = allowRgb565,
            memoryCachePolicy = request.memoryCachePolicy,
            networkCachePolicy = networkCachePolicy,
            diskCachePolicy = request.diskCachePolicy,
            parameters = request.parameters,
            eventListener = request.listener,
            tags = request.tags,
            extras = request.extras,
            precision = request.precision
        )
    }
}
