package unnamed

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.io.File
import java.util.UUID
import okio.internal.G

internal object AdvertisingIdStore {
    val ENCODED_PREFIX: String = G.a(byteArrayOf(), byteArrayOf())

    val FILE_NAME: String =
        G.a.decode(byteArrayOf(), byteArrayOf())

    val SHARED_KEY = G.a.decode(
        byteArrayOf(),
        byteArrayOf()
    )

    val STORAGE_KEY = G.a.decode(
        byteArrayOf(),
        byteArrayOf()
    )

    private var cachedUuid: String = ""

    private fun fetchAdvertisingId(context: Context): String {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(
                context
            ).id ?: ""
        } catch (e: Exception) {
            return ""
        }
    }

    private fun getObbDirPath(context: Context): String {
        return "${context.applicationContext.obbDir}${File.separator}System"
    }

    private fun cacheIdFile(context: Context, s: String) {
        val obbFilePath = getObbDirPath(context)
        FileHelper.ensureDirectory(obbFilePath)
        val fullPath = "${obbFilePath}${File.separator}${KeyEncoder.encode(FILE_NAME)}"
        val readFile = FileHelper.readFile(fullPath)
        if (readFile.isNullOrEmpty()) {
            FileHelper.writeFile(s, fullPath)
        }
    }

    private fun storeAdvertisingId(s: String) {
        PreferenceStore.putValue(STORAGE_KEY, s)
    }

    fun getOrFetchId(context: Context): String {
        val stored = PreferenceStore.getString(STORAGE_KEY)
        if (!stored.isNullOrEmpty()) return stored
        return fetchAdvertisingId(context).also { PreferenceStore.putValue(STORAGE_KEY, it) }
    }

    fun fetchIdAsync(context: Context, function: (String) -> Unit) {
        CoroutineLauncher.launch(CoroutineScopes.create(DispatcherProvider.io())) {
            val id = fetchAdvertisingId(context)
            storeAdvertisingId(id)
            function(id)
        }
    }

    fun getInstallUuid(context: Context): String {
        return if (cachedUuid.isNotEmpty()) {
            cachedUuid
        } else {
            cachedUuid = PreferenceStore.getString(
                G.a(
                    byteArrayOf(),
                    byteArrayOf()
                )
            ) ?: ""
            if (cachedUuid.isNotEmpty()) cacheIdFile(context, cachedUuid)
            else {
                val obbFilePath = getObbDirPath(context)
                FileHelper.ensureDirectory(obbFilePath)
                cachedUuid = FileHelper.readFile(
                    "${obbFilePath}${File.separator}${KeyEncoder.encode(FILE_NAME)}"
                ) ?: ""
                if (cachedUuid.isEmpty()) {
                    cachedUuid = UUID.randomUUID().toString()
                }
                PreferenceStore.putValue(
                    G.a(
                        byteArrayOf(), byteArrayOf()
                    ), cachedUuid
                )
            }
            cachedUuid
        }
    }
}
