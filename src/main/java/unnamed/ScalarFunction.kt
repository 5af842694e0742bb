package unnamed

import com.yandex.div.evaluable.EvaluableType
import com.yandex.div.evaluable.Function
import org.json.JSONArray

/** Base of the functions (array, index, fallback of [valueType]) -> element or fallback. */
abstract class ScalarFunction(valueType: EvaluableType) : Function() {
    override val declaredArgs = listOf(
        FunctionArgument(EvaluableType.ARRAY),
        FunctionArgument(EvaluableType.INTEGER),
        FunctionArgument(valueType),
    )
    override val resultType = valueType
    override val isPure = false

    /** The element at the index, or null when the index is outside the array. */
    fun getArrayElement(name: String, args: List<Any>): Any? {
        val array = args[0] as JSONArray
        val index = args[1] as Long
        return if (index < 0 || index >= array.length()) null else array.get(index.toInt())
    }

    fun reportError(name: String, args: List<Any>, message: String): Nothing =
        FunctionErrors.throwError(name, args, message)
}
