package okio.internal

/** A row of the event queue: the record's type and source, and its data as JSON text. */
class n {
    @JvmField
    var d: Long = 0

    @JvmField
    var b: Long = 0

    @JvmField
    var data: String = "{}"

    fun a(json: String) {
        data = json
    }
}
