package unnamed

import android.os.Looper
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Plays the game's part: starts the launcher Activity with the real Application under Robolectric,
 * then reads the game's calls from standard input, one a line, plays them on [PluginHub]
 * and prints each answer and each event the game receives.
 */
@RunWith(RobolectricTestRunner::class)
class GameRunner : ValueCallbacks {
    override fun onEmpty(path: String, index: Int, key: String) = println("event $path $index $key")

    @Test
    fun play() {
        ShadowLog.stream = System.out
        PluginHub.customEventsInterceptor = this
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        println("started ${activity.get().javaClass.name}")
        idle()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            // The word "" stands for the empty string (the hidden keys read "" here).
            val w = line.split(Regex("\\s+")).map { if (it == "\"\"") "" else it }
            fun arg(i: Int) = w.getOrElse(i) { "" }
            fun int(i: Int) = arg(i).toIntOrNull() ?: 0
            try {
                val answer: Any? = when (w[0]) {
                    "getInteger" -> PluginHub.getInteger(arg(1), int(2), arg(3))
                    "getBoolean" -> PluginHub.getBoolean(arg(1), int(2), arg(3))
                    "getString" -> PluginHub.getString(arg(1), int(2), arg(3))
                    "getLong" -> PluginHub.getLong(arg(1), int(2), arg(3))
                    "getFloat" -> PluginHub.getFloat(arg(1), int(2), arg(3))
                    "getFlag" -> PluginHub.getFlag(arg(1), arg(2), int(3))
                    "onBoolean" -> PluginHub.onBoolean(arg(1), int(2), arg(3).toBoolean(), arg(4))
                    "onObject" -> PluginHub.onObject(arg(1), int(2), arg(3).toBoolean(), arg(4), w.getOrNull(5))
                    "onEmpty" -> PluginHub.onEmpty(arg(1), int(2), arg(3))
                    "json" -> JSONObject().also { PluginHub.onJson(it) }
                    "pause" -> activity.pause()
                    "resume" -> activity.resume()
                    "quit" -> break
                    else -> "unknown call ${w[0]}"
                }
                idle()
                println(if (answer is Unit || answer is org.robolectric.android.controller.ActivityController<*>) "ok" else "= $answer")
            } catch (e: Exception) {
                println("error $e")
            }
        }
        activity.pause().stop().destroy()
        idle()
        println("quit")
    }

    /** Lets background work finish and runs what it posted to the main thread. */
    private fun idle() {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(40)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(GameRunner::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
