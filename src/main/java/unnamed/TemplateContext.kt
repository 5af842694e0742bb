/*
 * Bundles a template source and an error logger as a ParsingEnvironment.
 */
package unnamed

class TemplateContext(
    override val templates: TemplateSource,
    override val logger: ErrorLogger,
) : ParsingEnvironment
