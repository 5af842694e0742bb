package unnamed;

/**
 * Callback for reporting assertion failures; implementations choose how to handle them.
 */
public interface FailureHandler {
    /** Handles the given assertion failure. */
    void reportFailure(AssertionError cause);
}
