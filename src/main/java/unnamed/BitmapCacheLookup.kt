package unnamed

import android.graphics.drawable.BitmapDrawable
import coil.decode.DataSource
import coil.decode.DecodeUtils
import coil.memory.MemoryCache
import coil.size.Dimension
import coil.size.Scale

class BitmapCacheLookup(
	private val imageLoader: ImageLoader,
	private val requestFactory: RequestDelegateFactory,
	options: ImageOptions
) {
	
	companion object {
		/**
		 * Specifies whether the in-memory cached image has been sampled.
		 *
		 * Possible values: [Boolean] (Default = false)
		 */
		private const val EXTRA_IS_SAMPLED = "coil#is_sampled"
		
		/**
		 * Specifies the size that was used to store this image in the in-memory cache.
		 *
		 * Possible values: [String] (Default = null)
		 */
		private const val EXTRA_SIZE = "coil#size"
		
		/**
		 * Specifies the disk cache key for this image in the in-memory cache.
		 *
		 * Possible values: [String] (Default = null)
		 */
		private const val EXTRA_DISK_CACHE_KEY = "coil#disk_cache_key"
		
	}
	
	/** Verify that the image size and the cached image's size match. */
	private fun isSizeMatch(
		request: ImageRequest,
		key: MemoryCache.Key,
		cacheValue: MemoryCache.Value,
		size: Size,
		scale: Scale
	): Boolean {
		val isSampled = cacheValue.isSampled
		if (Sizes.isOriginal(size)) {
			return !isSampled
		}
		
		// Check the last known dst size.
		val cachedSize = key.extras[EXTRA_SIZE] as String?
		if (cachedSize != null) return cachedSize == size.toString()
		
		// Check the bitmap's size.
		val srcWidth = cacheValue.bitmap.width
		val srcHeight = cacheValue.bitmap.height
		val dstWidth = (size.width() as? Dimension.Pixels)?.px ?: Integer.MAX_VALUE
		val dstHeight = (size.height() as? Dimension.Pixels)?.px ?: Integer.MAX_VALUE
		val multiplier = DecodeUtils.computeSizeMultiplier(srcWidth, srcHeight, dstWidth, dstHeight, scale)
		val allowInexactSize = Requests.allowInexactSize(request)
		if (allowInexactSize) { // The requested size may be off by a pixel.
			val m = multiplier.coerceAtMost(1.0)
			if (Math.abs(dstWidth - srcWidth * m) <= 1.0 || Math.abs(dstHeight - m * srcHeight) <= 1.0) return true
		} else if ((ImageUtils.isMinOrMax(dstWidth) || Math.abs(dstWidth - srcWidth) <= 1) &&
			(ImageUtils.isMinOrMax(dstHeight) || Math.abs(dstHeight - srcHeight) <= 1)) { // Otherwise, each bounded side must match within a pixel.
			return true
		}
		if (multiplier != 1.0 && !allowInexactSize) return false
		return !(multiplier > 1.0) || !isSampled
	}
	
	fun getCacheValue(request: ImageRequest, key: MemoryCache.Key, size: Size, scale: Scale): MemoryCache.Value? {
		if (!request.memoryCachePolicy().readEnabled()) return null
		val cacheValue = imageLoader.memoryCache()?.get(key)
		return cacheValue?.takeIf { isValid(request, key, it, size, scale) }
	}
	
	fun set(key: MemoryCache.Key?, request: ImageRequest, result: ImageEngine.SuccessResult): Boolean {
		if (!request.memoryCachePolicy().writeEnabled()) return false
		val cache = imageLoader.memoryCache()
		if (cache == null || key == null) {
			return false
		}
		
		val bitmap = (result.drawable() as? BitmapDrawable)?.bitmap ?: return false
		val extras = mutableMapOf<String, Any>().apply {
			this[EXTRA_IS_SAMPLED] = result.isSampled()
			result.diskCacheKey()?.let { this[EXTRA_DISK_CACHE_KEY] = it }
		}
		cache.set(key, MemoryCache.Value(bitmap, extras))
		return true
	}
	
	fun isValid(request: ImageRequest, key: MemoryCache.Key, cacheValue: MemoryCache.Value, size: Size, scale: Scale): Boolean {
		return requestFactory.isConfigValid(request, Bitmaps.safeConfig(cacheValue.bitmap)) &&
			isSizeMatch(request, key, cacheValue, size, scale)
	}
	
	private val MemoryCache.Value.diskCacheKey: String?
		get() = extras[EXTRA_DISK_CACHE_KEY] as? String
	
	private val MemoryCache.Value.isSampled: Boolean
		get() = extras[EXTRA_IS_SAMPLED] as? Boolean ?: false
	
	fun createResult(
		chain: Interceptor.Chain,
		request: ImageRequest,
		key: MemoryCache.Key,
		cacheValue: MemoryCache.Value
	): ImageResult {
		val resources = request.context().resources
		return ImageResult(
			BitmapDrawable(resources, cacheValue.bitmap),
			request,
			DataSource.MEMORY_CACHE,
			key,
			cacheValue.diskCacheKey,
			cacheValue.isSampled,
			ImageUtils.isPlaceholderCached(chain)
		)
	}
	
	fun buildKey(
		request: ImageRequest,
		value: Any,
		data: Data,
		listener: EventListener
	): MemoryCache.Key? {
		// Use the request's own memory cache key if it has one.
		
		request.memoryCacheKey()?.let { return it }
		
		listener.keyStart(request, value)
		val key = imageLoader.getComponents().key(value, data)
		listener.keyEnd(request, key)
		if (key == null) {
			return null
		}
		
		val transformations = request.transformations()
		val requestExtras = request.parameters().memoryCacheKeys()
		return if (transformations.isEmpty() && requestExtras.isEmpty()) {
			MemoryCache.Key(key)
		} else {
			requestExtras.toMutableMap().apply {
				if (transformations.isNotEmpty()) {
					for (index in transformations.indices) {
						this[StringBuilder().append("").append(index).toString()] =
							Transformations.cacheKey(transformations[index])
					}
					this[""] = data.size().toString()
				}
			}.let { MemoryCache.Key(key, it) }
		}
	}
}
