/*
 * Holds the dependencies for template storage: a DivParser built from the same storage, logger and
 * histogram inputs, two untyped maps, and a lazily created MessageDigest.
 */
package unnamed

import com.yandex.div.storage.DivStorage
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

public open class DivTemplateCache(
  private val divStorage: DivStorage,
  private val errorLogger: ErrorLogger,
  private val histogramRecorder: HistogramRecorder,
  private val parsingHistogramProxy: LazyProvider<*>,
  storageCallback: StorageCallback?,
) {
  private val name: String? = null

  private val parser = DivParser(
    divStorage,
    errorLogger,
    null,
    histogramRecorder,
    parsingHistogramProxy,
  )

  private val cache = mutableMapOf<Any, Any>()
  private val pending = mutableMapOf<Any, Any>()

  /**
   * Created on first access. If the algorithm is unavailable, the error is logged and the value is
   * null, so readers must handle null.
   */
  private val digest = lazy {
    try {
      MessageDigest.getInstance("")
    } catch (e: NoSuchAlgorithmException) {
      errorLogger.logError(IllegalStateException("Storage cannot work with templates!", e))
      null
    }
  }
}
