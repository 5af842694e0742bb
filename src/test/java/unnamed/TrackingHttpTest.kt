/*
 * Tests OkHttpRequester against a BackendServer that reads its replies from a temporary JSON file
 * mapping paths to answers. post starts an asynchronous request and blocks on Answer's latch,
 * which either onResponse or onFailure opens, so each test reads a finished result. Every test
 * gets a fresh server, closed in stop, and the server's received list counts the requests that
 * arrived.
 */
package unnamed

import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import server.BackendServer

/** OkHttpRequester against the local backend stand-in: answers, bounded retry, failures. */
class TrackingHttpTest {
    private val answers = File.createTempFile("answers", ".json").apply {
        writeText("""{"/ok": {"code": 200}}""")
        deleteOnExit()
    }
    /**
     * Port 0 lets the server take any free port, and server.url builds addresses on it.
     */
    private val server = BackendServer(answers, 0)

    @After
    fun stop() = server.close()

    private class Answer : ResponseListener {
        val done = CountDownLatch(1)
        var body: String? = null
        var failure: Exception? = null

        override fun onResponse(url: String, body: String) {
            this.body = body
            done.countDown()
        }

        override fun onFailure(url: String, e: Exception) {
            failure = e
            done.countDown()
        }

        // Fails the test if neither callback arrives within 20 seconds, instead of blocking
        // forever.
        fun await() = apply { assertTrue(done.await(20, TimeUnit.SECONDS)) }
    }

    private fun post(retry: Boolean, url: String): Answer {
        val answer = Answer()
        val body = "{\"a\":1}".toRequestBody()
        if (retry) OkHttpRequester.enqueueWithRetry(url, body, null, answer, "POST")
        else OkHttpRequester.enqueueWithoutRetry(url, body, null, answer, "POST")
        return answer.await()
    }

    @Test
    fun postDeliversTheAnswerBody() {
        val answer = post(false, server.url("/ok"))
        assertEquals(200, org.json.JSONObject(answer.body!!).getInt("code"))
        assertEquals("{\"a\":1}", server.received.single().body)
        assertEquals("POST", server.received.single().method)
    }

    @Test
    fun retryClientTriesAFailingAnswerABoundedNumberOfTimes() {
        // "/missing" has no entry in the answers file. The retrying client sends it 3 times, and
        // the final answer body is "{}".
        val answer = post(true, server.url("/missing"))
        assertEquals("{}", answer.body)
        assertEquals(3, server.received.size)
        post(false, server.url("/missing"))
        // The client without retry adds exactly one request, taking the count from 3 to 4.
        assertEquals(4, server.received.size)
    }

    @Test
    fun unreachableServerReportsFailure() {
        val url = server.url("/ok")
        // Closing the server before the request makes the connection fail, so onFailure receives
        // an IOException.
        server.close()
        val answer = post(true, url)
        assertTrue(answer.failure is java.io.IOException)
    }
}
