package unnamed

internal class ErrorHandlerRegistry {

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
        val instance: ErrorHandlerRegistry by lazy(::newInstance)

        private fun newInstance(): ErrorHandlerRegistry = ErrorHandlerRegistry()
    }
}
