/*
 * Posts a tick to the handler of its own HandlerThread. Each tick resets the remaining time to the
 * full timeout, reschedules and then runs the callback, so the timer repeats. pause stores what is
 * left of the current interval from the uptime elapsed since scheduling, and resume posts only
 * that remainder. fire and the public mutators are synchronized on the instance.
 */
package unnamed

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock

/** Calls [callback] after each [timeoutMs] of running time; it can be paused, resumed and reset. */
class SessionTimer(private val timeoutMs: Long, private val callback: () -> Unit) {
    private enum class State { IDLE, RUNNING, PAUSED }

    private val handler = Handler(HandlerThread("session-timer").apply { start() }.looper)
    private val tick = Runnable { fire() }
    private var state = State.IDLE
    private var startedAt = 0L
    private var remaining = timeoutMs

    @Synchronized
    private fun fire() {
        remaining = timeoutMs
        schedule()
        callback()
    }

    private fun schedule() {
        startedAt = SystemClock.uptimeMillis()
        handler.postDelayed(tick, remaining)
    }

    @Synchronized
    fun start() {
        handler.removeCallbacks(tick)
        remaining = timeoutMs
        state = State.RUNNING
        schedule()
    }

    @Synchronized
    fun pause() {
        if (state != State.RUNNING) return
        handler.removeCallbacks(tick)
        // For example, with a timeout of 10000 ms, a pause 3000 ms after scheduling leaves 7000;
        // the value never drops below 0.
        remaining = (remaining - (SystemClock.uptimeMillis() - startedAt)).coerceAtLeast(0L)
        state = State.PAUSED
    }

    @Synchronized
    fun resume() {
        if (state != State.PAUSED) return
        state = State.RUNNING
        schedule()
    }

    @Synchronized
    fun reset() {
        handler.removeCallbacks(tick)
        remaining = timeoutMs
        state = State.IDLE
    }

    fun isPaused(): Boolean = state == State.PAUSED

    fun isIdle(): Boolean = state == State.IDLE
}
