// Stand-in for DivKit's com.yandex.div.evaluable.EvaluableException: an expression failed to parse or evaluate.
package com.yandex.div.evaluable

open class EvaluableException(message: String, cause: Exception? = null) : RuntimeException(message, cause)
