package unnamed

internal class ConditionalQuoteWriter(
    writer: CharWriter,
    private val writeAsString: Boolean
) : ValueEncoder(writer) {

    override fun printQuoted(value: String) {
        if (writeAsString) {
            super.printQuoted(value)
        } else {
            super.print(value)
        }
    }
}
