/*
 * Embeds a UnityPlayer as an activity's content view and relays pause, resume, destroy and focus
 * changes to it. onCreate must run first, because the other callbacks act only once playerReady is
 * set. Separately, onJson uses reflection over ValueCallbacks to map selected methods to keys by
 * return type and parameter shape, then stores that map in the given JSON object.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import android.view.Window
import com.unity3d.player.UnityPlayer
import org.json.JSONObject

/**
 * Hosts a [UnityPlayer] inside an [Activity] and forwards the activity's lifecycle events to it.
 *
 * [onJson] describes the methods of [ValueCallbacks] in the given JSON object.
 */
class UnityActivityHost : IStoreHost, ValueCallbacks {
    /**
     * Assigned only in onCreate and null until then.
     */
    private var player: UnityPlayer? = null

    private var playerReady = false

    override fun onCreate(activity: Activity) {
        // Returns early when this activity is already Unity's current one, so a repeated onCreate
        // does not build a second player.
        if (activity == UnityPlayer.currentActivity) {
            return
        }

        // Finishes whichever other activity Unity currently tracks before this one takes over.
        UnityPlayer.currentActivity?.finish()

        // Setup Unity player state and interaction
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val cmdLine = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        val intent = activity.intent
        // Makes sure the intent carries an extra under the decoded name, using an empty string
        // when none was present.
        activity.intent.putExtra(cmdLine, intent.getStringExtra(cmdLine) ?: "")

        // The player becomes the whole content view and takes focus so that input reaches it; only
        // then is playerReady set.
        player = UnityPlayer(activity)
        activity.setContentView(player)
        player?.requestFocus()
        playerReady = true
    }

    override fun onPause(activity: Activity) {
        if (playerReady) {
            player?.pause()
        }
    }

    override fun onResume(activity: Activity) {
        if (playerReady) {
            player?.resume()
        }
    }

    override fun onStart(activity: Activity) {

    }

    override fun onStop(activity: Activity) {

    }

    override fun onDestroy(activity: Activity) {
        if (playerReady) {
            player?.destroy()
        }
    }

    override fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        if (playerReady) {
            player?.windowFocusChanged(hasFocus)
        }
    }

    override fun onJson(json: JSONObject) {
        // The index's first entry holds the class name of ValueCallbacks, and later entries map a
        // key to a matched method's name.
        val indexer = JSONObject()
        indexer.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ValueCallbacks::class.java.name)
        val methods = ValueCallbacks::class.java.methods
        methods.forEach { method ->
            // Inspect method returning type
            val returnTypeName = method.returnType.name
            // Inspect method signature
            val numParams = method.genericParameterTypes.count()
            // Methods whose first parameter is an Activity are skipped.
            if (method.genericParameterTypes.count() > 0 &&
                method.genericParameterTypes[0] == Activity::class.java
            ) {
                return@forEach
            }
            // Three further methods are excluded by name.
            if (method.name == StringDecoder.decode(byteArrayOf(), byteArrayOf())
                || method.name == StringDecoder.decode(byteArrayOf(), byteArrayOf())
                || method.name == StringDecoder.decode(byteArrayOf(), byteArrayOf())
            ) {
                return@forEach
            }

            // The branches are tested in order and the first match wins, so a return type matching
            // an earlier substring never reaches a later parameter check. Matching is a
            // case-insensitive substring test on the return type's name.
            var key = ""
            if (returnTypeName.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ignoreCase = true)) {
                key = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else if (returnTypeName.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ignoreCase = true)) {
                key = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else if (returnTypeName.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ignoreCase = true)) {
                key = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else if (returnTypeName.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ignoreCase = true)) {
                key = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else if (returnTypeName.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ignoreCase = true)
                && numParams == 3
            ) {
                key = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else if (returnTypeName.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ignoreCase = true)) {
                key = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else if (returnTypeName.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ignoreCase = true)
                && numParams == 3 && method.genericParameterTypes[1] == String::class.java
            ) {
                key = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else if (returnTypeName.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()), ignoreCase = true)
                && numParams == 3 && method.genericParameterTypes[1] == Int::class.javaPrimitiveType
            ) {
                key = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else if (numParams == 3 && method.genericParameterTypes[1] == Int::class.javaPrimitiveType) {
                key = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else if (numParams == 4 && method.genericParameterTypes[1] == Int::class.javaPrimitiveType) {
                key = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            } else if (numParams == 5 && method.genericParameterTypes[1] == Int::class.javaPrimitiveType) {
                key = StringDecoder.decode(byteArrayOf(), byteArrayOf())
            }
            // Methods that match no branch are left out of the index. If two methods produce the
            // same key, the later one in getMethods order overwrites the earlier, and Java leaves
            // that order unspecified.
            if (!TextUtils.isEmpty(key))
            {
                indexer.put(key, method.name)
            }
        }
        json.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), indexer)
    }

    /**
     * Returns null until onCreate has created the player.
     */
    fun getPlayer(): UnityPlayer? {
        return player
    }
}
