/*
 * Reads the stretch-mode settings from JSON, resolves them against raw data into a Stretch, and
 * writes them back out. The constructor reads each field once, falling back to the parent
 * template's field when one is given. resolve fills in defaults of 5 for item spacing and 10 for
 * the maximum visible items when nothing resolves. toJson writes both fields together with the
 * "stretch" type tag.
 */
package unnamed

import org.json.JSONObject

/**
 * Template of the "stretch" mode: item spacing and the maximum count of visible items.
 */
open class StretchTemplate(
    env: ParsingEnvironment,
    parent: StretchTemplate? = null,
    topLevel: Boolean = false,
    json: JSONObject,
) : JsonSerializable, Template<Stretch> {
    val itemSpacing: Field<FixedIntegerTemplate?>
    val maxVisibleItems: Field<Expression<Long>?>

    init {
        val logger = env.logger
        itemSpacing = JsonFields.readOptionalField(json, "item_spacing", topLevel, parent?.itemSpacing, FixedIntegerTemplate.creator, logger, env)
        // The validator accepts only values above zero, so 0 or -1 for max_visible_items is
        // rejected.
        maxVisibleItems = JsonFields.readOptionalFieldWithExpression(json, "max_visible_items", topLevel, parent?.maxVisibleItems, ParsingConverters.intConverter(), maxVisibleItemsValidator, logger, env, TypeHelpers.TYPE_HELPER_INT)
    }

    override fun resolve(
        env: ParsingEnvironment,
        rawData: JSONObject,
    ): Stretch {
        // A missing value falls back to its default both inside each reader and through the elvis,
        // so an absent max_visible_items resolves to 10.
        return Stretch(
            itemSpacing = TemplateFields.resolveOptional(itemSpacing, env, "item_spacing", rawData, itemSpacingReader)
                ?: defaultItemSpacing,
            maxVisibleItems = TemplateFields.resolveOptional(maxVisibleItems, env, "max_visible_items", rawData, maxVisibleItemsReader)
                ?: defaultMaxVisibleItems,
        )
    }

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            JsonPutter.write(this, "item_spacing", itemSpacing)
            JsonPutter.writeExpression(this, "max_visible_items", maxVisibleItems)
            JsonTypeWriter.write(this, "type", "stretch")
        }
    }

    companion object {
        /**
         * Builds a template from JSON with no parent and topLevel false.
         */
        private val templateCreator: ((env: ParsingEnvironment, it: JSONObject) -> StretchTemplate) = { env, it -> StretchTemplate(env, json = it) }

        /**
         * Reads item spacing as a Radius, returning the default spacing of 5 when the key is
         * absent.
         */
        private val itemSpacingReader: ((key: String, json: JSONObject, env: ParsingEnvironment) -> Radius?) = { key, json, env -> JsonParser.readOptional<Radius?>(json, key, Radius.creator, env.logger, env) ?: defaultItemSpacing }
        private val maxVisibleItemsReader: ((key: String, json: JSONObject, env: ParsingEnvironment) -> Expression<Long>?) = { key, json, env -> JsonParser.readOptionalExpression<Long?>(json, key, ParsingConverters.intConverter(), maxVisibleItemsConstraint, env.logger, env, defaultMaxVisibleItems, TypeHelpers.TYPE_HELPER_INT) ?: defaultMaxVisibleItems }
        private val typeReader: ((key: String, json: JSONObject, env: ParsingEnvironment) -> String) = { key, json, env -> JsonParser.read<String>(json, key, env.logger, env) }

        private val defaultItemSpacing = Radius(value = Expression.fromValue(5L))
        private val defaultMaxVisibleItems = Expression.fromValue(10L)

        /**
         * Used when resolving raw data; like the validator it accepts only positive counts.
         */
        private val maxVisibleItemsConstraint = Validator { it: Long -> it > 0 }
        private val maxVisibleItemsValidator = Validator { it: Long -> it > 0 }

    }
}
