package unnamed

/** Names of keys and files of the plain preference stores. */
object PrefKeys {
    fun toKey(key: String): String = KeyEncoder.encode(key)

    fun fileName(name: String): String = KeyEncoder.encode(ApplicationHolder.getApplication().packageName + name)
}
