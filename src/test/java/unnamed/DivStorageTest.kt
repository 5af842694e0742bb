/*
 * Exercises storage and small state helpers under Robolectric. The first two tests write raw JSON
 * rows through a statement executor bound to the provider's writable database, then read them back
 * with a direct query on the raw_json table. These tests check that a later write under the same
 * id is what is read back, and how a failing statement is handled: it either rolls back the whole
 * batch or is skipped alone. The remaining tests check histogram filtering by call type, lookup
 * order in a variable scope, and a few value holders.
 */
package unnamed

import org.robolectric.RuntimeEnvironment
import com.yandex.div.storage.DivDataRepository.ActionOnError
import com.yandex.div.storage.DivStorageImpl
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DivStorageTest {
    /**
     * Reads every row of raw_json into a map from id to JSON text; use closes the cursor even if
     * reading fails.
     */
    private fun stored(provider: DivStorageProvider): Map<String, String> {
        val cursor = (provider.storage as DivStorageImpl).dbHelper.getReadableDatabase()
            .rawQuery("SELECT raw_json_id, raw_json_data FROM raw_json", null)
        return buildMap { cursor.use { while (it.moveToNext()) put(it.getString(0), it.getString(1)) } }
    }

    @Test
    fun rawJsonsAreStoredAndReadBack() {
        val provider = DivStorageProvider.create(RuntimeEnvironment.getApplication(), databaseNamePrefix = "t1")
        val builder = RawJsonStatementBuilder(StorageStatementsExecutor { (provider.storage as DivStorageImpl).dbHelper.getWritableDatabase() })
        val result = builder.executeRawJsons(listOf(RawJson("a", JSONObject("{\"x\":1}")), RawJson("b", JSONObject())), ActionOnError.ABORT_TRANSACTION)
        assertTrue(result.errors.isEmpty())
        // Writes id a a second time; the final map expects a to hold this second JSON.
        builder.executeRawJsons(listOf(RawJson("a", JSONObject("{\"x\":2}"))), ActionOnError.ABORT_TRANSACTION)
        assertEquals(mapOf("a" to "{\"x\":2}", "b" to "{}"), stored(provider))
    }

    @Test
    fun aFailingStatementAbortsOrIsSkipped() {
        val provider = DivStorageProvider.create(RuntimeEnvironment.getApplication(), databaseNamePrefix = "t2")
        val executor = StorageStatementsExecutor { (provider.storage as DivStorageImpl).dbHelper.getWritableDatabase() }
        val good = StorageStatementFactory.createRawJsonsStatement(listOf(RawJson("a", JSONObject())))
        val bad = StorageStatement { it.execSQL("INSERT INTO missing_table VALUES (1)") }
        // With ABORT_TRANSACTION, the failure of bad also undoes good, which ran before it, so no
        // row is stored.
        assertEquals(1, executor.execute(ActionOnError.ABORT_TRANSACTION, good, bad).errors.size)
        assertTrue(stored(provider).isEmpty())
        // With SKIP_ELEMENT, bad is reported and skipped, and good, which runs after it, is still
        // stored.
        assertEquals(1, executor.execute(ActionOnError.SKIP_ELEMENT, bad, good).errors.size)
        assertEquals(setOf("a"), stored(provider).keys)
    }

    @Test
    fun histogramsAreRecordedOnlyForEnabledCallTypes() {
        val recorded = mutableListOf<String>()
        // The task runner runs work inline, so recording happens before recordHistogram returns.
        // The call type supplier always answers Cold, and only Cold is enabled.
        val recorder = HistogramRecorderImpl(
            AtomicLazy { HistogramSink { name, value, _ -> recorded.add("$name=$value") } },
            { "Cold" }, RecordConfig(setOf("Cold")), AtomicLazy { TaskRunner { it.run() } },
        )
        // A null call type takes the supplier's Cold and is recorded under load.Cold. The explicit
        // Warm call below is not enabled and records nothing.
        recorder.recordHistogram("load", 0, null)
        recorder.recordHistogram("load", 5, "Warm")
        assertEquals(listOf("load.Cold=1"), recorded)
    }

    @Test
    fun scopeLooksInItsLocalVariablesFirst() {
        val global = object : NamedValueStore {
            val entries = mutableMapOf<String, CacheEntry>("a" to CacheEntry { "global a" }, "b" to CacheEntry { "global b" })
            override fun subscribeToVariableChange(name: String, key: Key2?, autoDestroy: Boolean, listener: (Any?) -> Unit) = Subscription.EMPTY
            override fun subscribeToVariablesChange(names: List<String>, autoDestroy: Boolean, listener: (Any?) -> Unit) = Subscription.EMPTY
            override fun putEntry(entry: CacheEntry) = Unit
            override fun clear() = entries.clear()
            override fun getEntry(identifier: String) = entries[identifier]
            override fun onStop() = Unit
            override fun setOnAnyVariableChangeCallback(callback: (Any?) -> Unit) = Unit
        }
        // The local lookup answers only for a; any other name goes to the global store.
        val scope = VariableResolvingScope(global, { if (it == "a") CacheEntry { "local a" } else null })
        assertEquals("local a", scope.get("a"))
        assertEquals("global b", scope.get("b"))
        // clear is expected to empty the global entries, so b, which the local lookup never
        // answers, is no longer found.
        scope.clear()
        assertEquals(null, scope.get("b"))
    }

    @Test
    fun smallStateHelpers() {
        // An empty timeline reports -1; otherwise the first event's timestamp is returned.
        assertEquals(-1L, Timeline(emptyList()).firstTimestamp)
        assertEquals(7L, Timeline(listOf(Timeline.Event(7), Timeline.Event(9))).firstTimestamp)
        assertTrue(StateRecord(null).isEmptyState())
        val provider = DeferredProvider.create()
        assertEquals(null, provider.get())
        // A source can be provided only once; a second provide throws IllegalStateException.
        provider.provide(ValueProvider { 5 })
        assertEquals(5, provider.get())
        assertTrue(runCatching { provider.provide(ValueProvider { 6 }) }.exceptionOrNull() is IllegalStateException)
    }
}
