package unnamed

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.yandex.div.storage.DivStorage

/** An opened SQLite database of the storage. */
interface DbHelper {
    fun getWritableDatabase(): SQLiteDatabase

    fun getReadableDatabase(): SQLiteDatabase

    /** Told when the database file can't be read. */
    fun interface CorruptionCallback {
        fun onCorrupted(database: SQLiteDatabase)
    }

    /** Makes the schema of a new database and moves an old one to the current version. */
    interface UpgradeCallback {
        fun onCreate(database: SQLiteDatabase)

        fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int)
    }
}

fun interface DbHelperFactory {
    fun create(
        context: Context,
        name: String,
        version: Int,
        corruptionCallback: DbHelper.CorruptionCallback,
        upgradeCallback: DbHelper.UpgradeCallback,
    ): DbHelper
}

/** [DbHelper] over the platform's [SQLiteOpenHelper]. */
class DefaultDbHelper(
    context: Context,
    name: String,
    version: Int,
    private val corruptionCallback: DbHelper.CorruptionCallback,
    private val upgradeCallback: DbHelper.UpgradeCallback,
) : SQLiteOpenHelper(context, name, null, version, { corruptionCallback.onCorrupted(it) }), DbHelper {
    override fun onCreate(db: SQLiteDatabase) = upgradeCallback.onCreate(db)

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
        upgradeCallback.onUpgrade(db, oldVersion, newVersion)
}

/** Told what the storage did. */
interface StorageCallback

/** Records the storage's histograms through the reporter. */
class StorageHistogramRecorder(
    private val histogramReporter: HistogramReporter,
    private val storageCallback: StorageCallback?,
)

typealias HistogramRecorder = StorageHistogramRecorder

/** Reports how long the parsing of stored templates took. */
interface ParsingHistogramReporter {
    companion object {
        fun defaultReporter(): ParsingHistogramReporter = object : ParsingHistogramReporter {}
    }
}

/** Hands on to the reporter that its provider gives. */
class ParsingReporterProxy(private val reporter: () -> ParsingHistogramReporter) : ParsingHistogramReporter

/** Parses stored templates. */
class DivParser(
    private val divStorage: DivStorage,
    private val errorLogger: ErrorLogger,
    private val histogramReporter: HistogramReporter?,
    private val histogramRecorder: HistogramRecorder,
    private val parsingHistogramProxy: LazyProvider<*>,
)

/** Loads the repository, letting the disposer go once it is loaded. */
class RepositoryLoader(
    private val lazyDisposer: ValueProvider<*>?,
    private val repository: DivTemplateCache,
    private val errorLogger: ErrorLogger,
)

/** The storage's data and raw-JSON repositories over one database. */
class DivStorageProviderImpl(
    val dataStorage: com.yandex.div.storage.DivDataRepositoryImpl,
    val rawStorage: com.yandex.div.storage.RawJsonRepositoryImpl,
    override val storage: com.yandex.div.storage.DivStorage,
) : DivStorageProvider
