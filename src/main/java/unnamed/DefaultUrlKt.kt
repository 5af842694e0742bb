package unnamed

import io.ktor.http.URLBuilder

@PublishedApi
internal val URLBuilder.Companion.http4kUrl: String
    get() = "http://localhost"
