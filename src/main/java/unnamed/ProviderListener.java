package unnamed;

/** Told once when a {@link DeferredProvider} receives its provider. */
public interface ProviderListener {
    void onProvided(ValueProvider provider);
}
