/*
 * Exercises the HTTP layer under Robolectric: a client built from a discovered engine, GMT dates,
 * header and parameter builders, pipeline phases, intercepted byte channels, packet reads, buffer
 * pools, closed-channel state, platform flags and a response body. LoopEngine answers each request
 * with its own URL, and LoopEngineContainer supplies it. Together they let the client test check
 * how the default request merges into a URL without any network. The file-wide opt-in to
 * InternalAPI lets the tests use Ktor declarations marked internal.
 */
@file:OptIn(InternalAPI::class)

package unnamed

import android.app.Application
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import io.ktor.client.HttpClientConfig
import io.ktor.client.HttpClientEngineContainer
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.callContext
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.headersOf
import io.ktor.util.InternalAPI
import io.ktor.util.Platform
import io.ktor.util.PlatformUtils
import io.ktor.util.date.Month
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ClosedWriteChannelException
import io.ktor.utils.io.close
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully
import io.ktor.utils.io.readRemaining
import io.ktor.utils.io.core.readText
import io.ktor.utils.io.writeStringUtf8
import java.io.EOFException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okio.Buffer
import okio.BufferedSource
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/** An engine that answers each request with its own URL. */
class LoopEngine : AbstractEngine("loop"), HttpClientEngine {
    /**
     * A default engine configuration; execute never reads it.
     */
    override val config = HttpClientEngineConfig()

    /**
     * Answers every request with 200 and a body holding the full request URL, so a test reads back
     * exactly which URL the client produced; callContext ties the response to the call's coroutine
     * context.
     */
    override suspend fun execute(data: HttpRequestData) = io.ktor.client.request.HttpResponseData(
        HttpStatusCode.OK, io.ktor.util.date.GMTDate(), Headers.Empty, HttpProtocolVersion.HTTP_1_1,
        ByteReadChannel(data.url.toString()), callContext()
    )
}

class LoopEngineContainer : HttpClientEngineContainer {
    /**
     * The factory ignores the configuration block and makes a fresh LoopEngine each time; the
     * client test's cast to LoopEngine requires that HttpClientFactory.create ends up with this
     * engine.
     */
    override val factory = object : HttpClientEngineFactory<HttpClientEngineConfig> {
        override fun create(block: HttpClientEngineConfig.() -> Unit): HttpClientEngine = LoopEngine()
    }
}

