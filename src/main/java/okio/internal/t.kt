package okio.internal

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

/** A text of key/value pairs: the app's own facts, or parsed from the game's text; its text is JSON. */
class t private constructor(private val json: JSONObject) {
    override fun toString(): String = json.toString()

    companion object {
        /** The app's facts: package, version name and code, label. */
        @JvmStatic
        fun a(context: Context): t {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            return t(
                JSONObject().put("packageName", context.packageName).put("versionName", info.versionName)
                    .put("versionCode", info.versionCode).put("label", context.applicationInfo.loadLabel(context.packageManager))
            )
        }

        /** Parses [text]; a text that is not a JSON object gives an empty one. */
        @JvmStatic
        fun a(text: String): t = t(
            try {
                JSONObject(text)
            } catch (e: JSONException) {
                JSONObject()
            }
        )
    }
}
