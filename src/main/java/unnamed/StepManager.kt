/*
 * Keeps step data in KeyValueStore. The day records are a Gson JSON list under one key, the sensor
 * baseline is an int, and each day's exchanged count sits under a key suffixed with
 * DateUtils.getDateString. setTodaySteps rewrites the whole list: it drops every entry for today
 * and appends one fresh record, so today stays unique and ends up last. Records for earlier days
 * are kept, so the list grows by one entry per day with steps.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jallenia.base.data.bean.StepDataBean

/**
 * 步数存储：按天（MM/dd）记录步数，另存传感器基准值和当天已兑换的步数。
 */
object StepManager {
    private const val HISTORY_KEY = "step:history"
    private const val SENSOR_BASE_KEY = "step:sensorBase"
    private const val EXCHANGED_KEY = "step:exchanged"

    fun getHistoryDataList(ctx: Context): List<StepDataBean> {
        val json = KeyValueStore.get(ctx, HISTORY_KEY)
        if (json.isEmpty()) return emptyList()
        // The anonymous TypeToken subclass keeps the List<StepDataBean> element type, so Gson
        // builds StepDataBean objects rather than generic maps.
        return Gson().fromJson(json, object : TypeToken<List<StepDataBean>>() {}.type)
    }

    /**
     * Matches on DateUtils.getTodayDate(). With no record for today the result is 0.
     */
    fun getTodaySteps(ctx: Context): Int =
        getHistoryDataList(ctx).find { it.curDate == DateUtils.getTodayDate() }?.steps ?: 0

    fun setTodaySteps(ctx: Context, steps: Int) {
        val list = getHistoryDataList(ctx).filter { it.curDate != DateUtils.getTodayDate() }.toMutableList()
        list.add(StepDataBean().apply {
            curDate = DateUtils.getTodayDate()
            this.steps = steps
        })
        KeyValueStore.put(ctx, HISTORY_KEY, Gson().toJson(list))
    }

    /** 登录时服务端返回的步数，比本地多时以服务端为准。 */
    fun saveStepNumber(ctx: Context, steps: Int) {
        // Never lowers the count: steps 800 against a stored 1200 leaves 1200, while 1500 replaces
        // it.
        if (steps > getTodaySteps(ctx)) setTodaySteps(ctx, steps)
    }

    fun getSensorBase(ctx: Context): Int = KeyValueStore.getInt(ctx, SENSOR_BASE_KEY)

    fun setSensorBase(ctx: Context, steps: Int) = KeyValueStore.putInt(ctx, SENSOR_BASE_KEY, steps)

    /** 当天已兑换的步数，换天后为 0。 */
    fun getExchangedSteps(ctx: Context): Int =
        KeyValueStore.getInt(ctx, EXCHANGED_KEY + DateUtils.getDateString())

    /**
     * Writes only today's suffixed key. Keys for earlier days stay in the store.
     */
    fun saveExchangedSteps(ctx: Context, steps: Int) =
        KeyValueStore.putInt(ctx, EXCHANGED_KEY + DateUtils.getDateString(), steps)
}
