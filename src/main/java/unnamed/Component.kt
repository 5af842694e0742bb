package unnamed

/** An event being filled: key/value pairs, then one commit. */
interface Component {
    fun put(key: String, value: Any): Component

    fun commit()
}
