/*
 * Checks the JSON written by two APS metrics records. Device info always sets os to android and dp
 * to app, and writes the screen size and connection type it is given under ds and ct. It leaves
 * out pc, pcv and dt when they are not supplied, while a perf bid event writes its result by enum
 * name next to the hostname.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The APS metrics records as JSON. */
@RunWith(RobolectricTestRunner::class)
class NetworksApsMetricsTest {
    @Test
    fun deviceInfoCarriesItsFixedKeysAndOnlyTheKnownOptionalOnes() {
        val json = ApsMetricsDeviceInfo(screenSize = "1080x1920", connectionType = "wifi").toJsonObject()
        assertEquals("android", json.getString("os"))
        assertEquals("app", json.getString("dp"))
        assertEquals("1080x1920", json.getString("ds"))
        assertEquals("wifi", json.getString("ct"))
        assertFalse(json.has("pc") || json.has("pcv") || json.has("dt"))
    }

    @Test
    fun bidEventCarriesItsResultAndHostname() {
        val json = ApsMetricsPerfAaxBidEvent(MetricsResult.Failure, "aax.host").toJson()
        assertEquals("Failure", json.getString("result"))
        // Only the value is pinned, so this check holds whatever key the hostname is written
        // under.
        assertTrue(json.keys().asSequence().any { json.get(it) == "aax.host" })
    }
}
