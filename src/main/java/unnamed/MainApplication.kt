package unnamed

import android.app.Application

/** The program's start: the set-up each part needs, then the game's plugins registered with [PluginHub]. */
class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ApplicationHolder.setApplication(this)
        ConfigLoader.init(this)
        SdkVersionReporter.getLazyInstance().value.init(this)
        EventLogger.getInstance().initialize(this)
        NetworkBroadcastMonitor.instance.init(this)
        AdjustTracker.get().initAdjust(this)
        PluginHub.register(AppBridge(), UnityActivityHost())
        PluginHub.register(BannerAdManager())
        PluginHub.register(AnalyticsTracker())
    }
}
