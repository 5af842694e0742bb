package unnamed

import android.app.Application
import android.content.Context

/** Which process the app runs in. */
object AppChecker {
    @JvmStatic
    fun isMainProcess(context: Context): Boolean = Application.getProcessName() == context.packageName

    /** The SDK runs in the app's main process only. */
    @JvmStatic
    fun isAppAllowed(application: Application): Boolean = isMainProcess(application)
}
