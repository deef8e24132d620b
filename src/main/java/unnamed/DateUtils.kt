/*
 * Formats today's, yesterday's and tomorrow's dates and a few clock values, each from a fresh
 * reading of the device clock in the default time zone and locale. Relative days are shifted with
 * Calendar.add, which rolls over months and years. Most results use a new SimpleDateFormat, while
 * the shared MM/dd formatter serves today, yesterday and the six-day list.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 日期工具类
 */
class DateUtils {

    companion object DateHelper {
        private val dateFormat = SimpleDateFormat("MM/dd")
        private val weekdayShortNames = arrayOf("日", "一", "二", "三", "四", "五", "六")
        private val weekdayNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

        fun getCurrentDate(): String = dateFormat.format(System.currentTimeMillis())

        fun getTomorrowDate(): String {
            val calendar = Calendar.getInstance()
            with(calendar) {
                // Across a year end this gives the next year's first day, and the yyyy-MM-dd
                // pattern shows the new year.
                add(Calendar.DATE, 1)
                return SimpleDateFormat("yyyy-MM-dd").format(time)
            }
        }

        fun getTomorrowDateText(): String {
            val calendar = Calendar.getInstance()
            with(calendar) {
                add(Calendar.DATE, 1)
                return SimpleDateFormat("MM月dd日/明天").format(time)
            }
        }

        fun getTomorrowDayOfWeek(): Int {
            val calendar = Calendar.getInstance()
            with(calendar) {
                add(Calendar.DATE, 1)
                // Date.day gives 0 for Sunday through 6 for Saturday, unlike the 1 to 7 of
                // Calendar.DAY_OF_WEEK, and this matches the Sunday-first order of weekdayNames.
                return time.day
            }
        }

        fun getYesterdayDate(): String {
            val calendar = Calendar.getInstance()
            with(calendar) {
                add(Calendar.DATE, -1)
                // The MM/dd result carries no year, so on the first day of a year it shows the
                // last day of the previous year without saying which year.
                return dateFormat.format(time)
            }
        }

        fun getYesterdayDateText(): String {
            val calendar = Calendar.getInstance()
            with(calendar) {
                add(Calendar.DATE, -1)
                return SimpleDateFormat("MM月dd日/昨天").format(time)
            }
        }

        fun getYesterdayDayOfWeek(): Int {
            val calendar = Calendar.getInstance()
            with(calendar) {
                add(Calendar.DATE, -1)
                return time.day
            }
        }

        fun getTodayDateText(): String = SimpleDateFormat("MM月dd日/今天").format(Date())

        fun getTodayDate(): String = dateFormat.format(Calendar.getInstance().time)

        fun getCurrentDayOfMonth(): Int = Calendar.getInstance()[Calendar.DAY_OF_MONTH]

        fun getYearMonth(): String = SimpleDateFormat("yyyy/MM").format(System.currentTimeMillis())

        fun getDateString(): String = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().time)

        fun getDateTime(): String {
            val calendar = Calendar.getInstance()
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.time)
        }

        fun getSecondsSinceMidnight(): Int {
            val calendar = Calendar.getInstance()
            // Sets the calendar back to today's 00:00:00, so at 01:02:03 the result is 3723; the
            // integer division drops leftover milliseconds.
            with(calendar) {
                time = Date()
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }
            val midnight = calendar.time.time
            return ((System.currentTimeMillis() - midnight) / 1000).toInt()
        }

        fun getLast6DaysDates(): List<String> {
            val dates = mutableListOf<String>()
            // Offsets -5 through 0 give six entries, oldest first, with today last.
            for (offset in -5..0) {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, offset)
                dates.add(dateFormat.format(calendar.time))
            }
            return dates
        }
    }
}
