/*
 * Turns a DateTimeValue into a Calendar set to its own time zone, or into a Date moved back by
 * that zone's raw offset.
 */
package unnamed

import java.util.Calendar
import java.util.Date

object DateConverter {

    @JvmStatic
    fun toCalendar(d: DateTimeValue): Calendar {
        return buildCalendar(d)
    }

    private fun buildCalendar(d: DateTimeValue): Calendar {
        val cal = Calendar.getInstance()
        cal.timeZone = d.timeZone
        cal.timeInMillis = d.timeMillis
        return cal
    }

    @JvmStatic
    fun toDate(d: DateTimeValue): Date {
        return buildDate(d)
    }

    private fun buildDate(d: DateTimeValue): Date {
        // Subtracts only the raw offset; for example, a +3h zone moves the instant 10,800,000 ms
        // earlier.
        return Date(d.timeMillis - d.timeZone.rawOffset)
    }
}
