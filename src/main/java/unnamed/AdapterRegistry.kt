package unnamed

/** Finds a network platform by the adapter class name its config gives. */
object AdapterRegistry {
    fun find(className: String): AdPlatform? {
        return try {
            Class.forName(className).getDeclaredConstructor().newInstance() as? AdPlatform
        } catch (e: Throwable) {
            Logger.logError("AdapterRegistry", "no adapter $className: $e")
            null
        }
    }
}
