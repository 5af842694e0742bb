package unnamed;

public abstract class PipelineFactory {
    public static final TemplatePipeline create(ErrorLogger templateErrorLogger)
    {
        TemplatePipeline dynamicTemplatePipeline = createPipeline(templateErrorLogger);
        return dynamicTemplatePipeline;
    }

    private static final TemplatePipeline createPipeline(ErrorLogger templateErrorLogger)
    {

        ComponentSource componentSource = new ComponentSource();
        PreCreator preCreator = new PreCreator(componentSource, TemplateSource.DEFAULT.create());
        TemplatePipeline result = new TemplatePipeline(templateErrorLogger, preCreator);
        return result;
    }
}
