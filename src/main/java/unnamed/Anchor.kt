/*
 * Positions relative to a Phase: before it, after it, or centered.
 */
package unnamed

sealed class Anchor {
    class Before(
        val relativeTo: Phase
    ) : Anchor()

    class After(
        private val relativeTo: Phase
    ) : Anchor()

    object Center : Anchor()
}
