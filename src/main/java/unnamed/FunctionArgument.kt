package unnamed

import com.yandex.div.evaluable.EvaluableType

/** A declared argument of an expression function; a variadic one takes any count of values. */
data class FunctionArgument(val type: EvaluableType, val isVariadic: Boolean = false)
