package unnamed

/** What an expression function may read while it evaluates: the stored values by name. */
class EvaluationContext(private val values: Map<String, Any> = emptyMap()) {
    fun storedValues(): Map<String, Any> = values
}
