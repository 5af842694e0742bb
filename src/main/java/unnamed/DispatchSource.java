package unnamed;

/** Where {@link MainThreadDispatcher}'s work comes from. */
public interface DispatchSource {
}
