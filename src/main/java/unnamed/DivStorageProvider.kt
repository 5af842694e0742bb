/*
 * Builds the DivKit storage stack from a context and optional reporters. create fills in defaults
 * for every argument but the context and delegates to build, which makes one DivStorageImpl backed
 * by DefaultDbHelper databases and shares it among a template cache, a data repository and a raw
 * JSON repository. The resulting provider exposes that shared storage through its storage
 * property.
 */
package unnamed

import android.content.Context

public interface DivStorageProvider {

    public companion object Factory {

        public fun create(
            context: Context,
            histogramReporter: HistogramReporter = HistogramReporter.NO_OP,
            storageCallback: StorageCallback? = null,
            errorLogger: ErrorLogger = ErrorLogger.LOG,
            lazyDisposer: ValueProvider<*>? = null,
            parsingHistogramReporter: ValueProvider<ParsingHistogramReporter> =
                AtomicLazy { ParsingHistogramReporter.defaultReporter() },
            databaseNamePrefix: String = "",
        ): DivStorageProvider =
            build(
                context = context,
                histogramReporter = histogramReporter,
                storageCallback = storageCallback,
                errorLogger = errorLogger,
                lazyDisposer = lazyDisposer,
                parsingHistogramReporter = parsingHistogramReporter,
                databaseNamePrefix = databaseNamePrefix,
            )

        public fun build(
            context: Context,
            histogramReporter: HistogramReporter,
            storageCallback: StorageCallback?,
            errorLogger: ErrorLogger,
            lazyDisposer: ValueProvider<*>?,
            parsingHistogramReporter: ValueProvider<ParsingHistogramReporter>,
            databaseNamePrefix: String,
        ): DivStorageProviderImpl {
            // Each database the storage opens is created through this factory as a DefaultDbHelper
            // with the requested name, version and corruption and upgrade callbacks.
            val dbHelperFactory = DbHelperFactory { dbContext, dbName, dbVersion, corruptionCallback, upgradeCallback ->
                createDatabase(dbContext, dbName, dbVersion, corruptionCallback, upgradeCallback)
            }
            val divStorage = com.yandex.div.storage.DivStorageImpl(context, dbHelperFactory, databaseNamePrefix)
            // Passes a lambda rather than the reporter itself, so parsingHistogramReporter.get()
            // is not called while the provider is being built.
            val parsingReporter = AtomicLazy { ParsingReporterProxy { parsingHistogramReporter.get() } }
            // One recorder is shared by the template cache and the data repository, so both report
            // through the same histogram reporter and storage callback.
            val histogramRecorder = StorageHistogramRecorder(histogramReporter, storageCallback)
            val repository = DivTemplateCache(
                divStorage,
                errorLogger,
                histogramRecorder,
                parsingReporter,
                storageCallback
            )
            // Receives lazyDisposer, which may be null, together with the template cache it works
            // on.
            val repositoryLoader = RepositoryLoader(lazyDisposer, repository, errorLogger)
            val dataStorage = com.yandex.div.storage.DivDataRepositoryImpl(
                divStorage,
                repository,
                histogramRecorder,
                storageCallback,
                parsingReporter,
                repositoryLoader
            )
            val rawStorage = com.yandex.div.storage.RawJsonRepositoryImpl(divStorage)
            // The data repository, the raw JSON repository and the provider itself all hold the
            // same DivStorage instance.
            return DivStorageProviderImpl(dataStorage, rawStorage, divStorage)
        }

        private fun createDatabase(
            context: Context,
            name: String,
            dbVersion: Int,
            corruptionCallback: DbHelper.CorruptionCallback,
            upgradeCallback: DbHelper.UpgradeCallback,
        ): DbHelper =
            DefaultDbHelper(context, name, dbVersion, corruptionCallback, upgradeCallback)
    }

    /**
     * The single storage instance that the repositories built by build read from and write to.
     */
    public val storage: com.yandex.div.storage.DivStorage
}
