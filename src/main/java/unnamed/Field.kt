package unnamed

/** A field of a template: its own value, a "$name" reference to a key of the data, or absent. */
sealed class Field<out T> {
    class Value<T>(val value: T) : Field<T>()

    class Reference(val reference: String) : Field<Nothing>()

    object Absent : Field<Nothing>()
}

typealias FieldWithExpression<T> = Field<Expression<T>>
