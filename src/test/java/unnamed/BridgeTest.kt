/*
 * Calls PluginHub the way the game does, by key, index and argument, and checks the answers
 * AppBridge gives as the Application's start registered it. Covered are app and config queries,
 * network state, intent extras, actions that start activities, the switch and state flag, events
 * sent back to the game, and HomePageGuard's status. The test class is itself the interceptor, so
 * every event reaching the game is recorded as "path key". Each test starts with an empty default
 * store and a tracker bound to the new Application, and the interceptor and store are reset
 * afterwards.
 */
package unnamed

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.provider.Settings
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** The game's calls on the hub, answered by AppBridge as the start registered it. */
@RunWith(RobolectricTestRunner::class)
class BridgeTest : ValueCallbacks {
    /**
     * Read on each access, because each test has a new Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()

    /**
     * Keeps the path and the key, so a test can look for an event together with its argument.
     */
    override fun onEmpty(path: String, index: Int, key: String) {
        events.add("$path $key")
    }

    @Before
    fun listen() {
        // Emptying the default store first stops values stored by other tests from changing the
        // answers.
        PreferenceStore.getStorage(false).clear(true)
        PluginHub.customEventsInterceptor = this
        // each test has a new Application: let the tracker register with this one
        (ActivityTracker::class.java.getDeclaredField("initialized").apply { isAccessible = true }
            .get(ActivityTracker) as AtomicBoolean).set(false)
        ActivityTracker.init(app)
    }

    @After
    fun stop() {
        PluginHub.customEventsInterceptor = null
        PreferenceStore.getStorage(false).clear(true)
    }

