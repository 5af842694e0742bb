package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Dispatcher that can be recognised as the main dispatcher or its immediate variant.
 */
public abstract class MainDispatcher extends CoroutineDispatcher {

    /**
     * Returns the immediate variant of this dispatcher; may throw
     * {@link UnsupportedOperationException} if there is none.
     */
    public abstract MainDispatcher getImmediate();

    /**
     * Returns the name of this dispatcher if it is the main dispatcher or its
     * immediate variant, otherwise {@code null}.
     */
    protected final String describe() {
        MainDispatcher main = Dispatchers.getMain();
        if (this == main) {
            return "Dispatchers.Main";
        }
        // A main dispatcher without an immediate variant throws, which counts as no match, so
        // describe returns null instead of propagating.
        MainDispatcher immediate = null;
        try {
            immediate = main.getImmediate();
        } catch (UnsupportedOperationException e) {
            // the main dispatcher has no immediate variant
        }
        return immediate == this ? "Dispatchers.Main.immediate" : null;
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism, String name) {
        // Only the argument is checked; any accepted parallelism returns this same dispatcher.
        ParallelismChecks.check(parallelism);
        return this;
    }
}
