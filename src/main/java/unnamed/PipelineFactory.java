package unnamed;

public abstract class PipelineFactory {
    public static final TemplateContext create(ErrorLogger templateErrorLogger)
    {
        TemplateContext dynamicTemplatePipeline = createPipeline(templateErrorLogger);
        return dynamicTemplatePipeline;
    }

    private static final TemplateContext createPipeline(ErrorLogger templateErrorLogger)
    {

        ComponentSource componentSource = new ComponentSource();
        PreCreator preCreator = new PreCreator(componentSource, TemplateSource.DEFAULT.create());
        TemplateContext result = new TemplateContext(preCreator, templateErrorLogger);
        return result;
    }
}
