/*
 * Turns on double-coin mode for the current user after a reward video. The presenter reads the
 * saved user info, stops if doubleMode is already 1, plays the ad, then asks the server through
 * helper. On code "200" it saves doubleMode as 1 and hands the returned count to onSuccess.
 */
package com.jallenia.presenter

import android.app.Activity
import android.content.Context
import com.jallenia.manager.AdBaseManager
import app.common.config.AdIdBean
import app.common.config.Constants
import app.common.manager.UserInfoManager
import app.common.repository.remote.ConfigRepository
import app.common.repository.remote.SignRepository
import app.common.util.ToastUtils

class MyFragmentPresenter(context: Context) :
    BasePresenter(context) {
        
    private val signRepository = SignRepository(context)
    private val configRepository = ConfigRepository(context)

    /**
     * 开启双倍金币奖励模式
     */
    fun startDoubleMode(activity: Activity?, onSuccess:(count:Int) -> Unit, onError:() -> Unit) {
        val userInfo = UserInfoManager.getUserInfo(context)
        // A doubleMode of 1 means the mode is already on, so onError runs and no ad is shown.
        if (userInfo.doubleMode == 1) {
            ToastUtils.show(context, "双倍金币模式已开启，赶紧赚金币吧~")
            onError()
            return
        }
        // A null activity ends the call here without invoking onSuccess or onError.
        if(activity == null){
            ToastUtils.show(context, Constants.ERROR_TOAST)
            return
        }
        AdBaseManager.getInstance().startRewardAd(AdIdBean.rewardVideo, activity, {
            // Runs from the ad callback; request errors go to IgnoreErrorHandler, and a non-200
            // code only shows the server message, so neither callback fires in those cases.
            helper.getDoubleStatus()
                .subscribe({ b ->
                    if (b.code == "200") {
                        userInfo.doubleMode = 1
                        UserInfoManager.saveUserInfo(activity, userInfo)
                        ToastUtils.show(context, "双倍开启成功")
                        onSuccess.invoke(b.data.count)
                    } else {
                        ToastUtils.show(context, b.message)
                    }
                }, IgnoreErrorHandler)
        }, NoOpAction)

    }

}
