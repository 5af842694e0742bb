package unnamed;

import javax.inject.Provider;

/** A provider of a value, as the layout engine hands its dependencies around. */
public interface ValueProvider<T> extends Provider<T> {
}
