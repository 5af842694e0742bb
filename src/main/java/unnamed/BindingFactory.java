package unnamed;

/**
 * Factory contract, extending BaseFactory, that builds an ImageState from the given
 * RequestOptions.
 */
public interface BindingFactory extends BaseFactory {
    ImageState create(RequestOptions options);
}
