/*
 * Builds a TemplateContext with the given error logger. A new ComponentSource is paired in a
 * PreCreator with a template source made by TemplateSource.DEFAULT, so each call gets its own
 * instances and shares nothing with earlier calls.
 */
package unnamed;

public abstract class PipelineFactory {
    public static final TemplateContext create(ErrorLogger templateErrorLogger)
    {
        return createPipeline(templateErrorLogger);
    }

    private static final TemplateContext createPipeline(ErrorLogger templateErrorLogger)
    {

        ComponentSource componentSource = new ComponentSource();
        PreCreator preCreator = new PreCreator(componentSource, TemplateSource.DEFAULT.create());
        return new TemplateContext(preCreator, templateErrorLogger);
    }
}
