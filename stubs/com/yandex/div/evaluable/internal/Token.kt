// Stand-in for DivKit's com.yandex.div.evaluable.internal.Token: the expression tokens (only the sum operator is used).
package com.yandex.div.evaluable.internal

sealed interface Token {
    sealed interface Operator : Token {
        sealed interface Binary : Operator {
            sealed interface Sum : Binary {
                object Plus : Sum {
                    override fun toString() = "+"
                }
            }
        }
    }
}
