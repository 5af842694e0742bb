/*
 * Tracks when the app moves between foreground and background, using activity lifecycle callbacks,
 * and reports those moves as analytics events. The callbacks keep a count of started activities.
 * The first start marks entry to the foreground: a foreground event, a session-timer toggle and a
 * daily-open check. The stop that brings the count back to zero marks the background: it records
 * lastStopTime, pauses the timer and posts a delayed message to a private HandlerThread. That
 * message runs onTimerEvent, which turns the stored start time and lastStopTime into a duration
 * event. Timestamps persist in PreferenceStore, and nothing fires until registerLifecycle has been
 * called.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import okio.internal.G

class AppSessionTracker private constructor() {
    companion object {
        private val TAG = G.a(byteArrayOf(), byteArrayOf())
        /**
         * The single instance is built on first access. getInstance hands out the Lazy itself, so
         * callers read .value.
         */
        private val instanceHolder = lazy {
            AppSessionTracker()
        }

        fun getInstance(): Lazy<AppSessionTracker> = instanceHolder

        /**
         * These companion helpers forward to private instance methods, so the lifecycle callback
         * object and the timer lambda can reach them.
         */
        private fun checkLauncherActivity(instance: AppSessionTracker, activity: Activity): Boolean {
            return instance.isLauncherActivity(activity)
        }

        private fun onAppForeground(instance: AppSessionTracker, activity: Activity) {
            instance.reportForeground(activity)
        }

        private fun onAppBackground(instance: AppSessionTracker, activity: Activity) {
            instance.reportBackground(activity)
        }

        private fun isMetaFlagEnabled(instance: AppSessionTracker, activity: Activity): Boolean {
            return instance.readMetaFlag(activity)
        }

        /**
         * Runs from the sessionTimer callback. Elapsed time is lastStopTime minus the stored
         * timestamp; a negative stored value skips the subtraction, and a result that is not
         * positive falls back to the 30 s timeout. Example: stored 1000 and lastStopTime 21000
         * give 20000; stored 21000 and lastStopTime 1000 give -20000, which becomes 30000.
         */
        private fun reportSessionDuration(instance: AppSessionTracker) {
            var time = PreferenceStore.getLong(G.a(byteArrayOf(), byteArrayOf()))
            val currentTm = System.currentTimeMillis()
            if (time >= 0) {
                time = instance.lastStopTime - time
            }
            if (time <= 0) {
                time = instance.sessionTimeoutMs
            }
            Logger.logDebugTracker(
                TAG, "30s min report session: time=" + time
            )
            // Time is positive here, so this block resets both the stored timestamp and
            // lastStopTime to now before logging.
            if (time >= 0) {
                PreferenceStore.putValue(
                    G.a(byteArrayOf(), byteArrayOf()),
                    currentTm
                )
                instance.lastStopTime = currentTm
                AppStatsLogger.getInstance()
                    .logDurationEvent(
                        G.a(byteArrayOf(), byteArrayOf()),
                        time
                    )
            }
        }
    }

    /**
     * Counts activities between onActivityStarted and onActivityStopped. The app is treated as in
     * the foreground while this is above zero.
     */
    private var activityCount: Int = 0

    /**
     * Moves from 0 to 1 on the first launcher-activity creation and never goes back, so that event
     * is logged once per instance.
     */
    private var createdCount: Int = 0

    /**
     * Counts started activities whose manifest meta-data flag, read by readMetaFlag, is true.
     */
    private var foregroundCount: Int = 0

    /**
     * Message code shared by the post in reportBackground, the removal in onActivityResumed and
     * the check in handleMessage.
     */
    private val sessionMsgWhat = 2

    private val handlerThread =
        HandlerThread(G.a(byteArrayOf(), byteArrayOf()))

    /**
     * The thread must be started before handler reads its looper. Initializers and init blocks run
     * in declaration order, so this block runs first.
     */
    init {
        handlerThread.start()
    }

    /**
     * Runs on handlerThread, not the main thread, and calls onTimerEvent on the singleton through
     * instanceHolder.
     */
    private val handler: Handler = object : Handler(handlerThread.looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == sessionMsgWhat) {
                instanceHolder.value.onTimerEvent()
            }
        }
    }

    private val lifecycleCallbacks = object : ApplicationHolder.ActivityCallbacks() {
        override fun onActivityCreated(activity: Activity) {
            super.onActivityCreated(activity)
            Logger.logDebugTracker(
                G.a(byteArrayOf(), byteArrayOf()),
                "onActivityCreated activity:" + activity
            )
            if (checkLauncherActivity(this@AppSessionTracker, activity)) {
                if (createdCount == 0) {
                    createdCount++
                    AppStatsLogger.getInstance()
                        .logEvent(G.a(byteArrayOf(), byteArrayOf()))
                }
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            Logger.logDebugTracker(
                G.a(byteArrayOf(), byteArrayOf()),
                "onActivityDestroyed activity:" + activity
            )
        }

        override fun onActivityStarted(activity: Activity) {
            super.onActivityStarted(activity)
            Logger.logDebugTracker(
                G.a(byteArrayOf(), byteArrayOf()),
                "onActivityStarted activity:" + activity
            )
            // This check comes before the increment, so only the 0 to 1 transition counts as
            // entering the foreground.
            if (activityCount == 0) {
                onAppForeground(this@AppSessionTracker, activity)
                reportDailyOpen()
                Logger.logDebugCommon(
                    G.a(
                        byteArrayOf(),
                        byteArrayOf()
                    ),
                    G.a(byteArrayOf(), byteArrayOf())
                )
            }
            activityCount++
            Logger.logDebugCommon(
                G.a(byteArrayOf(), byteArrayOf()),
                "activity count:" + activityCount
            )
            if (isMetaFlagEnabled(this@AppSessionTracker, activity)) {
                foregroundCount++
            }
        }

        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
            Logger.logDebugTracker(
                G.a(byteArrayOf(), byteArrayOf()),
                "onActivityResumed activity:" + activity
            )
            // Cancels any check posted by reportBackground, so coming back within 10 s means
            // onTimerEvent never runs for that stop.
            handler.removeMessages(sessionMsgWhat)
            AppStatsLogger.getInstance()
                .logActivityEvent(
                    G.a(byteArrayOf(), byteArrayOf()),
                    activity
                )
            reportHourlyActive()
        }

        override fun onActivityStopped(activity: Activity) {
            super.onActivityStopped(activity)
            Logger.logDebugTracker(
                G.a(byteArrayOf(), byteArrayOf()),
                "onActivityStopped activity:" + activity
            )
            // The pre-decrement makes only the 1 to 0 transition report the background.
            if (--activityCount == 0) {
                Logger.logDebugCommon(
                    G.a(byteArrayOf(), byteArrayOf()),
                    G.a(
                        byteArrayOf(),
                        byteArrayOf()
                    )
                )
                onAppBackground(this@AppSessionTracker, activity)
            }
            if (isMetaFlagEnabled(this@AppSessionTracker, activity)) {
                foregroundCount--
            }
        }
    }

    private var lastStopTime: Long = 0
    /**
     * Set to 30000 ms. It is the timer period handed to SessionTimer, the gap that counts as a new
     * open in reportDailyOpen, and the fallback duration.
     */
    private val sessionTimeoutMs: Long = TimeUnit.SECONDS.toMillis(30)
    private val sessionTimer: SessionTimer =
        SessionTimer(sessionTimeoutMs) { reportSessionDuration(this) }

    private fun reportForeground(activity: Activity) {
        Logger.logDebugTracker(TAG, "AppInForeground ==> activity=" + activity)
        AppStatsLogger.getInstance()
            .logActivityEvent(G.a(byteArrayOf(), byteArrayOf()), activity)
    }

    private fun reportBackground(activity: Activity) {
        Logger.logDebugTracker(TAG, "AppInBackground ==> activity=" + activity)
        AppStatsLogger.getInstance()
            .logEvent(G.a(byteArrayOf(), byteArrayOf()))
        // Recorded before the timer pauses, so onTimerEvent and reportDailyOpen measure from this
        // moment.
        lastStopTime = System.currentTimeMillis()
        sessionTimer.pause()
        Logger.logDebugTracker(
            TAG, G.a(byteArrayOf(), byteArrayOf())
        )
        // Schedules the timer check that runs shortly after the app went to background
        handler.removeMessages(sessionMsgWhat)
        val msg = Message()
        msg.what = sessionMsgWhat
        handler.sendMessageDelayed(msg, 10000)
    }

    /**
     * Resumes a paused timer or starts an idle one; in any other state it does nothing.
     */
    private fun toggleSessionTimer() {
        when {
            sessionTimer.isPaused() -> {
                sessionTimer.resume()
                Logger.logDebugTracker(TAG, G.a(byteArrayOf(), byteArrayOf()))
            }
            sessionTimer.isIdle() -> {
                sessionTimer.start()
                Logger.logDebugTracker(TAG, G.a(byteArrayOf(), byteArrayOf()))
            }
        }
    }

    /**
     * Builds an intent from the stored action and category and asks PackageManager for the
     * activities that match it. It returns true only if one of them has the same class name as
     * this activity; no match or an empty list gives false.
     */
    private fun isLauncherActivity(activity: Activity): Boolean {
        val ie =
            Intent(G.a(byteArrayOf(), byteArrayOf()))
        ie.addCategory(G.a.decode(byteArrayOf(), byteArrayOf()))
        val pm: PackageManager = activity.packageManager
        val resolveInfoList: List<ResolveInfo> =
            pm.queryIntentActivities(ie, PackageManager.GET_ACTIVITIES)
        for (resolveInfo in resolveInfoList) {
            if (activity.javaClass.name == resolveInfo.activityInfo.name) {
                return true
            }
        }
        return false
    }

    /**
     * Reads a boolean from this activity's manifest meta-data. An unknown component, missing
     * meta-data or a missing key all yield false, since Bundle.getBoolean defaults to false.
     */
    private fun readMetaFlag(activity: Activity): Boolean {
        var activityInfo: ActivityInfo? = null
        try {
            activityInfo = activity.packageManager.getActivityInfo(
                activity.componentName,
                PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (activityInfo != null) {
            val metaData = activityInfo.metaData
            if (metaData != null) {
                return metaData.getBoolean(
                    G.a(byteArrayOf(), byteArrayOf())
                )
            }
        }
        return false
    }

    /**
     * Logs an active event at most once per hour. Example: old 1,000,000 and now 4,700,000 give a
     * difference of 3,700,000, which exceeds 3,600,000, so now is stored and the event is logged.
     */
    fun reportHourlyActive() {
        val old = PreferenceStore.getLong(
            G.a(byteArrayOf(), byteArrayOf())
        )
        val now = System.currentTimeMillis()
        if (now - old > 1 * TimeUnit.HOURS.toMillis(1)) {
            PreferenceStore.putValue(
                G.a.decode(byteArrayOf(), byteArrayOf()),
                now
            )
            AppStatsLogger.getInstance()
                .logActiveEvent(G.a.decode(byteArrayOf(), byteArrayOf()))
        }
    }

    /**
     * Registers lifecycleCallbacks; none of the tracking above happens before this call.
     */
    fun registerLifecycle(context: Context) {
        LifecycleTracker.registerCallbacks(lifecycleCallbacks)
    }

    /**
     * Runs on each entry to the foreground. It logs an open event when at least 30 s have passed
     * since lastStopTime or the UTC day index has changed, then stores now. Example: lastStopTime
     * 86,390,000 (day 0) and now 86,410,000 (day 1) are only 20 s apart, but the day changed, so
     * the event logs.
     */
    fun reportDailyOpen() {
        toggleSessionTimer()
        val msDayWindow = TimeUnit.DAYS.toMillis(1)
        val currentDay = System.currentTimeMillis() / msDayWindow
        val lastSessionDay = lastStopTime / msDayWindow
        if (abs((System.currentTimeMillis() - lastStopTime).toDouble()) >= sessionTimeoutMs || lastSessionDay != currentDay) {
            AppStatsLogger.getInstance()
                .logEvent(G.a(byteArrayOf(), byteArrayOf()))
        }
        PreferenceStore.putValue(
            G.a(byteArrayOf(), byteArrayOf()),
            System.currentTimeMillis()
        )
    }

    /**
     * Runs on handlerThread after a background stop. If no time is stored, it stores now and
     * returns false. If the stored time is more than 10 s old, it stores now, logs the duration
     * and returns true. Example: stored 100,000, stop 160,000 and now 175,000 give a duration of
     * 60,000 to log.
     */
    fun onTimerEvent(): Boolean {
        val prevTime = PreferenceStore.getLong(
            G.a(byteArrayOf(), byteArrayOf())
        )
        val currTime = System.currentTimeMillis()
        Logger.logDebugTracker(
            TAG, "appTimerEvent time=" + prevTime
        )
        if (prevTime == 0L) {
            PreferenceStore.putValue(
                G.a(byteArrayOf(), byteArrayOf()),
                currTime
            )
        } else if (prevTime > 0 && currTime - prevTime > 10000) {
            PreferenceStore.putValue(
                G.a(byteArrayOf(), byteArrayOf()),
                currTime
            )
            val stopTime = lastStopTime
            Logger.logDebugTracker(
                TAG,
                ("appTimerEvent2 time=" + prevTime
                    .toString() + " stop=" + stopTime
                .toString())
            )
            val duration = stopTime - prevTime
            // A positive duration also resets the session timer; a zero or negative one is only
            // logged for debugging.
            if (duration > 0) {
                sessionTimer.reset()
                AppStatsLogger.getInstance()
                    .logDurationEvent(
                        G.a(
                            byteArrayOf(),
                            byteArrayOf()
                        ), duration
                    )
            } else Logger.logDebugTracker(
                TAG, G.a(byteArrayOf(), byteArrayOf())
            )
            return true
        }
        return false
    }
}
