package unnamed

/** A record of named values. */
class ModelRecord(val values: Map<String, Any?>) {
    object ModelRecordHelper {
        /** The record's values as a map. */
        fun mapRecord(record: ModelRecord): Any? = record.values
    }
}
