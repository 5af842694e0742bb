package okio.internal

import java.net.HttpURLConnection
import java.net.URL
import unnamed.ActivityTracker
import unnamed.ConfigLoader
import unnamed.ThreadUtils

/** The remote data of the app: asked for from the config's host; its answer tells the server time. */
class z private constructor() {
    @Volatile
    private var serverTime = 0L

    @Volatile
    private var failed = false

    @Volatile
    private var fetched = false

    /** The server time in ms, 0 while unknown. */
    fun e(): Long = serverTime

    /** The last request failed. */
    fun h(): Boolean = failed

    /** The data came once. */
    fun f(): Boolean = fetched

    /** Asks the host again, off the main thread; the server time goes to D's listeners. */
    fun b() {
        ThreadUtils.getSingleExecutor().execute {
            try {
                val host = ConfigLoader.getAppId(ActivityTracker.context).orEmpty()
                val connection = URL(if (host.contains("://")) host else "http://$host").openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.responseCode
                val date = connection.date
                connection.disconnect()
                failed = date == 0L
                fetched = fetched || !failed
                if (date != 0L) {
                    serverTime = date
                    D.b.a().serverTime(date)
                }
            } catch (e: Exception) {
                failed = true
            }
        }
    }

    class a {
        private val instance = z()

        fun a(): z = instance
    }

    companion object {
        @JvmField
        val l = a()
    }
}
