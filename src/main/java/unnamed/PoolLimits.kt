package unnamed

internal object PoolLimits {
    private const val DEFAULT_MAX_CHARS = 2 * 1024 * 1024

    /** Total chars the pools keep; the system property `kotlinx.serialization.json.pool.size` overrides it. */
    fun maxTotalChars(): Int =
        System.getProperty("kotlinx.serialization.json.pool.size")?.toIntOrNull() ?: DEFAULT_MAX_CHARS
}
