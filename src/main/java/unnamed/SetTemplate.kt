/*
 * Holds a list of item templates, which fromJson parses with a validator on the items and toJson
 * writes back with a "type" of "set". hash combines the class hash with each item's hash. Both
 * hash values are memoized in nullable fields, so the first computed value is returned on every
 * later call.
 */
package unnamed

import org.json.JSONObject

open class SetTemplate(
        /**
         * Array of items
         */
        @JvmField val items: List<ItemTemplate>
) : JsonSerializable, Hashable {
    companion object {

        /**
         * Accepts only lists with one or more items.
         */
        private val ITEMS_VALIDATOR = ListValidator<ItemTemplate> { it.count() >= 1 }

        private val CREATOR = { env: ParsingEnvironment, json: JSONObject -> SetTemplate.fromJson(env, json) }

        fun fromJson(env: ParsingEnvironment, json: JSONObject): SetTemplate {
            val logger = env.logger
            val items = JsonParser.readList(json, "items", ItemTemplate.creator, ITEMS_VALIDATOR, logger, env)
            return SetTemplate(items)
        }
    }

    private var cachedHash: Int? = null
    private var cachedClassHash: Int? = null

    override fun hash(): Int {
        // Sums onto the class hash, so the order of items does not change the result. With a class
        // hash of 7 and item hashes 3 and 5, the result is 15.
        val hash = this.cachedHash ?: run {
            items.fold(this.getClassHash()) { acc, item ->
                acc + item.hash()
            }
        }

        this.cachedHash = hash

        return hash
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()
        JsonTypeWriter.writeList(json, "items", items)
        JsonTypeWriter.write(json, "type", "set")
        return json
    }

    fun getClassHash(): Int {
        // Uses this::class, so a subclass gets its own class hash rather than SetTemplate's.
        val classHash = cachedClassHash ?: this::class.hashCode()
        this.cachedClassHash = classHash
        return classHash
    }
}
