/*
 * A StateHolder that carries no result: getResult always returns null, and only the active flag
 * fixed at construction tells instances apart.
 */
package unnamed;

final class EmptyState
implements StateHolder {
    private final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public State getResult() {
        return null;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public String toString() {
        return "Empty{" + (this.isActive() ? "Active" : "New") + '}';
    }
}
