package unnamed

internal object SecureCache {
    private val cache: HashMap<String, Any> = HashMap()

    @Synchronized
    fun remove(key: String) {
        if (cache.containsKey(key)) cache.remove(key)
    }

    @Synchronized
    fun containsKey(key: String): Boolean = cache.containsKey(key)

    @Synchronized
    operator fun get(key: String, clazz: Class<*>): Any? {
        return when {
            cache.containsKey(key) -> getTyped(key, clazz)
            clazz.isAssignableFrom(String::class.java)
                    || clazz.isAssignableFrom(Set::class.java)
                    || clazz.isAssignableFrom(String.Companion::class.java)
                    || clazz == String::class.java -> null

            clazz.isAssignableFrom(Boolean::class.java)
                    || clazz.isAssignableFrom(Boolean.Companion::class.java)
                    || clazz == java.lang.Boolean::class.java -> false

            clazz.isAssignableFrom(Long::class.java)
                    || clazz.isAssignableFrom(Long.Companion::class.java)
                    || clazz == java.lang.Long::class.java -> 0L

            clazz.isAssignableFrom(Int::class.java)
                    || clazz.isAssignableFrom(Int.Companion::class.java)
                    || clazz == java.lang.Integer::class.java -> 0

            clazz.isAssignableFrom(Float::class.java)
                    || clazz.isAssignableFrom(Float.Companion::class.java)
                    || clazz == java.lang.Float::class.java -> 0f

            else -> null
        }
    }

    @Synchronized
    fun getTyped(key: String, type: Class<*>): Any? {
        if (cache.containsKey(key)) {
            val value = cache.get(key)
            if (value != null) {
                return when {
                    value is Long && type == Long::class.java -> value
                    value is Float && type == Float::class.java -> value
                    value is Boolean && type == Boolean::class.java -> value
                    value is Int && type == Int::class.java -> value
                    value is String && type == String::class.java -> value
                    value::class.java == type -> value
                    else -> throw IllegalArgumentException("Default and storage type are not same")
                }
            }
        }
        return null
    }

    @Synchronized
    fun put(key: String, value: Any?) {
        if (value != null) cache.put(key, value)
    }
}
