/*
 * Maps a list to an outcome; DEFAULT ignores its input and always returns the default outcome.
 */
package unnamed

interface Transformer {

    fun transform(src: List<*>): Transformation.Outcome

    companion object {

        @JvmField
        val DEFAULT: Transformer = object : Transformer {
            override fun transform(src: List<*>): Transformation.Outcome {
                return Transformation.Outcome.defaultOutcome()
            }
        }
    }
}
