package unnamed

@PublishedApi
internal val t93.LRU.http4kUrl: String
    get() = "http://localhost"
