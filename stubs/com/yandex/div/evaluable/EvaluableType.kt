// Stand-in for DivKit's com.yandex.div.evaluable.EvaluableType: the value types of expressions.
package com.yandex.div.evaluable

enum class EvaluableType(val typeName: String) {
    INTEGER("Integer"),
    NUMBER("Number"),
    BOOLEAN("Boolean"),
    STRING("String"),
    DATETIME("DateTime"),
    COLOR("Color"),
    URL("Url"),
    DICT("Dict"),
    ARRAY("Array");

    override fun toString(): String = typeName
}
