/*
 * Gives array-element functions a fixed signature of an array and an integer index. Subclasses
 * call getArrayElement and report errors through FunctionErrors, whose messages name the function
 * and its arguments.
 */
package unnamed

import com.yandex.div.evaluable.EvaluableType
import com.yandex.div.evaluable.Function
import org.json.JSONArray

/** Base of the functions (array, index) -> element of [resultType]; a bad index is an error. */
abstract class FunctionBase(override val resultType: EvaluableType) : Function() {
    override val declaredArgs = listOf(FunctionArgument(EvaluableType.ARRAY), FunctionArgument(EvaluableType.INTEGER))
    override val isPure = false

    fun getArrayElement(name: String, args: List<Any>): Any {
        val array = args[0] as JSONArray
        val index = args[1] as Long
        // Valid indices run from 0 to length minus 1, so index 3 on a 3-element array throws.
        // throwArrayException returns Nothing, so the get below is never reached in that case.
        if (index < 0 || index >= array.length()) {
            throwArrayException(name, args, "Requested index ($index) out of bounds array size (${array.length()}).")
        }
        return array.get(index.toInt())
    }

    fun throwArrayException(name: String, args: List<Any>, message: String): Nothing =
        FunctionErrors.throwError(name, args, message)

    fun throwWrongTypeException(name: String, args: List<Any>, expected: EvaluableType, actual: Any?): Nothing =
        FunctionErrors.throwWrongType(name, args, expected, actual)
}
