package unnamed

/** Reads templates from [cache], else from [fallback], keeping what the fallback gave in the cache. */
class PreCreator(private val cache: ComponentSource, private val fallback: TemplateSource) : TemplateSource {
    override fun get(id: String): Any? =
        cache.get(id) ?: fallback.get(id)?.also { cache.put(id, it) }
}
