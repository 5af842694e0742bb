/*
 * Reads and writes single typed values in SharedPreferences, picking the getter or editor put
 * method from the runtime type of the default or value. Both paths first pass the key through
 * PrefKeys.toKey, and unsupported types throw IllegalArgumentException.
 */
package unnamed

import android.content.SharedPreferences

object PrefsHelper {
    /**
     * The branch comes from the type of default, so a null default is read with getString. The
     * result is cast unchecked to T, so a mismatch with the caller's T fails only where the value
     * is used. For example, getValue(p, "k", 0) reads getInt.
     */
    fun <T> getValue(preferences: SharedPreferences, key: String, default: T) : T {
        val noPrefix = PrefKeys.toKey(key)
        return when (default) {
            is String?, null -> {
                preferences.getString(noPrefix, default as String?)
            }
            is Int -> {
                preferences.getInt(noPrefix, default)
            }
            is Long -> {
                preferences.getLong(noPrefix, default)
            }
            is Float -> {
                preferences.getFloat(noPrefix, default)
            }
            is Boolean -> {
                preferences.getBoolean(noPrefix, default)
            }
            else -> {
                throw IllegalArgumentException(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))
            }
        } as T
    }

    /**
     * A null value matches no type branch and reaches else, so it throws instead of removing the
     * key.
     */
    fun putValue(preferences: SharedPreferences, key: String, value: Any?) {
        val noPrefix = PrefKeys.toKey(key)
        preferences.edit().apply {
            when (value) {
                is String -> {
                    putString(noPrefix, value)
                }
                is Int -> {
                    putInt(noPrefix, value)
                }
                is Long -> {
                    putLong(noPrefix, value)
                }
                is Float -> {
                    putFloat(noPrefix, value)
                }
                is Boolean -> {
                    putBoolean(noPrefix, value)
                }
                else -> {
                    throw IllegalArgumentException(ByteStringDecoder.decode(byteArrayOf(), byteArrayOf()))
                }
            }
            // apply updates the in-memory preferences at once and writes to disk in the background
            // without reporting failure.
            apply()
        }
    }
}
