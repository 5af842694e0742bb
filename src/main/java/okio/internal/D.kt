package okio.internal

/** The core SDK service: the debug flag that the game's switch sets. */
class D private constructor() {
    @Volatile
    private var debug = false

    /** The debug flag; it gates the logs. */
    fun r(): Boolean = debug

    /** The game's switch. */
    fun a(enabled: Boolean) {
        debug = enabled
    }

    /** D's key in [M], and its holder. */
    object b {
        private val instance = D()

        fun a(): D = instance
    }
}
