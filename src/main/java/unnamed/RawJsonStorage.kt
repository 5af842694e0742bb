package unnamed

import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.yandex.div.storage.DivDataRepository.ActionOnError
import org.json.JSONObject

/** A JSON object stored under its id. */
class RawJson(val id: String, val data: JSONObject)

/** One write to the storage's database. */
fun interface StorageStatement {
    fun execute(database: SQLiteDatabase)
}

/** The errors of the statements that failed; empty when all of them were written. */
class StatementExecutionResult(val errors: List<Exception>)

object StorageStatementFactory {
    /** Inserts each raw JSON, replacing the one stored under the same id. */
    fun createRawJsonsStatement(rawJsons: List<RawJson>) = StorageStatement { database ->
        val statement = database.compileStatement("INSERT OR REPLACE INTO raw_json (raw_json_id, raw_json_data) VALUES (?, ?)")
        rawJsons.forEach {
            statement.bindString(1, it.id)
            statement.bindString(2, it.data.toString())
            statement.executeInsert()
        }
    }
}

/** Runs statements in one transaction; a failing one aborts them all or is skipped, as the action on error says. */
class StorageStatementsExecutor(private val database: () -> SQLiteDatabase) {
    fun execute(actionOnError: ActionOnError, vararg statements: StorageStatement): StatementExecutionResult {
        val errors = mutableListOf<Exception>()
        val db = database()
        db.beginTransaction()
        try {
            for (statement in statements) {
                try {
                    statement.execute(db)
                } catch (e: SQLException) {
                    errors.add(e)
                    if (actionOnError == ActionOnError.ABORT_TRANSACTION) return StatementExecutionResult(errors)
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        return StatementExecutionResult(errors)
    }
}
