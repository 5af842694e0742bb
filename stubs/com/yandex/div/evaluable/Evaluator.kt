// Stand-in for DivKit's com.yandex.div.evaluable.Evaluator: only the sum of two operands.
package com.yandex.div.evaluable

import com.yandex.div.evaluable.internal.Token

class Evaluator {
    companion object {
        fun evalSum(operator: Token.Operator.Binary.Sum, left: Any, right: Any): Any = when {
            left is Long && right is Long -> left + right
            left is Double && right is Double -> left + right
            left is String && right is String -> left + right
            else -> throw EvaluableException(
                "Failed to evaluate [$left $operator $right]. Operator '$operator' cannot be applied to different types: " +
                    "${left.javaClass.simpleName} and ${right.javaClass.simpleName}."
            )
        }
    }
}
