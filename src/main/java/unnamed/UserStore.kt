/*
 * Keeps the user's info and token in memory, backed by KeyValueStore. User info is stored as Gson
 * JSON under one key and the token under another. Reads fill the memory fields on first use, and
 * saves write both the field and storage. When no token is stored separately, getToken takes it
 * from the stored user info, which also fills the cached user info.
 */
package unnamed

import android.content.Context
import com.jallenia.base.data.bean.UserBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object UserStore {
    private val USER_INFO_KEY = "user_info_bean_json"
    private val TOKEN_KEY = "user_token"

    private var cachedUserInfo: UserBean? = null
    private var cachedToken: String? = null

    fun getUserId(ctx: Context): String = getUserInfo(ctx).id.toString()
    fun getUserInfo(ctx: Context): UserBean {
        if (cachedUserInfo == null) {
            val json = KeyValueStore.get(ctx, USER_INFO_KEY)
            if (!json.isNullOrEmpty()) {
                val type = object : TypeToken<UserBean>() {}.type
                cachedUserInfo = Gson().fromJson(json, type)
            }
        }
        // If nothing is stored, a new default UserBean is returned and not cached, so the next
        // call reads storage again.
        return cachedUserInfo ?: UserBean()
    }

    fun getToken(ctx: Context): String {
        // An empty cached token counts as missing, so storage is read again.
        if (cachedToken == null || "" == cachedToken) {
            val storedToken = KeyValueStore.get(ctx, TOKEN_KEY)
            if (!storedToken.isNullOrEmpty()) {
                cachedToken = storedToken
            } else {
                // 没有单独保存的 token 时，从用户信息中取
                val userInfoJson = KeyValueStore.get(ctx, USER_INFO_KEY)
                if (!userInfoJson.isNullOrEmpty()) {
                    val type = object : TypeToken<UserBean>() {}.type
                    val bean: UserBean? = Gson().fromJson(userInfoJson, type)
                    // This overwrites cachedUserInfo even if it was already loaded.
                    cachedUserInfo = bean
                    cachedToken = bean?.token
                }
            }
        }
        return cachedToken ?: ""
    }

    fun hasToken(ctx: Context): Boolean = getToken(ctx).isNotEmpty()

    /**
     * Enabled only when startDoublePoint is exactly 1; any other value returns false.
     */
    fun isDoublePointEnabled(ctx: Context): Boolean = getUserInfo(ctx).startDoublePoint == 1

    fun saveUserInfo(ctx: Context, userInfo: UserBean) {
        cachedUserInfo = userInfo
        KeyValueStore.put(ctx, USER_INFO_KEY, Gson().toJson(userInfo))
    }

    fun saveToken(ctx: Context, token: String) {
        cachedToken = token
        KeyValueStore.put(ctx, TOKEN_KEY, token)
    }
}
