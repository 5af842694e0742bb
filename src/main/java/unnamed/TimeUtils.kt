/*
 * Time helpers on millisecond timestamps. They count hours and calendar days rounded up, clamp
 * elapsed time to an hour, format dates and check for the same day with a pattern from G.a, and
 * read a timestamp stored as text under filesDir.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import okio.internal.G

object TimeUtils {
    private val ONE_HOUR_MS = TimeUnit.HOURS.toMillis(1)

    fun hoursBetween(later: Long, earlier: Long): Int {
        if (later <= earlier) return 1
        // Counts whole hours plus one, so a 90-minute gap gives 5,400,000 / 3,600,000 = 1, then 2;
        // a zero or negative gap already returned 1. The >= 1 check catches toInt wrapping a huge
        // gap to a negative number.
        val hours = ((later - earlier) / (1000 * 60 * 60)).toInt() + 1
        return if (hours >= 1) hours else 1
    }

    fun clampToOneHour(elapsed: Long): Long {
        // Returns 0 once elapsed reaches an hour: 3,600,000 gives 0, while 3,599,999 is kept.
        return clampToLimit(elapsed, ONE_HOUR_MS)
    }

    fun formatDate(timestamp: Long): String {
        val sdf = SimpleDateFormat(G.a(byteArrayOf(), byteArrayOf()), Locale.getDefault())
        val date = Date(timestamp)
        return sdf.format(date)
    }

    fun daysBetween(later: Long, earlier: Long): Int {
        val laterCal = Calendar.getInstance()
        laterCal.timeInMillis = later
        // Both times are cut to midnight in the default time zone, so 23:00 and 01:00 the next day
        // are one day apart and count as 2.
        laterCal.set(Calendar.HOUR_OF_DAY, 0)
        laterCal.set(Calendar.MINUTE, 0)
        laterCal.set(Calendar.SECOND, 0)
        laterCal.set(Calendar.MILLISECOND, 0)

        val earlierCal = Calendar.getInstance()
        earlierCal.timeInMillis = earlier
        earlierCal.set(Calendar.HOUR_OF_DAY, 0)
        earlierCal.set(Calendar.MINUTE, 0)
        earlierCal.set(Calendar.SECOND, 0)
        earlierCal.set(Calendar.MILLISECOND, 0)

        val laterInMillis = laterCal.timeInMillis
        val earlierInMillis = earlierCal.timeInMillis
        if (laterInMillis <= earlierInMillis) return 1
        val days = ((laterInMillis - earlierInMillis) / (1000 * 60 * 60 * 24)).toInt() + 1
        return if (days >= 1) days else 1
    }

    fun millisSinceWithinHour(timestamp: Long): Long {
        return millisSinceWithinLimit(timestamp, ONE_HOUR_MS)
    }

    fun readStoredTimestamp(context: Context): Long {
        // A second file is tried when the first read is empty. Non-numeric text throws inside
        // toLong and, like zero or negative values, ends in 0.
        var rawValue = FileHelper.readText(context.filesDir.path, G.a.decode(byteArrayOf(), byteArrayOf()))
        if (TextUtils.isEmpty(rawValue)) {
            rawValue = FileHelper.readText(context.filesDir.path, G.a.decode(byteArrayOf(), byteArrayOf()))
        }
        if (!TextUtils.isEmpty(rawValue)) {
            try {
                val timestamp = rawValue?.toLong()
                if (timestamp != null && timestamp > 0L) {
                    return timestamp
                }
            } catch (ignored: Exception) {
            }
        }
        return 0L
    }

    fun millisSinceWithinLimit(timestamp: Long, limit: Long): Long {
        // A future timestamp gives a negative elapsed value, which is below the limit and is
        // returned as is.
        val elapsed = System.currentTimeMillis() - timestamp
        return if (elapsed >= limit) 0L else elapsed
    }

    fun isSameDay(timestamp: Long): Boolean {
        val sdf = SimpleDateFormat(G.a(byteArrayOf(), byteArrayOf()), Locale.getDefault())
        val today = sdf.format(Date(System.currentTimeMillis()))
        val thatDay = sdf.format(Date(timestamp))
        return today == thatDay
    }

    fun clampToLimit(elapsed: Long, limit: Long): Long {
        return if (elapsed >= limit) 0L else elapsed
    }
}
