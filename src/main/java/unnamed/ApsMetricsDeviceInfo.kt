/*
 * Serializes optional device descriptors into a short-keyed JSON object, alongside fixed os and
 * product values and the running device's SDK level, manufacturer and model.
 */
package unnamed

import android.os.Build
import org.json.JSONException
import org.json.JSONObject

internal data class ApsMetricsDeviceInfo(
   val platformCategory: String? = null,
   val screenSize: String? = null,
   val deviceType: String? = null,
   val connectionType: String? = null,
   val platformCategoryVersion: String? = null
 ) {
   val osType = "android"
   val productType = "app"

   @Throws(JSONException::class)
   fun toJsonObject(): JSONObject = JSONObject().apply {
     put("os", osType)
     put("dp", productType)
     // The SDK level is stored as a string, so level 33 becomes "33".
     put("ov", Build.VERSION.SDK_INT.toString())
     put("dm", Build.MANUFACTURER)
     put("md", Build.MODEL)
     // Null fields are skipped, so the key is absent rather than holding JSON null; a null
     // screenSize leaves out the ds key.
     if (platformCategoryVersion != null) {
       put("pcv", platformCategoryVersion)
     }
     if (platformCategory != null) {
       put("pc", platformCategory)
     }
     if (screenSize != null) {
       put("ds", screenSize)
     }
     if (deviceType != null) {
       put("dt", deviceType)
     }
     if (connectionType != null) {
       put("ct", connectionType)
     }
   }
 }
