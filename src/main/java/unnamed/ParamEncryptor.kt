package unnamed

import android.util.Base64

/** Wraps the config request's parameters for the wire. */
object ParamEncryptor {
    fun encrypt(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
}
