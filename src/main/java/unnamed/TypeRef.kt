package unnamed

/**
 * A reference to a type: its qualified [name] (nested classes after `$`) whose package part ends at
 * [count], its type [arguments], the [namespace] of its enclosing type and the [suffix] written after it.
 */
class TypeRef(
    val name: String,
    val count: Int,
    val arguments: List<TypeRef> = emptyList(),
    val namespace: Namespace = Namespace(0),
    val suffix: String = ""
) {
    val argumentCount: Int get() = arguments.size

    /** The enclosing type's scope: the first [count] type arguments are its own. */
    class Namespace(val count: Int)
}
