package unnamed

/** What a [Transformer] makes of a list. */
class Transformation private constructor() {
    class Outcome private constructor() {
        companion object {
            private val DEFAULT = Outcome()

            /** The outcome that leaves the list as it was. */
            @JvmStatic
            fun defaultOutcome(): Outcome = DEFAULT
        }
    }
}
