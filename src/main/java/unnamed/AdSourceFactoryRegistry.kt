/*
 * Picks the source a unit loads with. resolve uses the factory registered under the holder's tag.
 * When there is no such factory, or it returns null, it falls back to the factory under a fixed
 * key from StringDecoder.decode.
 */
package unnamed

internal class AdSourceFactoryRegistry {

    private val handlers: MutableMap<String, AdLoaderFactory> = linkedMapOf()

    init {
        handlers[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = PrimaryLoaderFactory()
        handlers[StringDecoder.decode(byteArrayOf(), byteArrayOf())] = SecondaryLoaderFactory()
    }

    fun resolve(holder: CallbackHolder): BaseAdSource? {
        handlers[holder.tag]?.create(holder)?.let { return it }
        return handlers[StringDecoder.decode(byteArrayOf(), byteArrayOf())]!!.create(holder)
    }

    companion object {
        val instance: AdSourceFactoryRegistry by lazy(::newInstance)

        private fun newInstance(): AdSourceFactoryRegistry = AdSourceFactoryRegistry()
    }
}
