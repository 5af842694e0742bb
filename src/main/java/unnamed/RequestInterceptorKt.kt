package unnamed

/**
 * Copies [input] into a replacement channel in the background and returns that channel.
 * If copying fails, [input] is cancelled with the cause.
 */
fun CoroutineScopeHolder.intercept(input: DataChannel, request: EngineRequest): DataChannel {
    if (PlatformFlags.shouldBypass()) return input

    val rootJob = createMappedChannel(request)
    launchWriter(channel = rootJob) {
        try {
            input.copyInto(rootJob)
        } catch (cause: Throwable) {
            input.cancel(cause)
        }
    }

    return rootJob
}
