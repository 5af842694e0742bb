/*
 * Writes primitive values through a CharWriter. Integer types are widened to Long for writeLong,
 * while floats, doubles and booleans are written as their toString text. Strings are quoted, and
 * chars and raw text pass through unchanged. The firstElement flag starts true and only callers or
 * subclasses read or change it. beginNested and endNested do nothing here, so a subclass can add
 * structure around nested values.
 */
package unnamed

open class ValueEncoder(val writer: CharWriter) {

    private var firstElement = true

    protected fun setFirstElement(value: Boolean) {
        firstElement = value
    }

    fun isFirstElement() = firstElement
    open fun clearFirstElement() {
        firstElement = false
    }

    open fun markFirstElement() {
        firstElement = true
    }

    open fun beginNested(){

    }

    open fun endNested(){

    }

    open fun writeByte(value: Byte){
        writer.writeLong(value.toLong())
    }

    open fun writeShort(value: Short){
        writer.writeLong(value.toLong())
    }

    open fun writeInt(value: Int){
        writer.writeLong(value.toLong())
    }

    open fun writeLong(value: Long){
        writer.writeLong(value)
    }

    open fun writeFloat(value: Float){
        writer.writeString(value.toString())
    }

    open fun writeDouble(value: Double){
        writer.writeString(value.toString())
    }

    open fun writeString(value: String){
        writer.writeQuoted(value)
    }

    open fun writeBoolean(value: Boolean){
        writer.writeString(value.toString())
    }

    fun writeChar(value: Char){
        writer.writeChar(value)
    }

    fun writeRaw(value: String){
        writer.writeString(value)
    }


}
