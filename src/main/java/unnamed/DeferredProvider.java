/*
 * Holds a value provider that is set once. Until provide is called, get returns null through the
 * null provider; after that, get hands on to the provider it was given.
 */
package unnamed;

class DeferredProvider implements ValueProvider {
    private static final ProviderListener NO_OP_INITIALIZER = value -> {};
    private static final ValueProvider NULL_PROVIDER = () -> null;
    private ProviderListener initializer;
    /**
     * Volatile, so a get on another thread sees the provider that provide stored.
     */
    private volatile ValueProvider provider;

    private DeferredProvider(ProviderListener listener, ValueProvider valueProvider) {
        this.initializer = listener;
        this.provider = valueProvider;
    }

    static DeferredProvider create() {
        return new DeferredProvider(NO_OP_INITIALIZER, NULL_PROVIDER);
    }

    void provide(ValueProvider valueProvider) {
        if (this.provider == NULL_PROVIDER) {
            ProviderListener listener;
            synchronized (this) {
                listener = this.initializer;
                this.initializer = null;
                this.provider = valueProvider;
            }
            // The listener taken under the lock runs after the lock is released; with create's
            // no-op listener it does nothing.
            listener.onProvided(valueProvider);
            return;
        }
        // A second call finds the provider already replaced and fails here.
        throw new IllegalStateException("provide() can be called only once.");
    }

    @Override // unnamed.ValueProvider
    public Object get() {
        return this.provider.get();
    }
}
