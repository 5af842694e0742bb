package unnamed

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/** The app's switches, from its config (1 is on; off when absent), and the country they are asked for. */
object SwitchConfig {
    /** The SIM's country, else the locale's. */
    val country: String
        get() = (ApplicationHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)
            ?.simCountryIso.orEmpty().ifEmpty { Locale.getDefault().country }

    @JvmStatic
    fun isSwitchOn(name: String): Boolean = ConfigLoader.getInt(name, 0) == 1
}
