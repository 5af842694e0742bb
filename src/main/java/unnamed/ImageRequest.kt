package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.drawable.Drawable
import androidx.lifecycle.Lifecycle
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.Parameters
import coil.request.Tags
import coil.size.Scale
import coil.target.Target
import coil.transform.Transformation as ImageTransformation

/** A request of the image pipeline: what to load, for which target, and how. */
class ImageRequest(
    val context: Context,
    val data: Any,
    val target: Target?,
    val lifecycle: Lifecycle,
    val config: Bitmap.Config = Bitmap.Config.ARGB_8888,
    val colorSpace: ColorSpace? = null,
    val transformations: List<ImageTransformation> = emptyList(),
    val allowHardware: Boolean = true,
    val allowRgb565: Boolean = false,
    val fallback: Drawable? = null,
    val error: Drawable? = null,
    val precision: MatchMode = MatchMode.AUTOMATIC,
    val scale: Scale = Scale.FIT,
    val memoryCachePolicy: CachePolicy = CachePolicy.ENABLED,
    val networkCachePolicy: CachePolicy = CachePolicy.ENABLED,
    val diskCachePolicy: CachePolicy = CachePolicy.ENABLED,
    val parameters: Parameters = Parameters.EMPTY,
    val listener: EventListener? = null,
    val tags: Tags = Tags.EMPTY,
    val extras: Map<String, Any> = emptyMap(),
    val memoryCacheKey: MemoryCache.Key? = null
) {
    fun context() = context
    fun memoryCachePolicy() = memoryCachePolicy
    fun memoryCacheKey() = memoryCacheKey
    fun transformations() = transformations
    fun parameters() = parameters
}

/** The options a request resolves to for its fetch and decode. */
class Data(
    val data: Any,
    val config: Bitmap.Config,
    val colorSpace: ColorSpace?,
    val size: Size,
    val scale: Scale,
    val memoryCacheKey: MemoryCache.Key?,
    val allowRgb565: Boolean,
    val memoryCachePolicy: CachePolicy,
    val networkCachePolicy: CachePolicy,
    val diskCachePolicy: CachePolicy,
    val parameters: Parameters,
    val eventListener: EventListener?,
    val tags: Tags,
    val extras: Map<String, Any>,
    val precision: MatchMode
) {
    fun size() = size
}

/** The image loader as the pipeline's pieces see it. */
interface ImageLoader {
    fun memoryCache(): MemoryCache?
    fun getComponents(): Components

    interface Components {
        /** The memory cache key of [value], or null when it has none. */
        fun key(value: Any, data: Data): String?
    }
}

/** Hears the steps of a request. */
interface EventListener {
    fun keyStart(request: ImageRequest, value: Any)
    fun keyEnd(request: ImageRequest, key: String?)
}

interface Interceptor {
    interface Chain {
        /** Whether the request's placeholder came from the memory cache. */
        val isPlaceholderCached: Boolean
    }
}

object ImageEngine {
    /** What the engine made of a request. */
    class SuccessResult(
        private val drawable: Drawable,
        private val isSampled: Boolean,
        private val diskCacheKey: String?
    ) {
        fun drawable() = drawable
        fun isSampled() = isSampled
        fun diskCacheKey() = diskCacheKey
    }
}

/** The settings of the image pipeline's services. */
class ImageOptions
