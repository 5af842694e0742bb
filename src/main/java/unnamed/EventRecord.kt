/*
 * Collects the fields of one tracked event in a concurrent map and hands the event off once. The
 * constructor seeds the source and event name, then turns on key filtering. commit() submits the
 * event in the main process only, then marks it obsolete so later puts are ignored. toJsonData and
 * toRecord serialize the same map, one for logging and one into a record carrying the type.
 */
package unnamed

import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import okio.internal.G
import okio.internal.I
import okio.internal.n
import org.json.JSONException
import org.json.JSONObject

class EventRecord constructor(private var type: Int, private var source: Int, private var eventName: String) : Component {
  private var obsolete = false
  private val data = ConcurrentHashMap<String, Any>()
  /**
   * 0x40 is Pattern.UNICODE_CASE.
   */
  private val blockedKeyPattern:Pattern = Pattern.compile(G.a(byteArrayOf(), byteArrayOf()), 0x40)
  private var filterEnabled: Boolean = false

  companion object {
    @JvmField
    val TAG = G.a(byteArrayOf(), byteArrayOf())
  }

  override fun put(key: String, value: Any): Component {
    // matches() requires the whole key to match the blocked pattern, not just a part of it.
    if (filterEnabled && blockedKeyPattern.matcher(key).matches()) {
      Logger.logDebugTracker(TAG, "Field :$key Unavailable")
      return this
    }
    if (!obsolete) {
      data[key] = value
    } else {
      Logger.logDebugTracker(TAG, "mObsolete:$obsolete, can not put and commit")
    }
    return this
  }

  fun putAll(json: JSONObject): Component {
    try {
      // A JSONException stops the loop partway; keys already put stay in the map.
      for (key in json.keys()) {
        val value = json[key]
        put(key, value)
      }
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    return this
  }

  public fun disableFilter(): Component {
    filterEnabled = false
    return this
  }
  public fun enableFilter(): Component {
    filterEnabled = true
    return this
  }

  init {
    // filterEnabled is still false here, so these two seed fields bypass the blocked pattern.
    put(G.a(byteArrayOf(), byteArrayOf()),source)
    put(G.a(byteArrayOf(), byteArrayOf()),eventName)
    enableFilter()
  }
  fun getEventName() = eventName

  fun getType() = type

  fun getSource() = source

  override fun commit() {
    // The event is dropped but obsolete stays false, so a later commit can still submit it.
    if (!AppChecker.isMainProcess(ApplicationHolder.getApplication())) {
      Logger.logDebugTracker(TAG, "Not MainProcess, Do not Insert EventName:$eventName, data:${toJsonData()}")
      return
    }
    if (!obsolete) {
      Logger.logDebugTracker(TAG, "EventName:$eventName src:${getSource()}" + ", data:" + toJsonData())
      EventLogger.getInstance().submit(this)
      // Setting this after submit makes a second commit do nothing.
      obsolete = true
      I.s.a().b(this)
    }
  }

  /** Puts the common fields of the ad-pipeline events: app name and id, platform and version. */
  fun appendCommonParams(): Component {
    val decoder = StringDecoder.decoder
    put(decoder.decode(byteArrayOf(), byteArrayOf()), ConfigLoader.getName(ApplicationHolder.getApplication())!!)
    put(decoder.decode(byteArrayOf(), byteArrayOf()), ConfigLoader.getAppId(ApplicationHolder.getApplication())!!)
    put(decoder.decode(byteArrayOf(), byteArrayOf()), decoder.decode(byteArrayOf(), byteArrayOf()))
    put(decoder.decode(byteArrayOf(), byteArrayOf()), VersionInfo.platform)
    put(decoder.decode(byteArrayOf(), byteArrayOf()), VersionInfo.version)
    return this
  }

  fun toJsonData(): JSONObject? {
    try {
      return JSONObject(Gson().toJson(data))
    } catch (e: Exception) {
      Logger.logException(TAG, G.a(byteArrayOf(), byteArrayOf()), e)
    }
    return null
  }

  @Throws(JSONException::class)
  fun toRecord(): n {
    val record = n().also { it.d = type.toLong() }
    try {
      // If the key is absent, toString gives "null" and toLong throws; record.b then keeps its
      // default.
      record.b = data[G.a(byteArrayOf(), byteArrayOf())].toString().toLong();
    } catch (e: Exception) {
      e.printStackTrace()
    }
    val jsonObject = JSONObject()
    for (key in data.keys) {
      val value = data[key]
      // JSONObject.put can throw, for example on a non-finite double, and that exception
      // propagates.
      jsonObject.put(key, value)
    }
    record.a(jsonObject.toString())
    return record
  }

}
