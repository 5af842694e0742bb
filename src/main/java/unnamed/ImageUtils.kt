package unnamed

import android.graphics.Bitmap
import android.os.Build
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.size.Dimension
import coil.transform.Transformation as ImageTransformation

typealias Size = coil.size.Size

/** No size given. */
val coil.size.Size.Companion.Empty: Size get() = Size.ORIGINAL

fun Size.width(): Dimension = width
fun Size.height(): Dimension = height

fun CachePolicy.readEnabled() = readEnabled
fun CachePolicy.writeEnabled() = writeEnabled

val Bitmap.Config.isHardware: Boolean
    get() = Build.VERSION.SDK_INT >= 26 && this == Bitmap.Config.HARDWARE

object Sizes {
    fun isOriginal(size: Size) = size == Size.ORIGINAL
}

object Requests {
    fun allowInexactSize(request: ImageRequest) = request.precision != MatchMode.EXACT
}

object Bitmaps {
    fun safeConfig(bitmap: Bitmap): Bitmap.Config = bitmap.config ?: Bitmap.Config.ARGB_8888
}

object Transformations {
    fun cacheKey(transformation: ImageTransformation) = transformation.cacheKey
}

object ImageUtils {
    /** The configs that transformations can work on. */
    fun supportedConfigs(): Set<Bitmap.Config> =
        if (Build.VERSION.SDK_INT >= 26) setOf(Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16)
        else setOf(Bitmap.Config.ARGB_8888)

    fun isMinOrMax(value: Int) = value == Int.MIN_VALUE || value == Int.MAX_VALUE

    fun isPlaceholderCached(chain: Interceptor.Chain) = chain.isPlaceholderCached
}

object MemoryKeyFactory {
    fun create(request: ImageRequest): MemoryCache.Key? = request.memoryCacheKey
}

/** Tells where hardware bitmaps may be decoded; they exist from Android 8. */
class ConfigChecker(options: ImageOptions) {
    /** Whether a hardware bitmap of [size] may be decoded on the main thread. */
    fun allowHardwareMainThread(size: Size): Boolean = Build.VERSION.SDK_INT >= 26

    /** Whether a hardware bitmap may be decoded on a worker thread. */
    fun allowHardwareWorkerThread(): Boolean = Build.VERSION.SDK_INT >= 26
}

object ConfigCheckerFactory {
    fun create(options: ImageOptions) = ConfigChecker(options)
}
