package unnamed

/** The receiver of a [BuilderDsl.build] block; [build] makes its result once the block has run. */
class DslBuilder {
    fun build(): DslResult = DslResult()
}

/** What a [DslBuilder] builds. */
class DslResult
