package unnamed

/** The pivot point of a transformation: at a fixed offset or at a percentage of the size. */
sealed class Pivot {
    class Fixed(@JvmField val value: Radius) : Pivot()

    class Percentage(@JvmField val value: Expression<Double>) : Pivot()
}
