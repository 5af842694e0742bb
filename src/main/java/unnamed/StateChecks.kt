/*
 * Extension that asks a StateRecord whether it is empty by calling isEmpty with null.
 */
package unnamed

fun StateRecord.isEmptyState(): Boolean = isEmpty(null)
