package okio.internal

/** Hears the network come and go: whether it is usable and its type. */
fun interface x {
    fun a(ok: Boolean, type: String?)
}
