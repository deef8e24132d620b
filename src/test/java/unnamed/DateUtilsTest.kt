/*
 * Checks that getLast6DaysDates gives six MM/dd dates, from five days ago up to today, oldest
 * first, and that the last one equals getTodayDate.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar

class DateUtilsTest {
    @Test
    fun lastSixDaysRunOldestFirstAndEndToday() {
        val dates = DateUtils.getLast6DaysDates()
        val format = SimpleDateFormat("MM/dd")
        val day = Calendar.getInstance().apply { add(Calendar.DATE, -5) }
        val expected = (0..5).map { format.format(day.time).also { day.add(Calendar.DATE, 1) } }
        assertEquals(expected, dates)
        assertEquals(DateUtils.getTodayDate(), dates.last())
    }
}
