/*
 * Holds a date-time split into calendar fields alongside its timestamp. Ordering compares only the
 * timestamp, while equality and hashing check every field, so two instances that compare as 0 can
 * still be unequal. A shared EPOCH instance is built from timestamp zero.
 */
package unnamed

import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay

public class GMTDate(
    public val seconds: Int,
    public val minutes: Int,
    public val hours: Int,
    public val dayOfWeek: WeekDay,
    public val dayOfMonth: Int,
    public val dayOfYear: Int,
    public val month: Month,
    public val year: Int,
    public val timestamp: Long
) : Comparable<GMTDate> {

    /**
     * Uses Long.compareTo on the timestamps, so 1000 against 2000 gives a negative result whatever
     * the other fields hold.
     */
    public override fun compareTo(other: GMTDate): Int = timestamp.compareTo(other.timestamp)

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GMTDate) return false
        if (seconds != other.seconds) return false
        if (minutes != other.minutes) return false
        if (hours != other.hours) return false
        if (dayOfWeek != other.dayOfWeek) return false
        if (dayOfMonth != other.dayOfMonth) return false
        if (dayOfYear != other.dayOfYear) return false
        if (month != other.month) return false
        if (year != other.year) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals with multiplier 31, so equal instances always
     * get equal hashes.
     */
    public override fun hashCode(): Int {
        var result = seconds.hashCode()
        result = 31 * result + minutes.hashCode()
        result = 31 * result + hours.hashCode()
        result = 31 * result + dayOfWeek.hashCode()
        result = 31 * result + dayOfMonth.hashCode()
        result = 31 * result + dayOfYear.hashCode()
        result = 31 * result + month.hashCode()
        result = 31 * result + year.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }

    public override fun toString(): String = "GMTDate(" +
            "seconds=$seconds, minutes=$minutes, hours=$hours, dayOfWeek=$dayOfWeek, " +
            "dayOfMonth=$dayOfMonth, dayOfYear=$dayOfYear, month=$month, " +
            "year=$year, timestamp=$timestamp)"

    companion object {
        /**
         * Created once, when the companion object is first initialised, by passing zero to the
         * factory.
         */
        val EPOCH: GMTDate = GMTDateFactory.fromTimestamp(0L)
    }
}
