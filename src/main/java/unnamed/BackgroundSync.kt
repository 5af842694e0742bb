/*
 * Runs an event queue on its own handler thread and flushes it either when a tracked event calls
 * for it or when a minute passes after start with no event. start must run first. It creates the
 * thread and handler, opens the private preferences file and builds the EventQueue over them and
 * the config. It also stores a first timestamp if none is saved and schedules the delayed flush.
 * track passes each event to the queue and flushes at once when the queue says it should.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.TimeUnit

object BackgroundSync {
    private lateinit var prefs: SharedPreferences
    private var thread: HandlerThread? = null
    private var handler: Handler? = null

    /**
     * Stays null until start runs, so track can refuse events that arrive before start.
     */
    @JvmStatic
    var manager: EventQueue? = null
        private set

    /**
     * 60000 ms, the delay of the idle flush that start schedules.
     */
    private val FLUSH_INTERVAL_MS = TimeUnit.SECONDS.toMillis(60)

    private val flushTask = Runnable {
        Logger.info(
            SecureStringLookup.decode(byteArrayOf(), byteArrayOf()),
            SecureStringLookup.decode(byteArrayOf(), byteArrayOf())
        )
        manager?.flush()
    }


    fun start(appContext: Context, config: Config) {
        Logger.info(
            SecureStringLookup.decode(byteArrayOf(), byteArrayOf()),
            SecureStringLookup.decode(byteArrayOf(), byteArrayOf())
        )

        // Hintergrund-Thread für den Handler
        val name = SecureStringLookup.decode(byteArrayOf(), byteArrayOf())
        // The thread is started before its looper is read on the next line, because an unstarted
        // HandlerThread has no looper to give.
        BackgroundSync.thread = HandlerThread(name).also { it.start() }
        handler = thread!!.looper.let { Handler(it) }

        BackgroundSync.prefs = appContext.getSharedPreferences(
            PrefKeys.fileName(SecureStringLookup.decode(byteArrayOf(), byteArrayOf())), Context.MODE_PRIVATE
        )
        BackgroundSync.manager = EventQueue(BackgroundSync.prefs, handler!!, config)
        // Zeitstempel speichern, falls noch keiner vorhanden
        if (PrefsHelper.getValue<Long>(
                BackgroundSync.prefs,
                SecureStringLookup.decode(byteArrayOf(), byteArrayOf()),
                0L
            ) <= 0
        ) PrefsHelper.putValue(
            BackgroundSync.prefs,
            SecureStringLookup.decode(byteArrayOf(), byteArrayOf()),
            System.currentTimeMillis()
        )

        // Automatischer Flush nach 60 Sekunden, sofern vorher kein track erfolgt

        BackgroundSync.handler!!.postDelayed(flushTask, FLUSH_INTERVAL_MS)
    }

    fun track(event: FourPartText) {
        // A track call made before start logs a warning and drops the event.
        if (manager == null) {
            Logger.warn(
                SecureStringLookup.decode(byteArrayOf(), byteArrayOf()),
                SecureStringLookup.decode(byteArrayOf(), byteArrayOf())
            )
            return
        }

        // Each track cancels the pending idle flush and nothing here posts it again, so once any
        // event is tracked, only shouldFlush leads to a flush.
        handler?.removeCallbacks(flushTask)

        // Ereignis an die Queue übergeben
        manager!!.add(event.first, event.second, event.third, event.fourth)

        if (manager!!.shouldFlush(event.first)) {
            Logger.info(
                SecureStringLookup.decode(byteArrayOf(), byteArrayOf()),
                SecureStringLookup.decode(byteArrayOf(), byteArrayOf())
            )
            BackgroundSync.manager?.flush()
        }
    }

    /** Where the sync sends the attribution. */
    class Config(val url: String)
}