// Under Robolectric: android.os.Build, which kotlinx-coroutines looks up, exists only there.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpPiecesTest {
    /**
     * The timeout bounds job.join below in case the engine's job never completes.
     */
    @Test(timeout = 30_000)
    fun clientFromTheFoundEngineMergesTheDefaultRequestAndClosesTheEngine() = runBlocking {
        // The base URL ends in a slash, so the relative "items?a=1" resolves beneath /v1/.
        val client = HttpClientFactory.create {
            (this as HttpClientConfig<*>).defaultRequest { url("https://api.example.test/v1/") }
        }
        assertEquals("https://api.example.test/v1/items?a=1", client.get("items?a=1").bodyAsText())
        val engine = client.engine as LoopEngine
        // The engine's context carries a coroutine name formed from its name "loop" followed by
        // "-context".
        assertEquals("loop-context", engine.coroutineContext[CoroutineNameElement]?.name)
        // The engine's Job is taken before closing so that its end can be awaited.
        val job = engine.coroutineContext[Job]!!
        client.close()
        job.join()
        // Closing the client ends the engine's job by completing it, not by cancelling it.
        assertTrue(job.isCompleted && !job.isCancelled)
        engine.close() // a second close changes nothing
        assertEquals("http://localhost", URLBuilder.origin)
        assertEquals("EngineCapabilities", EngineCapabilitiesHolder.getCapabilities().name)
    }

    @Test
    fun gmtDateIsBuiltFromItsTimestampAndPrintsEachField() {
        val date = GMTDateFactory.fromTimestamp(951_782_400_000L) // 2000-02-29 00:00 GMT
        // 29 February 2000 is day 31 + 29 = 60 of the year.
        assertEquals(listOf(29, 60, 2000), listOf(date.dayOfMonth, date.dayOfYear, date.year))
        assertEquals(Month.FEBRUARY, date.month)
        assertEquals(
            "GMTDate(seconds=0, minutes=0, hours=0, dayOfWeek=TUESDAY, dayOfMonth=29, dayOfYear=60, " +
                "month=FEBRUARY, year=2000, timestamp=951782400000)", date.toString()
        )
        assertEquals(date, GMTDateFactory.fromTimestamp(951_782_400_000L))
        // Dates compare by timestamp, so EPOCH comes before 2000.
        assertTrue(GMTDate.EPOCH < date)
        // Only one date is passed, so the later responseTime the next line expects must be set by
        // the constructor itself.
        val response = HttpResponseData(HttpStatusCode.NotFound, date, Headers.Empty, HttpProtocolVersion.HTTP_1_1, Unit, Job())
        assertTrue(response.responseTime > response.requestTime)
        // toString shows the status code alone.
        assertEquals("HttpResponseData=(statusCode=404 Not Found)", response.toString())
    }

    @Test
    fun headerBuilderKeepsSeveralValuesPerNameInEitherCase() {
        // true makes names case-insensitive, as isCaseInsensitiveName confirms further down.
        val headers = object : StringValuesBuilderImpl(true, 8) {}
        headers.append("Accept", "text/html")
        // A second casing of the same name adds a second value to it rather than a new name.
        headers.append("ACCEPT", "application/json")
        // Values from another StringValues are appended after the existing ones, in their order.
        headers.appendAllFrom(headersOf("accept" to listOf("*/*"), "X-Id" to listOf("7")))
        assertEquals(listOf("text/html", "application/json", "*/*"), headers.getAll("accept"))
        assertEquals("text/html", headers["Accept"])
        // Setting a name replaces all of its values, whatever casing is used.
        headers["x-id"] = "8"
        assertEquals(listOf("8"), headers.getAll("X-ID"))
        headers.remove("X-Id")
        assertFalse(headers.contains("x-id"))
        assertTrue(headers.isCaseInsensitiveName())
        try {
            (headers.entries() as MutableSet<*>).clear()
            fail("entries are read-only")
        } catch (expected: UnsupportedOperationException) {
        }

        val parameters = object : StringValuesBuilderImpl(false, 8) {}
        parameters.append("q", "1")
        // With case-sensitive names, "Q" does not find "q".
        assertEquals(null, parameters.getAll("Q"))
        parameters.clear()
        assertTrue(parameters.isEmpty())
    }

    @Test
    fun phasesKeepTheirOrderAndParametersStayEmptyThroughTheBuilder() {
        // PhaseSpec(true) lists its phases as Before, State, After, with AFTER last, and reports
        // itself reversed.
        val spec = PhaseSpec(true)
        assertEquals(listOf("Before", "State", "After"), spec.phases.map { it.name })
        assertSame(PhaseSpec.AFTER, spec.phases.last())
        assertTrue(spec.isReversed())
        // A sequence started from AFTER alone is not reversed.
        assertFalse(PhaseSequence(PhaseSpec.AFTER).isReversed())

        // EMPTY rebuilt through its builder stays equal to EMPTY and empty by every view.
        val rebuilt = Parameters.EMPTY.toBuilder().build()
        assertEquals(Parameters.EMPTY, rebuilt)
        assertTrue(rebuilt.isEmpty && rebuilt.toMap().isEmpty() && !rebuilt.iterator().hasNext())
    }

    /**
     * A request to a loopback URL; this URL is what a mapped timeout must name.
     */
    private fun request(): HttpRequestData = HttpRequestBuilder().apply { url("http://127.0.0.1/slow") }.build()

    @Test
    fun interceptedChannelCopiesInputAndMapsASocketTimeout() = runBlocking {
        val input = ByteChannel()
        // intercept returns a new channel that copies input; bytes written after the call still
        // arrive, and closing input ends the copy.
        val copy = intercept(input, request())
        input.writeStringUtf8("body")
        input.close()
        assertEquals("body", copy.readRemaining().readText())

        val failing = ByteChannel()
        val mapped = intercept(failing, request())
        // Closing the source with java.net.SocketTimeoutException must come out of the copy as
        // Ktor's SocketTimeoutException, with the request URL in its message.
        failing.close(java.net.SocketTimeoutException("read timed out"))
        try {
            mapped.readRemaining()
            fail()
        } catch (e: io.ktor.client.network.sockets.SocketTimeoutException) {
            assertTrue(e.message, e.message!!.contains("http://127.0.0.1/slow"))
        }
    }

    @Test
    fun bytesAreReadAcrossSegmentsAndAShortBufferFails() {
        // The packet holds 10,000 bytes so the read has to continue across segments; dst has two
        // spare bytes in front for the offset.
        val bytes = ByteArray(10_000) { it.toByte() }
        val dst = ByteArray(10_002)
        // Reads bytes.size bytes into dst starting at offset 2, leaving dst[0] and dst[1]
        // untouched.
        readIntoBytes(buildPacket { writeFully(bytes) }, dst, 2, bytes.size)
        assertArrayEquals(bytes, dst.copyOfRange(2, dst.size))
        try {
            // Only 10 bytes are there for 16 asked, so the read fails and the message names the 6
            // missing bytes.
            readIntoBytes(buildPacket { writeFully(bytes, 0, 10) }, ByteArray(16), 0, 16)
            fail()
        } catch (e: EOFException) {
            assertEquals("Premature end of stream: expected 6 bytes", e.message)
        }
    }

    @Test
    fun poolsLendRecycleAndCheckTheirInstances() {
        // The shared array pool lends 4096-byte arrays and gives back the one just recycled.
        val arrays = BufferPool.getPool()
        val array = arrays.borrow() as ByteArray
        assertEquals(4096, array.size)
        arrays.recycle(array)
        assertSame(array, arrays.borrow())

        // A pool that keeps at most one buffer, each of 16 bytes: the second recycle is dropped
        // and a buffer of another size is refused.
        val pool = FixedSizeBufferPool(1, 16)
        val first = pool.borrow()
        val second = pool.borrow()
        assertNotSame(first, second)
        // first is left in a changed state (little-endian, position 4, limit 8) so that the reset
        // on recycling can be seen.
        first.order(ByteOrder.LITTLE_ENDIAN).putInt(1).limit(8)
        pool.recycle(first)
        pool.recycle(second) // over the pool's size: dropped
        val again = pool.borrow()
        assertSame(first, again)
        // The recycled buffer comes back reset: position 0, limit 16 and big-endian order.
        assertEquals(listOf(0, 16), listOf(again.position(), again.limit()))
        assertEquals(ByteOrder.BIG_ENDIAN, again.order())
        // second was dropped, so this borrow gets a newly made buffer.
        assertNotSame(second, pool.borrow())
        try {
            // A buffer whose capacity is not 16 is refused with IllegalStateException.
            pool.recycle(ByteBuffer.allocate(8))
            fail("a buffer of another size is refused")
        } catch (expected: IllegalStateException) {
        }
    }

    @Test
    fun closedStateNamesItsCauseAndPlatformFlagsReadTheJvm() {
        // The shared closed state without a cause reports a ClosedWriteChannelException.
        assertTrue(ClosedState.getClosed().closeException is ClosedWriteChannelException)
        val cause = IllegalStateException("gone")
        assertSame(cause, ClosedState(cause).closeException)
        // toString wraps the cause's own toString in Closed[...].
        assertEquals("Closed[java.lang.IllegalStateException: gone]", ClosedState(cause).toString())

        assertEquals(Platform.Jvm, PlatformUtils.platform)
        assertFalse(PlatformFlags.shouldBypass())
        // isDevelopmentMode follows the io.ktor.development system property at each read, as the
        // asserts before and after show; the finally clears it so later tests see the default.
        System.setProperty("io.ktor.development", "true")
        try {
            assertTrue(PlatformUtils.isDevelopmentMode)
        } finally {
            System.clearProperty("io.ktor.development")
        }
        assertFalse(PlatformUtils.isDevelopmentMode)
    }

    @Test
    fun responseBodyHandsOutItsSource() {
        var closed = false
        // A body whose source is an in-memory buffer; close records that use called it.
        val body = object : ResponseBody() {
            override fun contentType(): ContentType? = null
            override fun source(): BufferedSource = Buffer().writeUtf8("payload")
            override fun close() {
                closed = true
            }
        }
        // use closes the body once the block has read the source.
        body.use { assertEquals("payload", it.source().readUtf8()) }
        assertTrue(closed)
    }
}
