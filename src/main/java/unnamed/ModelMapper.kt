/*
 * Function object that maps a ModelRecord through ModelRecordHelper.mapRecord.
 */
package unnamed

object ModelMapper : (ModelRecord) -> Any? {
    override fun invoke(record: ModelRecord): Any? {
        return ModelRecord.ModelRecordHelper.mapRecord(record)
    }
}
