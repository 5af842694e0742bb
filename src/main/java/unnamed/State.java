package unnamed;

/**
 * What a {@link StateHolder} resolves to.
 */
class State {
}
