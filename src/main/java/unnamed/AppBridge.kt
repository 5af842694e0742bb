/*
 * Answers typed value lookups and fires actions by matching a key string, case-insensitively,
 * against AppConstants keys and forwarding to the helper for that key. Each getter checks its keys
 * in order and returns the result of the first match. An unmatched key yields null, except in
 * getFlag, which falls back to the interface's default. onCreate marks the home page as entered
 * and passes this bridge to a(...) on the instance cast from M.a(D.b). The success and server-time
 * callbacks relay events to PluginHub's interceptor when one is set.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import okio.internal.D
import okio.internal.G
import okio.internal.M
import okio.internal.t

/**
 * AppBridge：实现各类回调接口，按键名将调用转发到 App 内部功能模块
 */
class AppBridge : ValueCallbacks, IStoreHost, SdkListener {

    /**
     * Returns null for an unknown key, and arg1 is never read. Two branches catch failures and
     * fall back to 0, while the extra-int branch needs a non-null arg2.
     */
    override fun getInteger(key: String, arg1: Int, arg2: String?): Int? {
        // The returned application is not used anywhere in this method.
        ApplicationHolder.getApplication()

        if (key.equals(AppConstants.KEY_INT_TEXT, true)) {
            return try {
                // A missing or non-numeric text makes parseInt throw, and the catch turns that
                // into 0. For example, "42" gives 42 but "12a" gives 0.
                Integer.parseInt(ExtraValueProvider.getIntText())
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
        }

        if (key.equals(AppConstants.KEY_NOTCH_HEIGHT, true)) {
            // Notch height needs a live activity, so with no current activity this key resolves to
            // null rather than 0.
            val activity = PluginHub.getCurrentActivity()
            return if (activity != null) {
                NotchDetector.getNotchHeight(activity)
            } else {
                null
            }
        }

        if (key.equals(AppConstants.KEY_VERSION_CODE, true)) {
            return AdInitializer.getVersionCode()
        }

        if (key.equals(AppConstants.KEY_CLOCK_VALUE, true)) {
            return AppClock.currentValue()
        }

        if (key.equals(AppConstants.KEY_EXTRA_INT, true)) {
            // arg2!! throws NullPointerException when the caller passes no name.
            return ExtraValueProvider.getInt(arg2!!)
        }

        if (key.equals(AppConstants.KEY_CONFIG_INT, true)) {
            return try {
                // A null arg2 is looked up as an empty name. Any exception is logged and reported
                // as 0.
                ConfigLoader.getInt(arg2 ?: "")
            } catch (e: Exception) {
                Logger.logDebugBridge(AppConstants.TAG, "getInt() error:$e")
                0
            }
        }

        return null
    }

    /**
     * Uses the same dispatch shape as getInteger. The package-installed and extra-boolean branches
     * throw if arg2 is null.
     */
    override fun getBoolean(key: String, arg1: Int, arg2: String?): Boolean? {
        val app = ApplicationHolder.getApplication()

        if (key.equals(AppConstants.KEY_NETWORK_AVAILABLE, true)) {
            return NetworkUtil.isNetworkAvailable()
        }

        if (key.equals(AppConstants.KEY_WIFI_NETWORK, true)) {
            return NetworkUtil.isWifiNetwork()
        }

        if (key.equals(AppConstants.KEY_PACKAGE_INSTALLED, true)) {
            return AppIntents.isPackageInstalled(app, arg2!!)
        }

        if (key.equals(AppConstants.KEY_UPDATED, true)) {
            return AdInitializer.isUpdated()
        }

        if (key.equals(AppConstants.KEY_MOBILE_NETWORK, true)) {
            return NetworkUtil.isMobileNetwork()
        }

        if (key.equals(AppConstants.KEY_EXTRA_BOOLEAN, true)) {
            return ExtraValueProvider.getBoolean(arg2!!)
        }

        if (key.equals(AppConstants.KEY_TIME_AVAILABLE, true)) {
            // True only when the value from okio.internal.z.l.a().e() is strictly positive, so 0
            // gives false.
            return okio.internal.z.l.a().e() > 0L
        }

        if (key.equals(AppConstants.KEY_STATE_FLAG, true)) {
            return D.b.a().r()
        }

        if (key.equals(AppConstants.KEY_CONFIG_FLAG, true)) {
            return try {
                // The flag counts as set only when the stored integer is exactly 1, so 2 or the
                // default 0 both give false. Errors also give false.
                ConfigLoader.getInt(arg2 ?: "", 0) == 1
            } catch (e: Exception) {
                Logger.logDebugBridge(AppConstants.TAG, "Is() error:$e")
                false
            }
        }

        return null
    }

    override fun getString(key: String, arg1: Int, arg2: String?): String? {
        val app = ApplicationHolder.getApplication()

        if (key.equals(AppConstants.KEY_CONFIG_TEXT, true)) {
            // A non-empty arg2 names a JSON resource to load, and a null load result returns null.
            // An empty or null arg2 returns the whole loaded config as text.
            return if (arg2 != null && arg2.length > 0) {
                val jsonObj = JsonResourceLoader.loadResource(app, arg2)
                jsonObj?.toString()
            } else {
                ConfigLoader.loadConfig(app).toString()
            }
        }

        if (key.equals(AppConstants.KEY_APP_TEXT, true)) {
            return t.a(app).toString()
        }

        if (key.equals(AppConstants.KEY_PARSED_TEXT, true)) {
            // A null arg2 yields an empty string rather than null.
            val extracted = arg2?.let { t.a(it).toString() }
            return extracted ?: ""
        }

        if (key.equals(AppConstants.KEY_CURRENT_VALUE, true)) {
            return BidderTestMode.getCurrentValue()
        }

        if (key.equals(AppConstants.KEY_INIT_VALUE, true)) {
            return AdInitializer.getCachedValue(G.a.decode(byteArrayOf(), byteArrayOf())).toString()
        }

        if (key.equals(AppConstants.KEY_INIT_VALUE_ALT, true)) {
            return AdInitializer.getCachedValue(G.a.decode(byteArrayOf(), byteArrayOf())).toString()
        }

        if (key.equals(AppConstants.KEY_APP_INFO, true)) {
            return org.json.JSONObject(AdInitializer.getDeviceInfo().toMap()).toString()
        }

        if (key.equals(AppConstants.KEY_ADVERTISING_ID, true)) {
            // The !! throws if Analytics returns null for this key. Only an empty result triggers
            // the prefetch.
            val advertisingId = Analytics.getString(G.a.decode(byteArrayOf(), byteArrayOf()))!!

            // 值为空时在后台线程预取
            if (advertisingId.isEmpty()) {
                // The prefetch runs on the single executor so the caller is not blocked, and this
                // call still returns the empty value.
                ThreadUtils.getSingleExecutor().execute {
                    prefetchAdvertisingId(app)
                }
            }
            return advertisingId
        }

        if (key.equals(AppConstants.KEY_BUILD_NUMBER, true)) {
            return ConfigLoader.getBuildNumber(app).toString()
        }

        if (key.equals(AppConstants.KEY_VERSION_NAME, true)) {
            return AdInitializer.getVersionName()
        }

        if (key.equals(AppConstants.KEY_EXTRA_STRING, true)) {
            return ExtraValueProvider.getString(arg2!!)
        }

        if (key.equals(AppConstants.KEY_STATE_TEXT, true)) {
            return (M.a(D.b) as D).n()
        }

        if (key.equals(AppConstants.KEY_PACKAGE_NAME, true)) {
            return app.packageName
        }

        if (key.equals(AppConstants.KEY_CONFIG_STRING, true)) {
            return try {
                // A null arg2 becomes an empty key with an empty default. Failures are logged with
                // the exception message and give "".
                ConfigLoader.getString(arg2 ?: "", "")
            } catch (e: Exception) {
                Logger.logDebugCommon(AppConstants.TAG, e.message.toString())
                ""
            }
        }

        return null
    }

    /**
     * No double keys are handled, so every call returns null.
     */
    override fun getDouble(key: String, arg1: Int, arg2: String?): Double? = null


    override fun getFloat(key: String, arg1: Int, arg2: String?): Float? {

        if (key.equals(AppConstants.KEY_FLOAT_VALUE, true)) {
            return ExtraValueProvider.getFloat(arg2!!)
        }

        return null
    }

    override fun getLong(key: String, arg1: Int, arg2: String?): Long? {
        if (key.equals(AppConstants.KEY_TIMESTAMP, true)) {
            // The test-mode check chooses the source: wall-clock milliseconds in test mode,
            // otherwise the value from okio.internal.z.l.a().e(). Each branch logs before
            // returning.
            val result = if (BidderTestMode.isTestMode(G.a.decode(byteArrayOf(), byteArrayOf()))) {
                Logger.logDebugCommon(
                    AppConstants.TAG,
                    G.a.decode(byteArrayOf(), byteArrayOf())
                )
                System.currentTimeMillis()
            } else {
                Logger.logDebugCommon(
                    AppConstants.TAG,
                    G.a.decode(byteArrayOf(), byteArrayOf())
                )
                okio.internal.z.l.a().e()
            }
            return result
        }

        return null
    }

    /**
     * Unlike the getters, key may be null here. Kotlin's nullable equals returns false against
     * each non-null constant, so a null key falls through to super.getFlag.
     */
    override fun getFlag(key: String?, value: String?, arg2: Int): Boolean? {
        val app = ApplicationHolder.getApplication()


        if (key.equals(AppConstants.ACTION_OPEN_REGION, true)) {
            var updateUrl = value
            // An empty or null value falls back to the region from ConfigLoader before being
            // opened as a URI.
            if (TextUtils.isEmpty(updateUrl)) {
                updateUrl = ConfigLoader.getRegion(app)
            }
            return AppIntents.openUri(app, updateUrl)
        }
        if (key.equals(AppConstants.ACTION_OPEN_DEVICE, true)) {
            var updateUrl = value
            if (TextUtils.isEmpty(updateUrl)) {
                // Uses the same fallback, but with the device id from ConfigLoader.
                updateUrl = ConfigLoader.getDeviceId(app)
            }
            return AppIntents.openUri(app, updateUrl)
        }
        if (key.equals(AppConstants.ACTION_FEEDBACK, true)) {
            return AppIntents.sendFeedback(app, value)
        }
        if (key.equals(AppConstants.ACTION_OPEN_LINK, true)) {
            // A null value becomes an empty string here, whereas ACTION_OPEN_TARGET passes the
            // value through unchanged.
            return AppIntents.openUri(app, value ?: "")
        }
        if (key.equals(AppConstants.ACTION_OPEN_APP, true)) {
            return AppIntents.launchApp(app, value)
        }
        if (key.equals(AppConstants.ACTION_OPEN_MARKET, true)) {
            return AppIntents.openStoreListing(app, value ?: "")
        }
        if (key.equals(AppConstants.ACTION_OPEN_TARGET, true)) {
            return AppIntents.openUri(app, value)
        }
        if (key.equals(AppConstants.ACTION_OPEN_DETAIL, true)) {
            return AppIntents.openMarketOrWeb(app, value)
        }

        if (key.equals(AppConstants.ACTION_OPEN_FROM_ACTIVITY, true)) {
            // In-app review needs a tracked activity. Without one, the action returns false
            // without trying.
            val activity = ActivityTracker.currentActivity
                ?: return false
            return AppIntents.requestInAppReview(activity)
        }

        if (key.equals(AppConstants.ACTION_OPEN_DEFAULT, true)) {
            return AppIntents.openAppSettings(app)
        }

        // Any key not matched above goes to the interface's default implementation.
        return super.getFlag(key, value, arg2)
    }

    /**
     * Boolean events are ignored.
     */
    override fun onBoolean(key: String?, arg1: Int, arg2: Boolean, arg3: String?) {
    }

    override fun onObject(key: String?, arg1: Int, arg2: Boolean, arg3: String?, arg4: Any?) {
        // Only KEY_SWITCH is handled. arg2 is forwarded, and arg1, arg3 and arg4 are ignored.
        if (key.equals(AppConstants.KEY_SWITCH, true)) {
            (M.a(D.b) as D).a(arg2)
        }
    }

    override fun onCreate(activity: Activity?) {
        // Runs the IStoreHost default first, then marks the home page entered and passes this
        // bridge on.
        super<IStoreHost>.onCreate(activity)
        HomePageGuard.getInstance().enterHomePage()
        (M.a(D.b) as D).a(this)
    }

    override fun onMediaSourceChange() {}

    override fun onSuccess() {
        // Relays success as EVENT_SUCCESS with code 0 and empty text. Nothing happens when
        // PluginHub has no interceptor.
        PluginHub.getInterceptor()?.onEmpty(AppConstants.EVENT_SUCCESS, 0, "")
    }

    override fun onFailed(code: String?, message: String) {}

    override fun serverTime(time: Long) {
        // The time is sent as decimal text, so 1234 becomes "1234".
        PluginHub.getInterceptor()
            ?.onEmpty(AppConstants.EVENT_SERVER_TIME, 0, time.toString())
    }

    /**
     * Runs on the executor thread, and the returned id is discarded.
     */
    private fun prefetchAdvertisingId(app: Application) {
        AdvertisingIdStore.getOrFetchId(app)
    }
}
