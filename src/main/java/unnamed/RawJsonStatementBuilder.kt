/*
 * Wraps a list of raw JSON entries into one storage statement, hands it to the injected
 * StorageStatementsExecutor and returns that executor's result, with actionOnError passed through
 * unchanged.
 */
package unnamed

import com.yandex.div.storage.DivDataRepository.ActionOnError

class RawJsonStatementBuilder(
    private val storageStatementsExecutor: StorageStatementsExecutor
) {

    fun executeRawJsons(rawJsons: List<RawJson>,
                        actionOnError: ActionOnError
    ): StatementExecutionResult {
        return executeStatements(actionOnError) { add(createStatement(rawJsons)) }
    }
    private fun createStatement(rawJsons: List<RawJson>) =
        StorageStatementFactory.createRawJsonsStatement(rawJsons)
    private fun executeStatements(actionOnError: ActionOnError,
                                  statementsBuilder: MutableList<StorageStatement>.() -> Unit
    ): StatementExecutionResult {
        // The builder lambda fills a fresh list, which is then spread as varargs into execute.
        val statements = mutableListOf<StorageStatement>().also { statementsBuilder(it) }
        return storageStatementsExecutor.execute(actionOnError, *statements.toTypedArray())
    }
}
