/*
 * Wraps a single private SharedPreferences file that every method reopens by name through prefs,
 * so all callers share one store. The methods that take a Context deal in strings and ints. The
 * Context-free get and put pair uses AppContext's context and picks the typed accessor from the
 * runtime type of the value. Writes go through apply, so a later read sees them at once while the
 * disk write happens in the background.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * 应用唯一的 SharedPreferences 存储；EventTracker 的存取调用指向这里。
 */
object KeyValueStore {
    private const val FILE_NAME = "walker_store"

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /** 未保存过的 key 返回空串。 */
    fun get(ctx: Context, key: String): String = prefs(ctx).getString(key, "") ?: ""

    /**
     * A null value removes the key, since putString with null acts as remove, so the next get
     * returns the default again.
     */
    fun put(ctx: Context, key: String, value: String?) = prefs(ctx).edit().putString(key, value).apply()

    /**
     * getString, putString and save only forward to get and put, with no extra behaviour.
     */
    fun getString(ctx: Context, key: String): String = get(ctx, key)

    fun putString(ctx: Context, key: String, value: String?) = put(ctx, key, value)

    fun save(ctx: Context, key: String, value: String?) = put(ctx, key, value)

    fun getInt(ctx: Context, key: String, defValue: Int = 0): Int = prefs(ctx).getInt(key, defValue)

    fun putInt(ctx: Context, key: String, value: Int) = prefs(ctx).edit().putInt(key, value).apply()

    /** 按默认值的类型读取，供不带 Context 的调用使用。 */
    fun get(key: String, defValue: Any): Any {
        val sp = prefs(AppContext.getContext())
        return when (defValue) {
            is Boolean -> sp.getBoolean(key, defValue)
            is Int -> sp.getInt(key, defValue)
            is Long -> sp.getLong(key, defValue)
            else -> sp.getString(key, defValue.toString()) ?: defValue
        }
    }

    fun put(key: String, value: Any) {
        val editor = prefs(AppContext.getContext()).edit()
        // Types other than Boolean, Int and Long are saved as their toString text. So put(key,
        // 2.5) stores "2.5", and get(key, 0.0) later returns that String, not a Double.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
