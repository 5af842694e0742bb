package unnamed

/** The "stretch" mode resolved: the spacing of the items and the maximum count of visible items. */
class Stretch(
    @JvmField val itemSpacing: Radius,
    @JvmField val maxVisibleItems: Expression<Long>,
)
