/*
 * Holds four strings fixed at construction, made only through Builder, which starts each part
 * empty and allows chained setter calls. toString joins the parts between five decoded separator
 * strings.
 */
package unnamed

class FourPartText private constructor(
    val first: String,
    val second: String,
    val third: String,
    val fourth: String
) {

    open class Builder {
        private var first: String = ""
        private var second: String = ""
        private var third: String = ""
        private var fourth: String = ""

        fun setFirst(first: String): Builder {
            this.first = first
            return this
        }

        fun setSecond(second: String): Builder {
            this.second = second
            return this
        }

        fun setThird(third: String): Builder {
            this.third = third
            return this
        }

        fun setFourth(fourth: String): Builder {
            this.fourth = fourth
            return this
        }

        /**
         * Parts never set stay empty strings; build can be called again, and each call makes a new
         * instance from the current values.
         */
        open fun build(): FourPartText {
            return FourPartText(first, second, third, fourth)
        }
    }

    override fun toString(): String {
        return "${StringDecoder.decode(byteArrayOf(),byteArrayOf())}$first${StringDecoder.decode(byteArrayOf(),byteArrayOf())}$second${StringDecoder.decode(byteArrayOf(),byteArrayOf())}$third${StringDecoder.decode(byteArrayOf(),byteArrayOf())}$fourth${StringDecoder.decode(byteArrayOf(),byteArrayOf())}"
    }
}
