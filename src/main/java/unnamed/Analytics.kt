/*
 * Thin wrapper over PreferenceStore that stores strings, booleans and times under the caller's
 * key. A boolean that was never stored reads as false.
 */
package unnamed

/** The attribution and analytics values, kept in [PreferenceStore]'s store. */
object Analytics {
    fun putString(key: String, value: String) = PreferenceStore.putValue(key, value)

    fun putBoolean(key: String, value: Boolean) = PreferenceStore.putValue(key, value)

    fun getString(key: String): String = PreferenceStore.getString(key)

    fun getBoolean(key: String): Boolean = PreferenceStore.getStorage(false).getBoolean(key, false)

    fun setTime(key: String, time: Long) = PreferenceStore.putValue(key, time)
}
