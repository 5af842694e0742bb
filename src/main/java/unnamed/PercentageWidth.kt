/*
 * Width given as a page-width share, written to JSON under a "percentage" type tag and read back
 * through the companion's parse.
 */
package unnamed

import org.json.JSONException
import org.json.JSONObject

/** Defines width as a percentage of page. */
open class PercentageWidth(
    pageWidth: PageWidth
) : JsonSerializable, Hashable {

    @JvmField
    val pageWidth: PageWidth

    /**
     * Filled by the first hash() call and returned unchanged afterwards.
     */
    private var cachedHashCode: Int? = null

    override fun hash(): Int {
        cachedHashCode?.let {
            return it
        }

        // Adds the runtime class's hash, so a subclass with the same pageWidth gives a different
        // result.
        val result = this@PercentageWidth::class.hashCode() + pageWidth.hash()
        cachedHashCode = result
        return result
    }

    init {
        this.pageWidth = pageWidth
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val result = JSONObject()
        val serializableProperty = this.pageWidth
        if (serializableProperty != null) {
            result.put("page_width", serializableProperty.toJson())
        }
        // The type tag tells readers of the JSON which width variant this object is.
        JsonTypeWriter.write(result, "type", "percentage")
        return result
    }

    companion object {

        fun parse(
            env: ParsingEnvironment,
            json: JSONObject
        ): PercentageWidth {
            val logger = env.logger
            // page_width is read through PageWidth.CREATOR, with the environment's logger passed
            // to the parser.
            return PercentageWidth(
                pageWidth = JsonParser.read(json, "page_width", PageWidth.CREATOR, logger, env)
            )
        }

        private val CREATOR: Function2<ParsingEnvironment, JSONObject, PercentageWidth> = { env, it ->
            PercentageWidth.parse(env, it)
        }
    }
}
