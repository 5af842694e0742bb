/*
 * Holds three strings, an AdContainer, a weakly held owner and a replaceable, nullable
 * AdSourceListener.
 */
package unnamed

import java.lang.ref.WeakReference

class CallbackHolder(
    val key: String,
    val label: String,
    val tag: String,
    val listener: AdContainer,
    val ownerRef: WeakReference<out Any?>,
    var callback: AdSourceListener?,
)
