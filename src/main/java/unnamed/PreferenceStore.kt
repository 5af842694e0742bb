/*
 * Wraps SharedPrefs with typed getters and a setter that picks the write method from the value's
 * runtime type, choosing between two stores by a suffix flag. Every getter, contains and putValue
 * fetch their store through getStorage on each call, so this object keeps no store of its own.
 * Getters return the given default, zero unless one is passed, through the store's own lookup.
 * contains reads only the unsuffixed store, and flush clears a store named by
 * StorageKeys.prefix().
 */
package unnamed

object PreferenceStore {
    fun getString(
        key: String,
        suffix: Boolean = false,
    ): String {
        return getStorage(suffix).getString(key)
    }

    /**
     * When suffixed is true, the store is named by StorageKeys.suffix(); otherwise its name comes
     * from StringDecoder.
     */
    fun getStorage(suffixed: Boolean): SharedPrefs {
        val suffix = StorageKeys.suffix()
        return if (suffixed) {
            val result = SharedPrefs.getInstance("$suffix")
            result
        } else {
            val result = SharedPrefs.getInstance(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
            result
        }
    }

    fun getInt(key: String, default: Int = 0, suffix: Boolean = false): Int {
        return getStorage(suffix).getInt(key, default)
    }

    fun getFloat(key: String, default: Float = 0.0f, suffix: Boolean = false): Float {
        return getStorage(suffix).getFloat(key, default)
    }

    fun getLong(key: String, default: Long = 0, suffix: Boolean = false): Long {
        return getStorage(suffix).getLong(key, default)
    }

    /**
     * Only the unsuffixed store is checked, so keys written with suffix = true are not seen here.
     */
    fun contains(key: String): Boolean {
        return getStorage(false).contains(key)
    }

    fun flush() {
        // Goes straight to SharedPrefs rather than through getStorage, and passes true to clear.
        SharedPrefs.getInstance("${StorageKeys.prefix()}").clear(true)
    }

    /**
     * Type checks run in order String, Int, Float, Long, and each match writes and returns at
     * once.
     */
    fun putValue(key: String, const: Any, suffix: Boolean = false) {
        if (const !is Boolean) {
            if (const is String) {
                getStorage(suffix).apply {
                    putString(
                        key, const, true
                    )
                }
                return
            } else {
                if (const is Int) {
                    getStorage(suffix).apply {
                        putInt(
                            key,
                            const,
                            true
                        )
                    }
                    return
                } else {
                    if (const is Float) {
                        getStorage(suffix).apply {
                            putFloat(
                                key,
                                const,
                                true
                            )
                        }
                        return
                    } else {
                        if (const is Long) {
                            getStorage(suffix).apply {
                                putLong(
                                    key,
                                    const,
                                    true
                                )
                            }
                            return
                        } else {
                            // Any other non-Boolean value, such as a Double or a Short, ends up
                            // here and nothing is stored.
                            return
                        }
                    }
                }
            }
        }
        // Reached only when const is a Boolean, because every non-Boolean branch returns above;
        // the smart cast lets it go to putBoolean.
        getStorage(suffix).apply {
            putBoolean(
                key,
                const,
                true
            )
        }
    }
}
