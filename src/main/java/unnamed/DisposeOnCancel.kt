package unnamed

class DisposeOnCancel(private val disposable: ChildHandle) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        disposable.dispose()
    }
}
