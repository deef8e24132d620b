/*
 * Loads the app config once and registers a tourist user, publishing results through LiveData and
 * local stores. A failed config result falls back to a default config with advertising set to 1.
 * login queues each caller's success and failure callbacks and starts the request only for the
 * first caller. When the request ends, the queue is copied and cleared, and every waiter is told
 * the outcome; on success the token, user info, step count and the register date and time are
 * saved first.
 */
package com.jallenia.walke.ui.splash

import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.jallenia.base.data.bean.AppConfig
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import unnamed.AppContext
import unnamed.BaseState
import unnamed.BaseViewModel
import unnamed.ChannelUtil
import unnamed.DateUtils
import unnamed.KeyValueStore
import unnamed.StepManager
import unnamed.UserStore

class SplashViewModel : BaseViewModel<BaseState<*>>() {
    
    val appConfigLiveData = MutableLiveData<AppConfig>()
    private val todayRegisterState = MutableLiveData<Boolean>()

    private var todayRegisterKey = "today_register"
    private var todayRegisterTimeKey = "today_register_time"
    private var fetchStarted = false

    fun fetchAppConfig() {
        if (fetchStarted) {
            return
        }
        // Set before launching, so calls made while the request is pending return at once; it is
        // never reset, so the config is fetched at most once per view model.
        fetchStarted = true
        launch(
            block = { execute { getApi().getAppConfig(HashMap<String, String>()) } },
            onSuccess = { result ->
                if (result is Result.Success) {
                    appConfigLiveData.value = result.data
                } else {
                    val default = AppConfig()
                    default.advertising = 1
                    appConfigLiveData.value = default
                }
            }
        )
    }

    // 等待登录结果的回调：登录请求进行中时不再重复注册游客，结果交给每个等待者
    private val loginWaiters = ArrayList<Pair<() -> Unit, () -> Unit>>()

    fun login(
        onSuccess: () -> Unit = {},
        onFail: () -> Unit = {},
    ) {
        loginWaiters.add(onSuccess to onFail)
        // Only the first queued caller starts the request: two calls before it ends give one
        // request and two notified waiters.
        if (loginWaiters.size > 1) return
        launch(
            block = {
                val hashMap = hashMapOf<String, String>()
                hashMap["model"] = Build.MODEL
                hashMap["realChannel"] = ChannelUtil.getChannelCode()
                execute { getApi().doRegisterTourist(hashMap) }
            },
            onSuccess = { result ->
                val waiters = loginWaiters.toList()
                loginWaiters.clear()
                if (result is Result.Success) {
                    UserStore.saveToken(AppContext.getContext(), result.data.token)
                    UserStore.saveUserInfo(AppContext.getContext(), result.data)
                    StepManager.saveStepNumber(AppContext.getContext(), result.data.stepNumber)
                    KeyValueStore.save(AppContext.getContext(), todayRegisterKey, DateUtils.getDateString())
                    KeyValueStore.save(AppContext.getContext(), todayRegisterTimeKey, DateUtils.getDateTime())
                    // Waiters run after the copy and clear, so a waiter that calls login again
                    // starts a fresh request.
                    waiters.forEach { it.first.invoke() }
                } else {
                    waiters.forEach { it.second.invoke() }
                }
            },
            onError = { loginWaiters.toList().also { loginWaiters.clear() }.forEach { it.second.invoke() } }
        )
    }
}
