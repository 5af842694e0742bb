/*
 * A key compared by value: two tokens are equal when scope, name and type all match, and a null
 * name equals only another null name.
 */
package unnamed

class Token(
    val scope: ResponseBody,
    private val name: String?,
    val type: DataSource2
) : Key2() {
    override fun equals(other: Any?): Boolean {
        return this === other || (
                other is Token &&
                        scope == other.scope &&
                        name == other.name &&
                        type == other.type
                )
    }

    override fun hashCode(): Int {
        var result = scope.hashCode()
        // A null name adds 0, which keeps the hash consistent with equals.
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }
}
