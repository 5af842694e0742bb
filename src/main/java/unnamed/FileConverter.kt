package unnamed

import android.net.Uri

/** Maps a value onto another one the pipeline can fetch, or null when it does not apply. */
interface FileConverter {
    fun convert(value: Any, options: Data): Any?
}

/** Whether this is an asset's URI (file:///android_asset/...). */
val Uri.isAssetUri: Boolean
    get() = scheme == "file" && firstPathSegment == "android_asset"

/** The first segment of the path, or null when the path has none. */
val Uri.firstPathSegment: String?
    get() = pathSegments.firstOrNull()
