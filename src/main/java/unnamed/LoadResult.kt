package unnamed

import android.graphics.drawable.Drawable
import coil.decode.DataSource
import coil.memory.MemoryCache

/** The end of a request: its image, or the drawable to show for its error. */
abstract class LoadResult(val payload: Drawable?)

class ImageResult(
    val image: Drawable,
    val request: ImageRequest,
    val dataSource: DataSource,
    val memoryCacheKey: MemoryCache.Key?,
    val diskCacheKey: String?,
    val isSampled: Boolean,
    val isPlaceholderCached: Boolean
) : LoadResult(image)

class ErrorResult(
    drawable: Drawable?,
    val request: ImageRequest,
    val throwable: Throwable
) : LoadResult(drawable)

/** Hands a result on. */
interface ResultAction {
    fun deliver()

    interface Factory {
        fun create(callback: ResultCallback, result: LoadResult): ResultAction
    }
}

interface ResultCallback {
    fun onSuccess(image: Drawable)
    fun onError(error: Drawable?)
}
