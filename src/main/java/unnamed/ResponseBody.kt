/*
 * Abstract closeable response body that gives a buffered source and an optional content type.
 */
package unnamed

import java.io.Closeable
import okio.BufferedSource

abstract class ResponseBody : Closeable {
    abstract fun contentType(): ContentType?
    abstract fun source(): BufferedSource

    abstract class ContentType
}
