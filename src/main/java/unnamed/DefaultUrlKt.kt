/*
 * Gives URLBuilder's companion a fixed origin string pointing at localhost.
 */
package unnamed

import io.ktor.http.URLBuilder

@PublishedApi
internal val URLBuilder.Companion.origin: String
    get() = "http://localhost"
