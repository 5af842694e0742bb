/*
 * Coroutine context element holding a mutable enabled flag, false by default, looked up by its
 * companion Key.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class FlagContextElement : AbstractCoroutineContextElement(Key) {
    var enabled = false

    companion object Key : CoroutineContext.Key<FlagContextElement>
}
