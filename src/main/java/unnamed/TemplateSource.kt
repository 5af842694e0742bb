package unnamed

/** Gives the template registered under an id, or null. */
fun interface TemplateSource {
    fun get(id: String): Any?

    companion object DEFAULT {
        /** A source that has no templates. */
        fun create(): TemplateSource = TemplateSource { null }
    }
}
