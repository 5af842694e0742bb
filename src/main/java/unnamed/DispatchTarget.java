package unnamed;

/** Where {@link MainThreadDispatcher}'s work goes. */
public interface DispatchTarget {
}
