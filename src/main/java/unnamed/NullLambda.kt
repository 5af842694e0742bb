package unnamed

// Function that always returns null.
internal object NullLambda : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
