package unnamed;

/** Told once when a {@link LazyProvider2} receives its provider. */
public interface ProviderListener {
    void onProvided(ValueProvider provider);
}
