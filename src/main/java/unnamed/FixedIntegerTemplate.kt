/*
 * Describes a fixed radius read from JSON as a "unit" and a "value", each of which may be a plain
 * value or an expression. The constructor parses both fields, optionally inheriting from a parent
 * template, toJson writes them back under type "fixed", and resolve evaluates them against raw
 * data into a Radius. The unit is optional and falls back to DP, while the value is required and
 * must be non-negative.
 */
package unnamed

import org.json.JSONObject

open class FixedIntegerTemplate : JsonSerializable, Template<Radius> {
    @JvmField
    val unitField: FieldWithExpression<SizeUnit>
    @JvmField
    val valueField: FieldWithExpression<Long>

    constructor(
        env: ParsingEnvironment,
        parent: FixedIntegerTemplate? = null,
        topLevel: Boolean = false,
        json: JSONObject
    ) {
        val logger = env.logger
        // Unit is optional; topLevel is passed as decodeToDefaultIfNull and the parent's field is
        // passed along for inheritance.
        unitField = JsonFields.readOptionalFieldWithExpression(json,
            propertyName = "unit",
            decodeToDefaultIfNull = topLevel,
            parent = parent?.unitField,
            converter = SizeUnit.fromStringConverter(),
            logger = logger,
            env = env,
            typeHelper = unitTypeHelper
        )
        // Value is required, converted as an integer and checked by nonNegativeValueValidator, so
        // for example 12 passes and -1 fails.
        valueField = JsonFields.readFieldWithExpression(json,
            propertyName = "value",
            decodeToDefaultIfNull = topLevel,
            parent = parent?.valueField,
            converter = ParsingConverters.intConverter(),
            validator = nonNegativeValueValidator,
            logger = logger,
            env = env,
            typeHelper = TypeHelpers.TYPE_HELPER_INT
        )
    }

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            JsonTypeWriter.write(this, "type", "fixed")
            JsonPutter.writeExpression(this, "unit", unitField) { v: SizeUnit -> SizeUnit.toStringValue(v) }
            JsonPutter.write(this, "value", valueField)
        }
    }

    /**
     * If no unit resolves, defaultUnit (DP) is used, so JSON holding only value 8 gives a Radius
     * of 8 in DP.
     */
    override fun resolve(env: ParsingEnvironment, rawData: JSONObject): Radius {
        return Radius(
            unit = TemplateFields.resolveOptional(unitField, env, "unit", rawData, unitReader)
                ?: defaultUnit,
            value = TemplateFields.resolve(valueField, env, "value", rawData, valueReader)
        )
    }


    companion object{
        private val defaultUnit: Expression<SizeUnit> = Expression.fromValue(SizeUnit.DP)

        /**
         * The helper's default is the first SizeUnit entry and it accepts only SizeUnit instances.
         */
        private val unitTypeHelper: TypeHelper<SizeUnit> = TypeHelper.create(SizeUnit.values().first()){ it is SizeUnit }
        private val nonNegativeValueValidator: Validator<Long> = Validator { v -> v >= 0 }
        private val stringReader: (name: String,
                                            json: JSONObject,
                                            env: ParsingEnvironment) -> String = { name, json, env ->
            JsonParser.read(json, name, env.logger, env)
        }
        /**
         * A missing unit falls back to defaultUnit here as well, so this reader never returns
         * null.
         */
        private val unitReader: (name: String, json: JSONObject, env: ParsingEnvironment) -> Expression<SizeUnit> = { key, json, env ->
            JsonParser.readOptionalExpression(json, key, SizeUnit.fromStringConverter(), env.logger, env, defaultUnit, unitTypeHelper)
                ?: defaultUnit
        }
        private val valueReader: (name: String, json: JSONObject, env: ParsingEnvironment) -> Expression<Long> = { key, json, env ->
            JsonParser.readExpression(json, key, ParsingConverters.intConverter(), nonNegativeValidator, env.logger, env, TypeHelpers.TYPE_HELPER_INT)
        }

        private val nonNegativeValidator = Validator<kotlin.Long> { value -> value >= 0L }

        /**
         * Builds a template with no parent and topLevel left false.
         */
        val creator: (ParsingEnvironment, JSONObject) -> FixedIntegerTemplate = { env, json -> FixedIntegerTemplate(env, json = json) }
    }
}
