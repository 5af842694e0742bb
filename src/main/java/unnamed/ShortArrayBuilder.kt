package unnamed

/**
 * Builder for [ShortArray].
 *
 * The builder starts with the contents of the given array; [append] adds values one by one
 * and [toArray] returns the data added so far.
 *
 * [ShortArray] builder has internal expandable array for storage.
 * Its capacity can be increased by calling [ensureCapacity] (which is called implicitly
 * when new data is [append]).
 * The final array has the exact size of the stored data.
 */
class ShortArrayBuilder(bufferWithData: ShortArray) : ArrayBuilderBase() {
    private var size: Int = bufferWithData.size

    private var data: ShortArray = bufferWithData

    init {
        ensureCapacity(10)
    }

    /**
     * Append [value] to builder
     */
    fun append(value: Short) {
        ensureCapacity()
        data[getSize()] = value
        size += 1
    }

    override fun ensureCapacity(capacity: Int) {
        if (data.size < capacity) {
            data = data.copyOf(newSize = kotlin.math.max(capacity, data.size * 2))
        }
    }

    override fun getSize(): Int {
        return size
    }

    /**
     * Create full [ShortArray] for built data
     *
     * @return [ShortArray] with size equals to size of all stored data
     */
    override fun toArray(): ShortArray {
        return data.copyOf(newSize = getSize())
    }
}
