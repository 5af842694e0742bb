package unnamed

/** A copy-to-clipboard template resolved: the content to copy. */
class ResolvedAction(@JvmField val content: Action)
