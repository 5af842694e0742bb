package unnamed

/** Makes the source a unit loads with. */
interface AdLoaderFactory {
    fun create(holder: CallbackHolder): BaseAdSource?
}

/** The bidding source, with the smart waterfall and the plain waterfall behind it. */
class PrimaryLoaderFactory : AdLoaderFactory {
    override fun create(holder: CallbackHolder): BaseAdSource = AdCacheSource(holder).also { it.enableBidding() }
}

/** The plain waterfall. */
class SecondaryLoaderFactory : AdLoaderFactory {
    override fun create(holder: CallbackHolder): BaseAdSource = WaterfallAdSource(holder)
}
