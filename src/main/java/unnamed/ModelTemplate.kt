package unnamed

/** The rule and default of an optional colour field held as an ARGB Long. */
object ModelTemplate {
    private val DEFAULT = Expression.fromValue(0xFF000000L)

    fun validator(): Validator<Long> = Validator { it in 0L..0xFFFFFFFFL }

    fun defaultValue(): Expression<Long> = DEFAULT
}
