/*
 * Sends each string value through the base encoder's string path or writes it raw, depending on
 * writeAsString, which is fixed at construction.
 */
package unnamed

internal class ConditionalQuoteWriter(
    writer: CharWriter,
    private val writeAsString: Boolean
) : ValueEncoder(writer) {

    override fun writeString(value: String) {
        if (writeAsString) {
            super.writeString(value)
        } else {
            super.writeRaw(value)
        }
    }
}