    /**
     * Pops the next activity start recorded by the shadow application, or null when none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun queriesAnswerTheirKeysAndNullForOthers() {
        assertEquals(app.packageName, PluginHub.getString(AppConstants.KEY_PACKAGE_NAME, 0, ""))
        // "1.0" and 1 are the test build's version name and version code.
        assertEquals("1.0", PluginHub.getString(AppConstants.KEY_VERSION_NAME, 0, ""))
        assertEquals(1, PluginHub.getInteger(AppConstants.KEY_VERSION_CODE, 0, ""))
        // The argument names the package to look up: the app's own package is installed, an
        // unknown one is not.
        assertEquals(true, PluginHub.getBoolean(AppConstants.KEY_PACKAGE_INSTALLED, 0, app.packageName))
        assertEquals(false, PluginHub.getBoolean(AppConstants.KEY_PACKAGE_INSTALLED, 0, "no.such.app"))
        assertEquals(3, PluginHub.getInteger(AppConstants.KEY_CONFIG_INT, 0, "level"))
        assertEquals(true, PluginHub.getBoolean(AppConstants.KEY_CONFIG_FLAG, 0, "music"))
        // level holds an int, not a flag, so the flag query answers false.
        assertEquals(false, PluginHub.getBoolean(AppConstants.KEY_CONFIG_FLAG, 0, "level"))
        assertEquals("Program", PluginHub.getString(AppConstants.KEY_CONFIG_STRING, 0, "title"))
        // Both an empty name and the name "config" return the whole shipped config as text.
        assertEquals(3, org.json.JSONObject(PluginHub.getString(AppConstants.KEY_CONFIG_TEXT, 0, "")!!).getInt("level"))
        assertEquals(3, org.json.JSONObject(PluginHub.getString(AppConstants.KEY_CONFIG_TEXT, 0, "config")!!).getInt("level"))
        // The parsed text comes back re-serialized, with the space after the colon gone.
        assertEquals("{\"a\":1}", PluginHub.getString(AppConstants.KEY_PARSED_TEXT, 0, "{\"a\": 1}"))
        assertEquals(app.packageName, org.json.JSONObject(PluginHub.getString(AppConstants.KEY_APP_TEXT, 0, "")!!).getString("packageName"))
        // On an empty store the clock value is 1, no time is available and the timestamp is 0.
        assertEquals(1, PluginHub.getInteger(AppConstants.KEY_CLOCK_VALUE, 0, ""))
        assertEquals(false, PluginHub.getBoolean(AppConstants.KEY_TIME_AVAILABLE, 0, ""))
        assertEquals(0L, PluginHub.getLong(AppConstants.KEY_TIMESTAMP, 0, ""))
        // Without Play services the advertising id is empty.
        assertEquals("", PluginHub.getString(AppConstants.KEY_ADVERTISING_ID, 0, ""))
        // Every getter answers null for a key it does not know.
        assertNull(PluginHub.getString("NO_SUCH_KEY", 0, ""))
        assertNull(PluginHub.getInteger("NO_SUCH_KEY", 0, ""))
        assertNull(PluginHub.getBoolean("NO_SUCH_KEY", 0, ""))
        assertNull(PluginHub.getLong("NO_SUCH_KEY", 0, ""))
        assertNull(PluginHub.getFloat("NO_SUCH_KEY", 0, ""))
    }

    @Test
    fun aConfigNameThatDoesNotExistAnswersNull() {
        assertNull(PluginHub.getString(AppConstants.KEY_CONFIG_TEXT, 0, "no_such_config"))
    }

    @Test
    fun networkKeysFollowTheActiveNetwork() {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // A connected Wi-Fi network turns on "available" and "Wi-Fi" and leaves "mobile" off; with
        // no active network, "available" and "Wi-Fi" both read false.
        cm.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        assertEquals(true, PluginHub.getBoolean(AppConstants.KEY_NETWORK_AVAILABLE, 0, ""))
        assertEquals(true, PluginHub.getBoolean(AppConstants.KEY_WIFI_NETWORK, 0, ""))
        assertEquals(false, PluginHub.getBoolean(AppConstants.KEY_MOBILE_NETWORK, 0, ""))
        cm.setActiveNetworkInfo(null)
        assertEquals(false, PluginHub.getBoolean(AppConstants.KEY_NETWORK_AVAILABLE, 0, ""))
        assertEquals(false, PluginHub.getBoolean(AppConstants.KEY_WIFI_NETWORK, 0, ""))
    }

    @Test
    fun extraValuesComeFromTheCurrentActivitysIntent() {
        // The extras are read by name from the current activity's intent, and KEY_INT_TEXT reads
        // the data URI "42" as the number 42.
        val intent = Intent(app, MainActivity::class.java).setData(Uri.parse("42"))
            .putExtra("lives", 3).putExtra("sound", true).putExtra("name", "ann").putExtra("speed", 1.5f)
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertEquals(3, PluginHub.getInteger(AppConstants.KEY_EXTRA_INT, 0, "lives"))
        assertEquals(true, PluginHub.getBoolean(AppConstants.KEY_EXTRA_BOOLEAN, 0, "sound"))
        assertEquals("ann", PluginHub.getString(AppConstants.KEY_EXTRA_STRING, 0, "name"))
        assertEquals(1.5f, PluginHub.getFloat(AppConstants.KEY_FLOAT_VALUE, 0, "speed"))
        assertEquals(42, PluginHub.getInteger(AppConstants.KEY_INT_TEXT, 0, ""))
        // A missing extra answers null, not a default.
        assertNull(PluginHub.getInteger(AppConstants.KEY_EXTRA_INT, 0, "missing"))
        // The shadow screen gives a notch height of 0.
        assertEquals(0, PluginHub.getInteger(AppConstants.KEY_NOTCH_HEIGHT, 0, ""))
    }

    @Test
    fun actionsStartTheIntentsTheyBuild() {
        // Each action returns whether it started an activity and passes its argument through as
        // the intent's data.
        assertEquals(true, PluginHub.getFlag(AppConstants.ACTION_OPEN_LINK, "https://example.org/a", 0))
        assertEquals("https://example.org/a", nextStarted()!!.dataString)
        assertEquals(true, PluginHub.getFlag(AppConstants.ACTION_OPEN_TARGET, "game://level/2", 0))
        assertEquals("game://level/2", nextStarted()!!.dataString)
        // An empty link and an app that is not installed both return false, and nextStarted then
        // finds nothing.
        assertEquals(false, PluginHub.getFlag(AppConstants.ACTION_OPEN_LINK, "", 0))
        assertEquals(false, PluginHub.getFlag(AppConstants.ACTION_OPEN_APP, "no.such.app", 0))
        assertNull(nextStarted())

        // The detail page uses the market scheme and is started with FLAG_ACTIVITY_NEW_TASK.
        assertEquals(true, PluginHub.getFlag(AppConstants.ACTION_OPEN_DETAIL, "com.other.game", 0))
        val detail = nextStarted()!!
        assertEquals("market://details?id=com.other.game", detail.dataString)
        assertTrue(detail.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // The default action opens a URI built from the app's package with an empty scheme.
        assertEquals(true, PluginHub.getFlag(AppConstants.ACTION_OPEN_DEFAULT, "", 0))
        assertEquals(Uri.fromParts("", app.packageName, null), nextStarted()!!.data)

        // Feedback starts some activity for the address; that intent's content is not checked.
        assertEquals(true, PluginHub.getFlag(AppConstants.ACTION_FEEDBACK, "help@example.org", 0))
        assertNotNull(nextStarted())
        assertNull(PluginHub.getFlag("NO_SUCH_ACTION", "", 0))
    }

    @Test
    fun storePageIsOpenedOnlyWhereSomethingShowsIt() {
        // Before any resolver is registered, the market action returns false.
        assertEquals(false, PluginHub.getFlag(AppConstants.ACTION_OPEN_MARKET, "com.other.game", 0))
        val viewer = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.other.game"))
        // The resolver is added for the web URL with an empty action, the form the lookup is
        // expected to match; after that the action returns true and starts that URL.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(viewer).setAction(""), android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "web"; name = "Viewer" }
        })
        assertEquals(true, PluginHub.getFlag(AppConstants.ACTION_OPEN_MARKET, "com.other.game", 0))
        assertEquals(viewer.dataString, nextStarted()!!.dataString)
    }

    @Test
    fun reviewIsAskedFromTheCurrentActivityOnly() {
        assertEquals(true, PluginHub.getFlag(AppConstants.ACTION_OPEN_FROM_ACTIVITY, "", 0))
        // Once the activity is destroyed and the tracker's activity reference is cleared, no
        // activity is current and the action returns false.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        (ActivityTracker::class.java.getDeclaredField("activityRef").apply { isAccessible = true }).set(ActivityTracker, null)
        assertEquals(false, PluginHub.getFlag(AppConstants.ACTION_OPEN_FROM_ACTIVITY, "", 0))
    }

    @Test
    fun theSwitchSetsTheStateFlag() {
        // The switch's boolean is stored as the state flag, and the state text then reads
        // "started".
        PluginHub.onObject(AppConstants.KEY_SWITCH, 0, true, "", null)
        assertEquals(true, PluginHub.getBoolean(AppConstants.KEY_STATE_FLAG, 0, ""))
        PluginHub.onObject(AppConstants.KEY_SWITCH, 0, false, "", null)
        assertEquals(false, PluginHub.getBoolean(AppConstants.KEY_STATE_FLAG, 0, ""))
        assertEquals("started", PluginHub.getString(AppConstants.KEY_STATE_TEXT, 0, ""))
    }

    @Test
    fun sdkEventsReachTheGame() {
        // Building MainActivity leads to an EVENT_SUCCESS with an empty key.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(events.contains("${AppConstants.EVENT_SUCCESS} "))
        // serverTime passes the time as the event's key.
        AppBridge().serverTime(1234L)
        assertTrue(events.contains("${AppConstants.EVENT_SERVER_TIME} 1234"))
    }

    @Test
    fun homePageStatusFollowsNetworkThenSwitches() {
        val guard = HomePageGuard.getInstance()
        // lastStatus is private, so it is read by reflection after each step.
        val status = HomePageGuard::class.java.getDeclaredField("lastStatus").apply { isAccessible = true }
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Offline, entering the home page sets status 1, checkAndClear reports true and a
        // last-seen time is stored.
        cm.setActiveNetworkInfo(null)
        guard.enterHomePage()
        assertEquals(1, status.get(guard))
        assertTrue(guard.checkAndClear())
        assertTrue(PreferenceStore.getLong(AppStatsLogger.LAST_SEEN) > 0L)
        cm.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)
        )
        // the shipped config turns no switch on
        assertFalse(guard.checkStatus())
        // On a mobile network with no switch on, checkStatus leaves status 4, and checkAndClear
        // then reports false.
        assertEquals(4, status.get(guard))
        assertFalse(guard.checkAndClear())
    }
}
