/*
 * Predicate that accepts a value only when it is a Model.ModelNode.
 */
package unnamed

object ElementTypeFilter : (Any) -> Boolean {
    override fun invoke(value: Any): Boolean {
        return value is Model.ModelNode
    }
}
