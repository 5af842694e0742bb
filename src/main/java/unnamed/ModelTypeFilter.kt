/*
 * Predicate that accepts a value only when it is a ModelBase.
 */
package unnamed

object ModelTypeFilter : (Any) -> Boolean {
    override fun invoke(value: Any): Boolean {
        return value is ModelBase
    }
}
