/*
 * Keeps templates by id in a concurrent map, so put and get may run on different threads.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

/** A template source kept in memory. */
class ComponentSource : TemplateSource {
    private val templates = ConcurrentHashMap<String, Any>()

    override fun get(id: String): Any? = templates[id]

    /**
     * A second put with the same id replaces the first template.
     */
    fun put(id: String, template: Any) {
        templates[id] = template
    }
}
