package unnamed

/** What a JSON reader needs: the templates it may refer to and where its errors go. */
interface ParsingEnvironment {
    val templates: TemplateSource
    val logger: ErrorLogger
}
