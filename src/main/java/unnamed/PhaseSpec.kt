/*
 * Defines a three-phase sequence, Before, State, After, whose reversal is fixed by the constructor
 * flag.
 */
package unnamed

class PhaseSpec(reversed: Boolean) : PhaseSequence(BEFORE, STATE, AFTER) {

    companion object {
        private val BEFORE = Phase("Before")
        private val STATE = Phase("State")
        val AFTER = Phase("After")
    }

    private val reversed: Boolean

    init {
        this.reversed = reversed
    }

    override fun isReversed(): Boolean {
        return reversed
    }
}
