/*
 * Drives the network side of an idiom-guessing screen: loading a puzzle, reading and claiming an
 * extra reward, a daily sign-in with an optional doubled reward, and submitting answers. Each
 * method builds a String-keyed parameter map, runs one api call through launch and execute, then
 * branches on Result.Success or Result.Failure in the second lambda, while the third lambda mostly
 * shows a generic toast. Responses overwrite point and money in UserStore, and the KeyValueStore
 * key "sign:lastDate" limits signing to once per date string. Video-gated claims send their
 * request only from inside BaseActivity.startVideo's callback.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.IdiomExtraRewardBean
import com.jallenia.base.data.bean.IdiomGuessDetail
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.api
import com.jallenia.base.data.net.execute
import unnamed.DateUtils.DateHelper

class IdiomPresenter : BasePresenter<PresenterView<*>>() {
    /**
     * Shows a loading dialog, requests puzzle number `number`, and hands the detail to onSuccess
     * only on Success, while Failure only shows its errorMsg.
     */
    fun getIdiomDetail(activity: Activity?, number: Int, onSuccess: (IdiomGuessDetail) -> Unit) {
        // 判断 Activity 是否存在
        if (activity == null) {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
            return
        }

        // The loading dialog needs a live Activity, which is why the null check comes first; after
        // this point both the result lambda and the third lambda dismiss it.
        LoadingDialog.show(activity, "数据加载中")
        val params = HashMap<String, String>()
        // The number travels as a decimal string, so puzzle 7 is sent as "7".
        params["number"] = number.toString()
        // 直接在 launch 创建的协程中使用挂起函数
        launch({
            // 在协程中直接调用挂起函数
            execute { api.idiomGuessDetail(params) }
        }, {
            if (it is Result.Success) {
                onSuccess.invoke(it.data)
            }

            if (it is Result.Failure) {
                ToastUtil.showToast(it.errorMsg)
            }
            // Dismissal comes after onSuccess returns, so the caller updates its UI while the
            // dialog is still showing.
            LoadingDialog.dismiss()
        }, {
            LoadingDialog.dismiss()
            ToastUtil.showToast("当前网络不稳定，请重新操作")
        })
    }

    /**
     * Sends an empty parameter map with no loading dialog. A Failure result only shows a toast,
     * and onError runs only from the third lambda.
     */
    fun getRewardDetail(onSuccess: (IdiomExtraRewardBean) -> Unit, onError: () -> Unit) {
        // 直接在 launch 创建的协程中使用挂起函数
        launch({
            // 在协程中直接调用挂起函数
            execute {
                val params = HashMap<String, String>()
                api.idiomExtraRewardStatus(params)
            }
        }, {
            if (it is Result.Success) {
                onSuccess.invoke(it.data)
            }

            if (it is Result.Failure) {
                ToastUtil.showToast(it.errorMsg)
            }
        }, {
            onError.invoke()
        })
    }

    // 领取额外奖励
    fun receiveExtraReward(activity: Activity?, number: Int, onSuccess: () -> Unit) {
        // 判断 Activity 是否存在
        if (activity == null) {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
            return
        }

        (activity as BaseActivity<*, *>).startVideo {
            // The request exists only inside the startVideo callback, so no claim is sent unless
            // that callback runs; the cast requires activity to be a BaseActivity.
            val params = HashMap<String, String>()
            params["number"] = number.toString()
            // 直接在 launch 创建的协程中使用挂起函数
            launch({
                // 在协程中直接调用挂起函数
                execute { api.receiveExtraRewardPoint(params) }
            }, { it ->
                if (it is Result.Success) {
                    val doubleSecret = it.data.doublePointSecret
                    // The integer flag becomes a Boolean: 1 gives true, and any other value,
                    // including 0, gives false.
                    val isDouble = it.data.accessDoublePoint == 1
                    val receivePoint = it.data.receivePoint
                    val point = it.data.point
                    val money = it.data.money

                    if (activity == null) {
                        ToastUtil.showToast("当前网络不稳定，请重新操作")
                        return@launch
                    }
                    // All five response values go to commonReceivePoint before onSuccess is
                    // called.
                    commonReceivePoint(activity, doubleSecret, isDouble, receivePoint, point, money)
                    onSuccess.invoke()
                }

                if (it is Result.Failure) {
                    ToastUtil.showToast(it.errorMsg)
                }
            }, {
                // This path only shows a toast; onSuccess is not called.
                ToastUtil.showToast("当前网络不稳定，请重新操作")
            })
        }
    }

    // 领取金币
    fun startSign(activity: Activity?, onSuccess: (EarnGoldBean) -> Unit) {
        // 直接在 launch 创建的协程中使用挂起函数
        launch({
            // 在协程中直接调用挂起函数
            execute {
                // This first request only reads the sign state, with empty params, and its data
                // decides whether doSign is needed.
                val params = HashMap<String, String>()
                api.getEarnGoldInfo(params)
            }
        }, {
            if (it is Result.Success) {
                val data = it.data

                // When doubleSigned is 1, today's date string is stored first, which makes the
                // check below true and skips signing.
                if (data.doubleSigned == 1) {
                    val key = "sign:lastDate"
                    val today = DateHelper.getDateString() // 返回今日日期字符串
                    KeyValueStore.put(AppContext.getContext(), key, today)
                }

                // This is the once-per-day gate. If the stored value equals today's string,
                // onSuccess gets the data at once, with no doSign and no dialog. Any other stored
                // value, or none, falls through to doSign.
                if (KeyValueStore.get(AppContext.getContext(), "sign:lastDate") == DateHelper.getDateString()) {
                    onSuccess.invoke(data)
                    return@launch
                }

                // This nested request is handled so that onSuccess is reached on every doSign
                // outcome: from a dialog choice on Success, and directly on Failure or on the
                // third lambda.
                launch({
                    // 在协程中直接调用挂起函数
                    execute {
                        val params = HashMap<String, String>()
                        api.doSign(params)
                    }
                }, { sign ->
                    if (sign is Result.Success) {

                        val key = "sign:lastDate"
                        val today = DateHelper.getDateString() // 返回今日日期字符串
                        // The date is saved before the dialog appears, so closing it without the
                        // doubled claim still counts as signed today.
                        KeyValueStore.put(AppContext.getContext(), key, today)

                        // The increment is local to this data object, so the dialog and the later
                        // onSuccess see the new count, for example 3 from getEarnGoldInfo shown as
                        // 4.
                        data.continuityDays++

                        val userInfo = UserStore.getUserInfo(AppContext.getContext())
                        // Point and money are replaced with the absolute values from the doSign
                        // response, not added to the stored ones.
                        userInfo.point = sign.data.point
                        userInfo.money = sign.data.money
                        UserStore.saveUserInfo(AppContext.getContext(), userInfo)

                        if (activity == null) {
                            ToastUtil.showToast("当前网络不稳定，请重新操作")
                            return@launch
                        }

                        // 显示签到奖励
                        RewardDialogHelper.showSignInDialog(
                            activity = activity,
                            continueDay = data.continuityDays,
                            pointInfo = sign.data.receivePoint,
                            onOK = { signDialog: Dialog ->
                                if (activity == null) {
                                    ToastUtil.showToast("当前网络不稳定，请重新操作")
                                    return@showSignInDialog
                                }

                                (activity as BaseActivity<*, *>).startVideo {
                                    // The doubled claim is sent only after the video callback and
                                    // carries doubleSignedSecret from the first getEarnGoldInfo
                                    // response.
                                    launch({
                                        // 在协程中直接调用挂起函数
                                        execute {
                                            val params = HashMap<String, String>()
                                            // 双倍奖励领取密钥
                                            params["doublePointSecret"] = data.doubleSignedSecret
                                            api.receiveDoubleSignPoint(params)
                                        }
                                    }, {
                                        if (it is Result.Success) {
                                            // Writes the same "sign:lastDate" key again, using
                                            // `key` from the sign-success scope.
                                            KeyValueStore.put(AppContext.getContext(), key, DateHelper.getDateString())

                                            signDialog.dismiss()

                                            // Writes back the userInfo object read at sign-in
                                            // time, now holding the doubled point and money.
                                            userInfo.point = it.data.point
                                            userInfo.money = it.data.money
                                            UserStore.saveUserInfo(AppContext.getContext(), userInfo)

                                            // Flags the doubled reward as claimed on the data that
                                            // onSuccess receives.
                                            data.doubleSigned = 1

                                            if (activity == null) {
                                                ToastUtil.showToast("当前网络不稳定，请重新操作")
                                                return@launch
                                            }

                                            // 显示奖励
                                            RewardDialogHelper.showRewardDialog(
                                                activity = activity,
                                                isAddAd = false,
                                                totalPoint = it.data.receivePoint,
                                                point = it.data.point,
                                                money = it.data.money
                                            ) {

                                                if (activity == null) {
                                                    ToastUtil.showToast("当前网络不稳定，请重新操作")
                                                    return@showRewardDialog
                                                }

                                                // 展示插屏广告
                                                (activity as BaseActivity<*, *>).startInterstitial(false)
                                            }
                                            // Called right after showRewardDialog returns, not
                                            // from its close lambda, which only shows the
                                            // interstitial.
                                            onSuccess.invoke(data)
                                        }

                                        if (it is Result.Failure) {
                                            ToastUtil.showToast(it.errorMsg)
                                        }
                                    }, {
                                        // Only shows a toast; unlike the doSign error path,
                                        // onSuccess is not called here.
                                        ToastUtil.showToast("当前网络不稳定，请重新操作")
                                    })
                                }
                            },
                            onCancel = {
                                onSuccess.invoke(data)

                                if (activity == null) {
                                    // In onCancel, onSuccess has already run before this check, so
                                    // the caller is notified whether or not the interstitial
                                    // follows.
                                    ToastUtil.showToast("当前网络不稳定，请重新操作")
                                    return@showSignInDialog
                                }

                                // 展示插屏广告
                                (activity as BaseActivity<*, *>).startInterstitial(false)

                            }
                        )
                    }

                    if (sign is Result.Failure) {
                        ToastUtil.showToast(sign.errorMsg)
                        // A failed sign still passes the unsigned data to onSuccess, so the caller
                        // can show it.
                        onSuccess.invoke(data)
                    }
                }, {
                    ToastUtil.showToast("当前网络不稳定，请重新操作")
                    onSuccess.invoke(data)
                })
            }

            // If the first request fails, only a toast is shown and onSuccess never runs.
            if (it is Result.Failure) {
                ToastUtil.showToast(it.errorMsg)
            }
        }, {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
        })
    }

    /**
     * Submits idiomGuessId and answer; `number` is used only to load the next puzzle afterwards.
     * onError runs only from the third lambda, not on Failure.
     */
    fun submitIdiomDetail(
        activity: Activity?,
        idiomGuessId: Int,
        answer: String,
        idiomOne: String,
        idiomTwo: String,
        number: Int,
        nativeAd: GMNativeAd?,
        onSuccess: (IdiomGuessDetail) -> Unit,
        onError: () -> Unit,
    ) {
        if (activity == null) {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
            return
        }

        val params = HashMap<String, String>()
        params["idiomGuessId"] = idiomGuessId.toString()
        params["answer"] = answer
        // 直接在 launch 创建的协程中使用挂起函数
        launch({
            // 在协程中直接调用挂起函数
            execute { api.submitAnswer(params) }
        }, {
            if (it is Result.Success) {
                // Only when success is 1 does this refresh the ad cache and overwrite the stored
                // point and money from pointInfo.
                if (it.data.success == 1) {
                    AdCacheManager.refreshAd(AppContext.getContext(), UserStore.getUserId(AppContext.getContext()))
                    val userInfo = UserStore.getUserInfo(AppContext.getContext())
                    userInfo.point = it.data.pointInfo.point
                    userInfo.money = it.data.pointInfo.money
                    UserStore.saveUserInfo(AppContext.getContext(), userInfo)
                }

                // preloadAd and then releaseAd run on every Success, in that order, whatever the
                // value of success.
                AdCacheManager.preloadAd(AppContext.getContext(), UserStore.getUserId(AppContext.getContext()))

                AdCacheManager.releaseAd(AppContext.getContext())

                if (activity == null) {
                    ToastUtil.showToast("当前网络不稳定，请重新操作")
                    return@launch
                }

                // onOK runs the video-gated double-point flow. onCancel does nothing.
                RewardDialogHelper.showIdiomResultDialog(
                    idiomOne = idiomOne,
                    idiomTwo = idiomTwo,
                    data = it.data,
                    activity = activity,
                    ad = nativeAd,
                    onOK = {
                        if (activity == null) {
                            ToastUtil.showToast("当前网络不稳定，请重新操作")
                            return@showIdiomResultDialog
                        }
                        (activity as BaseActivity<*, *>).startVideo {
                            // The double-point secret comes from pointInfo in the submitAnswer
                            // response.
                            val data = it.data
                            val doubleSecret = data.pointInfo.doublePointSecret
                            // 直接在 launch 创建的协程中使用挂起函数
                            launch({
                                // 在协程中直接调用挂起函数
                                execute {
                                    val params = HashMap<String, String>()
                                    params["doublePointSecret"] = doubleSecret
                                    api.receiveDoublePoint(params)
                                }
                            }, {
                                // Only Success is handled; a Failure or an error on the doubling
                                // request shows nothing.
                                if (it is Result.Success) {
                                    val userInfo = UserStore.getUserInfo(AppContext.getContext())
                                    userInfo.point = it.data.point
                                    userInfo.money = it.data.money
                                    UserStore.saveUserInfo(AppContext.getContext(), userInfo)
                                    if (activity == null) {
                                        ToastUtil.showToast("当前网络不稳定，请重新操作")
                                        return@launch
                                    }

                                    // The dialog shows the userInfo values just saved, which match
                                    // this response's point and money.
                                    RewardDialogHelper.showRewardDialog(
                                        activity = activity,
                                        isAddAd = false,
                                        totalPoint = it.data.receivePoint,
                                        point = userInfo.point,
                                        money = userInfo.money,
                                    )
                                }
                            }, {

                            })
                        }
                    },
                    onCancel = {
                    },
                )
                // 获取新的答题界面
                getIdiomDetail(activity, number) {
                    // The next puzzle loads right after the result dialog is shown, without
                    // waiting for onOK or onCancel, and has its own loading dialog.
                    onSuccess.invoke(it)
                }
            }

            // A failed submission only shows a toast: no onError call and no next puzzle.
            if (it is Result.Failure) {
                ToastUtil.showToast(it.errorMsg)
            }
        }, {
            ToastUtil.showToast("当前网络不稳定，请重新操作")
            // This is the only path in this method that calls onError.
            onError.invoke()
        })
    }
}
