// Stand-in for the layout engine's storage repositories (DivKit, not served): constructors only, as this project calls them.
package com.yandex.div.storage

import unnamed.DivTemplateCache
import unnamed.ParsingHistogramReporter
import unnamed.RepositoryLoader
import unnamed.StorageCallback
import unnamed.StorageHistogramRecorder
import unnamed.ValueProvider

/** The data repository. */
class DivDataRepositoryImpl(
    val storage: DivStorage,
    val templates: DivTemplateCache,
    val histogramRecorder: StorageHistogramRecorder,
    val storageCallback: StorageCallback?,
    val parsingReporter: ValueProvider<out ParsingHistogramReporter>,
    val loader: RepositoryLoader,
) : DivDataRepository

/** The raw-JSON repository. */
class RawJsonRepositoryImpl(val storage: DivStorage)

interface DivDataRepository {
    /** What a failing statement does to the others. */
    enum class ActionOnError { ABORT_TRANSACTION, SKIP_ELEMENT }
}
