package unnamed

import android.app.Application

/** The program's start: the set-up each part needs, then the game's plugins registered with [PluginHub]. */
class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ApplicationHolder.setApplication(this)
        PluginHub.register(UnityActivityHost())
        PluginHub.register(BannerAdManager())
    }
}
