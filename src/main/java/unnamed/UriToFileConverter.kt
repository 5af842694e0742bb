package unnamed

import android.net.Uri
import java.io.File

internal class UriToFileConverter : FileConverter {

    override fun convert(value: Any, options: Data): Any? = toFile(value as Uri, options)

    fun toFile(value: Uri, options: Data): File? {
        if (!value.isLocalFile) return null
        // Drop the scheme so only the path is left for the file.
        val uri = if (value.scheme != null) value.buildUpon().scheme(null).build() else value
        return File(uri.path)
    }

    private val Uri.isLocalFile
        get() = !isAssetUri && (scheme == null || scheme == "file") && path?.startsWith('/') ?: false && firstPathSegment != null
}
