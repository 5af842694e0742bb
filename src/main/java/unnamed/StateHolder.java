package unnamed;

/**
 * Something with a lifecycle state: whether it is active, and what it resolved to (null while
 * it has nothing).
 */
interface StateHolder {
    State getResult();

    boolean isActive();
}
