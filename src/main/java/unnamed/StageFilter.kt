package unnamed

/** Whether the timings of one rendering stage (or of all stages together) are reported; [FilterSet] holds one per stage. */
class StageFilter private constructor() {
    companion object {
        @JvmStatic
        fun createDefault() = StageFilter()

        @JvmStatic
        fun createTotalDefault() = StageFilter()
    }
}
