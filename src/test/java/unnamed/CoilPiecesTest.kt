/*
 * Exercises the image-loading pieces built on Coil: memory-cache reads, writes and keys through
 * BitmapCacheLookup, and request option resolution, error results and lifecycle-bound delegates
 * through RequestDelegateFactory. It also covers result delivery, a weak bitmap cache, disk-cache
 * sizing, URI-to-file conversion and a soft cache. The fixtures are a 1 MiB Coil MemoryCache, an
 * ImageLoader stub whose components key only String data, and a connectivity monitor driven by the
 * `online` flag. The factory and the lookup share that loader, so a bitmap written through the
 * lookup is what later lookups in the same test read. JUnit builds a fresh instance for each test,
 * so no cache contents carry over between tests.
 */
package unnamed

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import coil.decode.DataSource
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.request.NullRequestDataException
import coil.request.Parameters
import coil.size.Dimension
import coil.size.Scale
import coil.target.ImageViewTarget
import coil.transform.CircleCropTransformation
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class CoilPiecesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * createUnsafe skips the main-thread check, so tests can move this lifecycle from the test
     * thread; the delegate test drives it to RESUMED and then DESTROYED.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this)
        override val lifecycle: Lifecycle get() = registry
    }
    /**
     * 1 shl 20 = 1_048_576 bytes, far more than the 400 bytes of a 10x10 ARGB_8888 bitmap, so
     * nothing is evicted during a test.
     */
    private val memory = MemoryCache.Builder(context).maxSizeBytes(1 shl 20).build()
    private val loader = object : ImageLoader {
        override fun memoryCache() = memory
        override fun getComponents() = object : ImageLoader.Components {
            // Only String data gets a key, as "key:<value>"; any other type yields null, which
            // buildKey passes on for the Int 42 below.
            override fun key(value: Any, data: Data) = (value as? String)?.let { "key:$it" }
        }
    }
    /**
     * isConnected reads this on every call, so setting it to false part-way through a test makes
     * later createOptions calls see the device as offline.
     */
    private var online = true
    private val connectivity = object : ConnectivityMonitor {
        override fun isConnected() = online
        override fun shutdown() {}
    }
    private val factory = RequestDelegateFactory(loader, connectivity, ImageOptions())
    private val lookup = BitmapCacheLookup(loader, factory, ImageOptions())

    private fun px(width: Int, height: Int) = Size(Dimension(width), Dimension(height))

    /**
     * Each default describes a plain 'a.png' request with automatic precision and an enabled
     * memory cache; `build` lets a test adjust the request before it is returned.
     */
    private fun request(
        data: Any = "a.png",
        precision: MatchMode = MatchMode.AUTOMATIC,
        memoryPolicy: CachePolicy = CachePolicy.ENABLED,
        config: Bitmap.Config = Bitmap.Config.ARGB_8888,
        build: (ImageRequest) -> ImageRequest = { it }
    ) = build(
        ImageRequest(context, data, null, owner.lifecycle, config = config, precision = precision, memoryCachePolicy = memoryPolicy)
    )

    /**
     * Writes a bitmap under the key as a successful result with the disk key "disk-1", asserts
     * that the write was accepted, and returns the bitmap so callers can check identity.
     */
    private fun cached(key: MemoryCache.Key, isSampled: Boolean, width: Int = 10, height: Int = 10): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val result = ImageEngine.SuccessResult(BitmapDrawable(context.resources, bitmap), isSampled, "disk-1")
        assertTrue(lookup.set(key, request(), result))
        return bitmap
    }

    @Test
    fun memoryCacheHitKeepsItsExtrasAndBecomesAResult() {
        val key = MemoryCache.Key("k")
        val bitmap = cached(key, isSampled = true)
        val hit = lookup.getCacheValue(request(), key, px(10, 10), Scale.FIT)!!
        // The chain stub supplies only the placeholder flag, which createResult copies onto the
        // result.
        val chain = object : Interceptor.Chain {
            override val isPlaceholderCached = true
        }
        // A cache hit keeps the stored isSampled flag and disk key, and the result is reported as
        // coming from the memory cache.
        val result = lookup.createResult(chain, request(), key, hit)
        assertSame(bitmap, (result.image as BitmapDrawable).bitmap)
        assertTrue(result.isSampled)
        assertEquals("disk-1", result.diskCacheKey)
        assertEquals(DataSource.MEMORY_CACHE, result.dataSource)
        assertTrue(result.isPlaceholderCached)
    }

    @Test
    fun memoryCacheServesOnlyBitmapsThatFitTheRequest() {
        val sampled = MemoryCache.Key("sampled")
        val full = MemoryCache.Key("full")
        cached(sampled, isSampled = true)
        cached(full, isSampled = false)
        // A sampled bitmap serves neither the original size nor a larger one.
        assertNull(lookup.getCacheValue(request(), sampled, Size.ORIGINAL, Scale.FIT))
        assertNull(lookup.getCacheValue(request(), sampled, px(20, 20), Scale.FIT))
        // A full-size bitmap serves both the original size and a larger request.
        assertNotNull(lookup.getCacheValue(request(), full, Size.ORIGINAL, Scale.FIT))
        assertNotNull(lookup.getCacheValue(request(), full, px(20, 20), Scale.FIT))
        // Inexact requests take a bitmap that scales to them; exact ones only their own size, within a pixel.
        assertNotNull(lookup.getCacheValue(request(), sampled, px(5, 5), Scale.FIT))
        assertNull(lookup.getCacheValue(request(precision = MatchMode.EXACT), full, px(5, 5), Scale.FIT))
        // Within a pixel means each side may differ by one: |11 − 10| = 1 and |9 − 10| = 1 both
        // pass, while 5x5 against 10x10 fails.
        assertNotNull(lookup.getCacheValue(request(precision = MatchMode.EXACT), full, px(11, 9), Scale.FIT))
        // The request's policy decides whether the cache is read and written.
        assertNull(lookup.getCacheValue(request(memoryPolicy = CachePolicy.WRITE_ONLY), full, px(10, 10), Scale.FIT))
        val drawable = BitmapDrawable(context.resources, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
        // READ_ONLY refuses the write.
        assertFalse(lookup.set(full, request(memoryPolicy = CachePolicy.READ_ONLY), ImageEngine.SuccessResult(drawable, false, null)))
        // A ColorDrawable holds no bitmap, so there is nothing to store and set returns false.
        assertFalse(lookup.set(full, request(), ImageEngine.SuccessResult(ColorDrawable(0), false, null)))
    }

    @Test
    fun memoryCacheKeysComeFromTheRequestOrTheComponents() {
        // Records the listener calls made around the component key lookup, in order.
        val events = mutableListOf<String>()
        val listener = object : EventListener {
            override fun keyStart(request: ImageRequest, value: Any) {
                events += "start $value"
            }

            override fun keyEnd(request: ImageRequest, key: String?) {
                events += "end $key"
            }
        }
        // buildKey needs resolved options, which the factory builds from the request and a 10x10
        // size.
        val data = factory.createOptions(request(), px(10, 10))
        // Without a key of its own, the request is keyed by the components, and the listener sees
        // the data before the lookup and the produced key after it.
        assertEquals(MemoryCache.Key("key:a.png"), lookup.buildKey(request(), "a.png", data, listener))
        assertEquals(listOf("start a.png", "end key:a.png"), events)

        val own = MemoryCache.Key("own")
        val withKey = ImageRequest(context, "a.png", null, owner.lifecycle, memoryCacheKey = own)
        // A key set on the request is returned as the same instance, and the components are not
        // consulted.
        assertSame(own, lookup.buildKey(withKey, "a.png", data, listener))
        // The parameter's memory-cache key "one", not its value 1, becomes the extra stored under
        // "p".
        val parameters = Parameters.Builder().set("p", 1, "one").build()
        val withParameters = ImageRequest(context, "a.png", null, owner.lifecycle, parameters = parameters)
        assertEquals(MemoryCache.Key("key:a.png", mapOf("p" to "one")), lookup.buildKey(withParameters, "a.png", data, listener))
        val circle = CircleCropTransformation()
        val transformed = ImageRequest(context, "a.png", null, owner.lifecycle, transformations = listOf(circle))
        // Each transformation is keyed by its index with its cacheKey, and the empty-string entry
        // holds the size string, so transformed results are cached per target size.
        val extras = mapOf("0" to circle.cacheKey, "" to data.size().toString())
        assertEquals(MemoryCache.Key("key:a.png", extras), lookup.buildKey(transformed, "a.png", data, listener))
        assertNull(lookup.buildKey(request(), 42, data, listener))
    }

    @Test
    fun requestOptionsResolveConfigScaleAndOfflineNetworkPolicy() {
        // An EXACT, HARDWARE request that the following assertions show passes through unchanged
        // while online.
        val hardware = request(precision = MatchMode.EXACT, config = Bitmap.Config.HARDWARE)
        val options = factory.createOptions(hardware, px(10, 10))
        assertEquals(Bitmap.Config.HARDWARE, options.config)
        assertEquals(CachePolicy.ENABLED, options.networkCachePolicy)
        assertEquals(MatchMode.EXACT, options.precision)
        // Default options allow hardware bitmaps on worker threads.
        assertTrue(factory.allowHardwareWorkerThread(factory.createOptions(request(), px(10, 10))))

        // Offline, the network cache policy turns DISABLED; the original size keeps EXACT
        // precision and resolves to FIT scale.
        online = false
        val offline = factory.createOptions(hardware, Size.ORIGINAL)
        assertEquals(CachePolicy.DISABLED, offline.networkCachePolicy)
        assertEquals(MatchMode.EXACT, offline.precision)
        assertEquals(Scale.FIT, offline.scale)

        val transformed = ImageRequest(
            context, "a.png", null, owner.lifecycle, config = Bitmap.Config.HARDWARE,
            transformations = listOf(CircleCropTransformation()), allowRgb565 = true, scale = Scale.FILL
        )
        val resolved = factory.createOptions(transformed, px(10, 10))
        // A transformation forces ARGB_8888 in place of HARDWARE and turns off RGB_565, while the
        // requested FILL scale is kept.
        assertEquals(Bitmap.Config.ARGB_8888, resolved.config)
        assertFalse(resolved.allowRgb565)
        assertEquals(Scale.FILL, resolved.scale)
        val noHardware = ImageRequest(context, "a.png", null, owner.lifecycle, allowHardware = false)
        // allowHardware = false rejects HARDWARE but still accepts ARGB_8888.
        assertFalse(factory.isConfigValid(noHardware, Bitmap.Config.HARDWARE))
        assertTrue(factory.isConfigValid(noHardware, Bitmap.Config.ARGB_8888))
    }

    @Test
    fun errorResultTakesTheFallbackOnlyForMissingData() {
        val fallback: Drawable = ColorDrawable(1)
        val error: Drawable = ColorDrawable(2)
        val request = ImageRequest(context, "a.png", null, owner.lifecycle, fallback = fallback, error = error)
        // Only missing data, signalled by NullRequestDataException, picks the fallback drawable;
        // any other failure gets the error drawable.
        assertSame(fallback, factory.createErrorResult(request, NullRequestDataException()).payload)
        assertSame(error, factory.createErrorResult(request, IllegalStateException()).payload)
    }

    @Test
    fun requestDelegatesCancelTheirJobWhenTheLifecycleEnds() {
        // Moves the lifecycle to RESUMED before the delegates start, so they observe an active
        // lifecycle.
        owner.registry.currentState = Lifecycle.State.RESUMED
        val job = Job()
        factory.createRequestDelegate(request(), job).start()
        val viewJob = Job()
        val target = ImageViewTarget(ImageView(context))
        val viewRequest = ImageRequest(context, "a.png", target, owner.lifecycle)
        // An ImageViewTarget makes the factory return a view-target delegate; the earlier request
        // has no target and gets a plain delegate.
        val delegate = factory.createRequestDelegate(viewRequest, viewJob)
        assertTrue(delegate is ViewTargetRequestDelegate)
        delegate.start()
        assertTrue(job.isActive && viewJob.isActive)
        // Destroying the lifecycle cancels both delegates' jobs.
        owner.registry.currentState = Lifecycle.State.DESTROYED
        assertTrue(job.isCancelled)
        assertTrue(viewJob.isCancelled)
    }

    @Test
    fun resultHandlerDeliversImageOrError() {
        val seen = mutableListOf<Any?>()
        val callback = object : ResultCallback {
            override fun onSuccess(image: Drawable) {
                seen += "ok" to image
            }

            override fun onError(error: Drawable?) {
                seen += "error" to error
            }
        }
        val image = ColorDrawable(3)
        val handlers = ResultHandler.Factory()
        // A success result calls onSuccess with its image; the error result carries a null
        // drawable, which reaches onError as null.
        handlers.create(callback, ImageResult(image, request(), DataSource.DISK, null, null, false, false)).deliver()
        handlers.create(callback, ErrorResult(null, request(), IllegalStateException())).deliver()
        assertEquals(listOf("ok" to image, "error" to null), seen)
    }

    @Test
    fun weakBitmapCacheReturnsTheLargestLiveEntry() {
        val cache = WeakBitmapCache()
        val key = MemoryCache.Key("w")
        val small = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val large = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // The same key holds several entries, and get picks the one with the largest size: 64
        // beats 16.
        cache.set(key, small, mapOf("n" to 1), 16)
        cache.set(key, large, mapOf("n" to 2), 64)
        assertSame(large, cache.get(key)!!.bitmap)
        // Setting the small bitmap again with size 100 makes it the largest entry and replaces its
        // extras, which is why n is 3.
        cache.set(key, small, mapOf("n" to 3), 100)
        assertEquals(mapOf("n" to 3), cache.get(key)!!.extras)
        // A complete trim keeps the small bitmap's entry, since the test still holds that bitmap.
        cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        assertSame(small, cache.get(key)!!.bitmap)
        assertNull(cache.get(MemoryCache.Key("other")))
    }

    @Test
    fun diskCacheStoresEntriesInItsDirectoryAndSizesItselfByTheVolume() {
        // The "images" child isn't created here; the cache receives a path under a fresh temp
        // directory.
        val directory = File(Files.createTempDirectory("p13").toFile(), "images")
        // Robolectric's StatFs shadow reports 4096-byte blocks, so 1_000_000 blocks is
        // 4_096_000_000 bytes; 81_920_000 is 2% of that.
        ShadowStatFs.registerStats(directory, 1_000_000, 0, 0)
        val cache = DiskCache.Builder().setDirectory(directory).build()
        assertEquals(81_920_000L, (cache as RealDiskCache).maxSize)

        // Writes through the editor's data path with the cache's own file system, then closes what
        // commit returns.
        val editor = cache.edit("k")!!
        cache.getFileSystem().write(editor.getData()) { writeUtf8("pixels") }
        editor.commit().close()
        // A snapshot must be closed after reading, which `use` does.
        cache.get("k")!!.use { snapshot ->
            assertEquals("pixels", cache.getFileSystem().read(snapshot.getData()) { readUtf8() })
        }
        assertNull(cache.get("missing"))

        // 1_000 blocks is 4_096_000 bytes, and 2% of that is 81_920, so the size is raised to 10
        // MiB.
        ShadowStatFs.registerStats(directory, 1_000, 0, 0)
        assertEquals(10L * 1024 * 1024, (DiskCache.Builder().setDirectory(directory).build() as RealDiskCache).maxSize)
    }

    @Test(expected = IllegalStateException::class)
    fun diskCacheNeedsADirectory() {
        // A builder with no directory throws from build.
        DiskCache.Builder().build()
    }

    @Test
    fun uriConverterMapsLocalFilesOnly() {
        val converter = UriToFileConverter()
        val data = factory.createOptions(request(), Size.ORIGINAL)
        // file: URIs map to their decoded path, so "%20" becomes a space.
        assertEquals(File("/sdcard/a b.png"), converter.convert(Uri.parse("file:///sdcard/a%20b.png"), data))
        // A scheme-less path is treated as a local file.
        assertEquals(File("/sdcard/c.png"), converter.convert(Uri.parse("/sdcard/c.png"), data))
        // Asset paths, content URIs and a file URI with an empty path all give null.
        assertNull(converter.convert(Uri.parse("file:///android_asset/d.png"), data))
        assertNull(converter.convert(Uri.parse("content://media/e.png"), data))
        assertNull(converter.convert(Uri.parse("file:///"), data))
    }

    @Test
    fun softCacheCreatesItsValueOnce() {
        val cache = SoftCache<Any>()
        var made = 0
        // The factory runs only on the first call; the second call returns the cached value
        // without running its lambda, so `made` stays 1.
        val first = cache.getOrCreate { made++; Any() }
        assertSame(first, cache.getOrCreate { made++; Any() })
        assertEquals(1, made)
        // The default transformer returns the shared default outcome instance for this input.
        assertSame(Transformation.Outcome.defaultOutcome(), Transformer.DEFAULT.transform(listOf(first)))
    }
}
