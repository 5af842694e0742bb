package unnamed;

/** A holder of the image pipeline. */
public class BaseHolder {
}
