package unnamed

import java.util.Collections

/** A read-only snapshot of the map: later changes to the map don't show in it. */
fun <K, V> Map<out K, V>.copy(): Map<K, V> = Collections.unmodifiableMap(LinkedHashMap(this))
