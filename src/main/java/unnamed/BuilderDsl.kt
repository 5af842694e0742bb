/*
 * Runs the given configuration block on a fresh DslBuilder and returns its build() result.
 */
package unnamed

object BuilderDsl {
    @JvmStatic
    fun build(block: DslBuilder.() -> Unit): DslResult = DslBuilder().apply(block).build()
}
