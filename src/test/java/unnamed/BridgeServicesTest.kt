/*
 * Exercises the app services the bridge calls, using Robolectric's shadow clock, network and
 * dialogs. Covered are the shipped JSON config and its loaders, PreferenceStore's typed values and
 * separate stores, the install UUID and advertising id, the network broadcast monitor, the loading
 * dialog, SessionTimer, AppClock and ActivityTracker. The default store is cleared before and
 * after each test. Several singletons keep state from the Application's start, so tests reset
 * private fields by reflection where a fresh value is needed.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import java.io.File
import okio.internal.x
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import android.os.Environment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The app services the bridge rests on: config, stores, ids, network, dialogs, timers. */
@RunWith(RobolectricTestRunner::class)
class BridgeServicesTest {
    /**
     * Read on each access, because Robolectric makes a new Application for each test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The hidden keys are all "": values of other types under it, left by the start or by other tests, go first. */
    @Before
    @After
    fun clearStore() = PreferenceStore.getStorage(false).clear(true)

    /** Moves the clock on and lets the background loopers run what came due. */
    private fun advance(ms: Long) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
        Thread.sleep(100)
    }

    @Test
    fun configComesFromTheShippedResourceByIdOrName() {
        // The parsed shipped config: level 3 and title "Program" come from that resource, through
        // the object and through the static getters alike.
        val config = ConfigLoader.loadConfig(app)!!
        assertEquals(3, config.getInt("level"))
        assertEquals(3, ConfigLoader.getInt("level"))
        assertEquals("Program", ConfigLoader.getString("title", "none"))
        // A missing key returns the given default instead of throwing.
        assertEquals("none", ConfigLoader.getString("no_such_key", "none"))
        // Loading by the name "config" gives the same JSON as loadConfig, while an unknown name
        // gives null from both the resource loader and the asset loader.
        assertEquals(config.toString(), JsonResourceLoader.loadResource(app, "config").toString())
        assertNull(JsonResourceLoader.loadResource(app, "no_such_config"))
        assertNull(JsonResourceLoader.loadAsset(app, "no_such_config"))
    }

    @Test
    fun hexWrappedJsonIsAccepted() {
        // Each byte becomes two lowercase hex digits, so {"a":1} is sent as 7b2261223a317d.
        val hex = "{\"a\":1}".toByteArray().joinToString("") { "%02x".format(it) }
        assertEquals("{\"a\":1}", HexCodec.decodeHexString(hex))
    }

    @Test
    fun preferenceStoreKeepsTypedValuesApartPerStore() {
        // The third argument picks the other store, so count 7 there leaves count 2 in the default
        // store untouched.
        PreferenceStore.putValue("count", 2)
        PreferenceStore.putValue("since", 5L)
        PreferenceStore.putValue("name", "x")
        PreferenceStore.putValue("on", true)
        PreferenceStore.putValue("count", 7, true)
        assertEquals(2, PreferenceStore.getInt("count"))
        assertEquals(7, PreferenceStore.getInt("count", 0, true))
        assertEquals(5L, PreferenceStore.getLong("since"))
        assertEquals("x", PreferenceStore.getString("name"))
        assertTrue(PreferenceStore.getStorage(false).getBoolean("on", false))
        assertEquals(9, PreferenceStore.getInt("missing", 9, false))

        // A value written straight into SharedPrefs under the StorageKeys prefix is gone after
        // flush, while values put through PreferenceStore survive it.
        SharedPrefs.getInstance(StorageKeys.prefix()).putInt("passing", 1)
        PreferenceStore.flush()
        assertFalse(SharedPrefs.getInstance(StorageKeys.prefix()).contains("passing"))
        assertTrue(PreferenceStore.contains("count"))
    }

    @Test
    fun installUuidIsKeptInPrefsAndInItsBackupFile() {
        // Robolectric has no obb dir until an external dir is mounted
        ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("ext"), Environment.MEDIA_MOUNTED)
        // The backup lives in a System folder under the obb dir, named by the KeyEncoder form of
        // FILE_NAME; deleting it first leaves the prefs as the only source of the id.
        val backup = File(app.obbDir, "System" + File.separator + KeyEncoder.encode(AdvertisingIdStore.FILE_NAME))
        backup.delete()
        // Blanking the cached UUID by reflection makes getInstallUuid look past its in-memory
        // value.
        AdvertisingIdStore::class.java.getDeclaredField("cachedUuid").apply { isAccessible = true }.set(AdvertisingIdStore, "")
        val first = AdvertisingIdStore.getInstallUuid(app)
        // 36 characters is the standard UUID text form: 32 hex digits and four hyphens.
        assertEquals(36, first.length)
        // a later start finds the id in prefs and writes the backup file
        AdvertisingIdStore::class.java.getDeclaredField("cachedUuid").apply { isAccessible = true }.set(AdvertisingIdStore, "")
        assertEquals(first, AdvertisingIdStore.getInstallUuid(app))
        assertEquals(first, backup.readText())
    }

    @Test
    fun advertisingIdIsFetchedOnceAndStored() {
        // no Play services here: the id is empty, and stored
        assertEquals("", AdvertisingIdStore.getOrFetchId(app))
        // null means "not heard yet"; the loop waits up to five seconds for the async callback.
        var heard: String? = null
        AdvertisingIdStore.fetchIdAsync(app) { heard = it }
        val until = System.currentTimeMillis() + 5000
        while (heard == null && System.currentTimeMillis() < until) Thread.sleep(20)
        assertEquals("", heard)
    }

    @Test
    fun networkListenersHearChangesAfterTheFirstBroadcast() {
        // Pairs of (connected, type) in the order the listener heard them.
        val heard = mutableListOf<Pair<Boolean, String?>>()
        // the Application's start has registered the receiver
        NetworkBroadcastMonitor.instance.addListener(x { ok, type -> heard.add(ok to type) })
        app.sendBroadcast(Intent(""))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(heard.isEmpty())
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // With no active network the listener hears false and an empty type, and both NetworkUtil
        // checks report false.
        shadowOf(cm).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(""))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Pair<Boolean, String?>>(false to ""), heard)
        assertFalse(NetworkUtil.isNetworkAvailable())
        assertFalse(NetworkUtil.isMobileNetwork())
    }

    @Test
    fun loadingDialogShowsUntilDismissedAndTellsItsListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var reason: String? = null
        DialogManager.show(activity, object : LoadingDialog.DismissListener {
            override fun onDismiss(dismissReason: String) {
                reason = dismissReason
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        // The latest dialog must be showing and not cancelable, so the user cannot cancel it.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        // dismissKeyC closes the dialog and passes a reason to the listener; dismissAll then
        // returns false.
        DialogManager.dismissKeyC()
        assertFalse(dialog.isShowing)
        assertNotNull(reason)
        assertFalse(DialogManager.dismissAll())
    }

    @Test
    fun sessionTimerFiresAfterRunningTimeOnly() {
        var fired = 0
        // 150 ms of running time: 80 ms before the pause, none during the 200 ms paused, then 100
        // ms after resume passes 150, so it fires once.
        val timer = SessionTimer(150) { fired++ }
        assertTrue(timer.isIdle())
        timer.start()
        advance(80)
        timer.pause()
        assertTrue(timer.isPaused())
        advance(200)
        assertEquals(0, fired)
        timer.resume()
        advance(100)
        assertEquals(1, fired)
        // reset returns the timer to idle.
        timer.reset()
        assertTrue(timer.isIdle())
    }

    @Test
    fun activationIsStampedOnceAndCountsDays() {
        // The activation stamp is set once, so a second read returns the same time; the day count
        // is 1 on that first day.
        val stamp = AppClock.currentTime()
        assertTrue(AppClock.isActive())
        assertEquals(stamp, AppClock.currentTime())
        assertEquals(1, AppClock.currentValue())
    }

    @Test
    fun trackerKeepsTheResumedActivity() {
        // each test has a new Application: let the tracker register with this one
        (ActivityTracker::class.java.getDeclaredField("initialized").apply { isAccessible = true }
            .get(ActivityTracker) as java.util.concurrent.atomic.AtomicBoolean).set(false)
        ActivityTracker.init(app)
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        // The tracker and PluginHub both report the activity that was just resumed.
        assertEquals(controller.get(), ActivityTracker.currentActivity)
        assertEquals(controller.get(), PluginHub.getCurrentActivity())
    }
}
