/*
 * Checks several image-loading pieces under Robolectric: request options and their cache-key
 * digest, the URL cache key, the disk-cache policies, the bitmap-to-drawable transformer, the
 * asset stream fetcher and the simple bitmap pool. Each test builds its object directly, calls it,
 * and asserts on the values and side effects it leaves. Digests are checked by hashing the text
 * each key is expected to feed in. Other checks look at recycled bitmaps and closed streams. The
 * tests share nothing except the Robolectric application's resources and assets.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import org.robolectric.RuntimeEnvironment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.Initializable
import com.bumptech.glide.load.engine.Resource
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.FileNotFoundException
import java.io.InputStream
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class GlidePiecesTest {
    /**
     * Option key whose digest input is the text "name=value", so a test can predict the digest of
     * a set of options by hashing that text itself.
     */
    private class NamedOption(private val name: String, private val default: Any?) : OptionKey {
        override fun getDefaultValue() = default
        override fun update(value: Any?, messageDigest: MessageDigest) {
            messageDigest.update("$name=$value".toByteArray())
        }
    }

    /**
     * SHA-256 of whatever the key writes through updateKey, so two keys are compared by the bytes
     * they feed in rather than by equals.
     */
    private fun digest(key: CacheKeyUpdater) = MessageDigest.getInstance("SHA-256").also { key.updateKey(it) }.digest()

    /**
     * SHA-256 of the UTF-8 bytes of text, the expected side of each digest comparison.
     */
    private fun sha(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())

    @Test
    fun requestOptionsGiveDefaultsAndDigestEveryValue() {
        val width = NamedOption("width", 100)
        val format = NamedOption("format", "png")
        // Only width is set here; format stays unset, so getOption must fall back to its default
        // "png".
        val options = RequestOptions().setOption(width, 40)
        assertEquals(40, options.getOption(width))
        assertEquals("png", options.getOption(format))
        // The digest equals sha("width=40") alone, so an option that is only defaulted adds
        // nothing to the key.
        assertArrayEquals(sha("width=40"), digest(options))

        val merged = RequestOptions().setOption(format, "webp")
        // merged already holds format=webp, and putAllOptions adds width=40; webp survives because
        // options never set format.
        merged.putAllOptions(options)
        assertEquals(40, merged.getOption(width))
        assertEquals("webp", merged.getOption(format))
        // Equality goes by the set values: a fresh object with the same width equals options,
        // while merged, which also holds format, does not.
        assertEquals(RequestOptions().setOption(width, 40), options)
        assertNotEquals(merged, options)
    }

    @Test
    fun urlCacheKeyDigestsTheUrlAndEncodesOnlyUnsafeCharacters() {
        // The string keeps a space and a non-ASCII letter so that both kinds of escaping are
        // exercised.
        val key = UrlCacheKey("https://example.test/a b/c.png?x=1&y=ä")
        // Only unsafe characters are percent-encoded: the space becomes %20 and ä its UTF-8 bytes
        // %C3%A4, while : / ? & = stay as they are.
        assertEquals("https://example.test/a%20b/c.png?x=1&y=%C3%A4", key.toUrl().toString())
        // The digest is taken from the string as given, not from the encoded form.
        assertArrayEquals(sha("https://example.test/a b/c.png?x=1&y=ä"), digest(key))
        assertEquals(emptyMap<String, String>(), key.headers)

        // A key built from a URL object equals and hashes like the one built from the same string.
        val same = UrlCacheKey(java.net.URL("https://example.test/a b/c.png?x=1&y=ä"))
        assertEquals(key, same)
        assertEquals(key.hashCode(), same.hashCode())
        // The header supplier takes part in equality, so the same URL with headers is a different
        // key.
        val withHeaders = UrlCacheKey("https://example.test/a b/c.png?x=1&y=ä") { mapOf("a" to "b") }
        assertNotEquals(key, withHeaders)
    }

    @Test(expected = IllegalArgumentException::class)
    fun urlCacheKeyRefusesAnEmptyUrl() {
        // An empty URL is refused at construction with IllegalArgumentException.
        UrlCacheKey("")
    }

    @Test
    fun diskCachePoliciesTellWhatToCache() {
        // ALL caches data fetched remotely but not data that is already local.
        assertTrue(DiskCachePolicy.ALL.shouldCacheData(DataSource.REMOTE))
        assertFalse(DiskCachePolicy.ALL.shouldCacheData(DataSource.LOCAL))
        // Even ALL does not keep a transformed resource whose source is the memory cache.
        assertFalse(DiskCachePolicy.ALL.shouldCacheTransformed(true, DataSource.MEMORY_CACHE, ImageState.TRANSFORMED))
        // DATA caches local data, but not data that already came from its own data disk cache.
        assertTrue(DiskCachePolicy.DATA.shouldCacheData(DataSource.LOCAL))
        assertFalse(DiskCachePolicy.DATA.shouldCacheData(DataSource.DATA_DISK_CACHE))
        // NONE caches neither data nor resources.
        assertFalse(DiskCachePolicy.NONE.isDataCacheable() || DiskCachePolicy.NONE.isResourceCacheable())
        // RESOURCE keeps a resource from remote data even with the first flag false and the state
        // NONE.
        assertTrue(DiskCachePolicy.RESOURCE.shouldCacheTransformed(false, DataSource.REMOTE, ImageState.NONE))
        // AUTOMATIC keeps transformed local images, and transformed images of data from its own disk cache.
        val automatic = DiskCachePolicy.AUTOMATIC
        assertTrue(automatic.shouldCacheTransformed(false, DataSource.LOCAL, ImageState.TRANSFORMED))
        // For data from its own disk cache, the first flag decides: true keeps it here, false on
        // the next line does not.
        assertTrue(automatic.shouldCacheTransformed(true, DataSource.DATA_DISK_CACHE, ImageState.TRANSFORMED))
        assertFalse(automatic.shouldCacheTransformed(false, DataSource.DATA_DISK_CACHE, ImageState.TRANSFORMED))
        // A local image that was not transformed is not kept.
        assertFalse(automatic.shouldCacheTransformed(false, DataSource.LOCAL, ImageState.SOURCE))
        // Remote data is not kept as a transformed resource under AUTOMATIC, even with the flag
        // set.
        assertFalse(automatic.shouldCacheTransformed(true, DataSource.REMOTE, ImageState.TRANSFORMED))
    }

    /**
     * Minimal resource around one bitmap; initialized records whether initialize was passed down
     * to it, which the transformer test checks.
     */
    private class BitmapResource(private val bitmap: Bitmap) : Resource<Bitmap>, Initializable {
        var initialized = false
        override fun getResourceClass() = Bitmap::class.java
        override fun get() = bitmap
        override fun getSize() = bitmap.allocationByteCount
        override fun recycle() = bitmap.recycle()
        override fun initialize() {
            initialized = true
        }
    }

    @Test
    fun resourceTransformerWrapsABitmapInADrawable() {
        val resources = RuntimeEnvironment.getApplication().resources
        val bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        val source = BitmapResource(bitmap)
        // A non-null source must give a non-null drawable resource, hence the !!.
        val drawable = ResourceTransformer(resources).transform(source, RequestOptions())!!

        assertSame(BitmapDrawable::class.java, drawable.resourceClass)
        assertSame(bitmap, (drawable.get() as BitmapDrawable).bitmap)
        // The size comes from the source bitmap: 4 × 3 pixels at 4 bytes each for ARGB_8888 gives
        // 48.
        assertEquals(48, drawable.size)
        (drawable as Initializable).initialize()
        assertTrue(source.initialized)
        // Recycling the drawable resource recycles the underlying bitmap as well.
        drawable.recycle()
        assertTrue(bitmap.isRecycled)
        // A null source gives null instead of throwing.
        assertNull(ResourceTransformer(resources).transform(null, RequestOptions()))
    }

    @Test
    fun assetStreamFetcherOpensAndClosesAnAsset() {
        val assets = RuntimeEnvironment.getApplication().assets
        // The test relies on this asset being among the application's assets; load must return a
        // stream with at least one byte.
        val fetcher = AssetStreamFetcher(assets, "geoid_map/README.md")
        assertSame(InputStream::class.java, fetcher.dataClass)
        val stream = fetcher.load() as InputStream
        assertTrue(stream.read() >= 0)
        // cleanup closes the stream that load returned, so a later read fails.
        fetcher.cleanup()
        // A closed asset stream can't be read any more.
        assertTrue(runCatching { stream.read() }.isFailure)

        val missing = AssetStreamFetcher(assets, "no/such/asset")
        // A missing asset surfaces as FileNotFoundException from load, and the cleanup after it
        // must not throw.
        assertTrue(runCatching { missing.load() }.exceptionOrNull() is FileNotFoundException)
        missing.cleanup()
    }

    @Test
    fun simpleBitmapPoolAllocatesAndRecycles() {
        val pool = SimpleBitmapPool()
        // The pool hands out a bitmap of exactly the asked width, height and config.
        val bitmap = pool.getBitmap(5, 7, Bitmap.Config.RGB_565)
        assertEquals(5, bitmap.width)
        assertEquals(7, bitmap.height)
        assertEquals(Bitmap.Config.RGB_565, bitmap.config)
        // release recycles the bitmap rather than keeping it for reuse, as isRecycled shows.
        pool.release(bitmap)
        assertTrue(bitmap.isRecycled)
    }
}
