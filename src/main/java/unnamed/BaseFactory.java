package unnamed;

/** A factory of the image pipeline. */
public interface BaseFactory {
}
