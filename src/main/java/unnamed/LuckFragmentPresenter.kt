/*
 * Backs a lucky-wheel and daily sign-in screen: each method wraps an api request in launch and
 * execute, then sends Success, Failure and the third, error lambda to callbacks, toasts and
 * dialogs. getTurntableData and turntableDraw hand the fetched bean to their callbacks, and
 * drawLuck hands its figures to commonReceivePoint. startSign chains up to three requests: it
 * fetches earn-gold info, signs in when the stored "sign:lastDate" differs from today's date
 * string, and can then claim a doubled reward after a rewarded video. The shared state is that key
 * in KeyValueStore and the cached user info in UserStore, both written only after successful
 * responses.
 */
package unnamed

import android.app.Activity
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.GetLuckBean
import com.jallenia.base.data.bean.LuckBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.api
import com.jallenia.base.data.net.execute

/**
 * Declares no fields; what persists between calls lives in KeyValueStore and UserStore, and launch
 * comes from BasePresenter.
 */
class LuckFragmentPresenter : BasePresenter<PresenterView<*>>(){
    fun getTurntableData(activity: Activity?, onSuccess: (LuckBean) -> Unit) {
        // A null activity stops here with the network-instability toast, before any dialog or
        // request.
        if (activity == null){
            ToastUtil.show("当前网络不稳定，请重新操作")
            return
        }
        // The Success, Failure and error paths below each call dismiss, so the loading dialog
        // closes whatever the outcome.
        LoadingDialog.show(activity, "数据加载中")
        launch(
            {
                execute {
                    api.turntableInfo(hashMapOf())
                }
            },
            {
                // A Failure only closes the dialog, with no toast and no callback, unlike
                // turntableDraw and startSign.
                when (it) {
                    is Result.Success -> {
                        // onSuccess runs before dismiss, so the loading dialog is still showing
                        // while the callback runs.
                        onSuccess(it.data)
                        LoadingDialog.dismiss()
                    }
                    is Result.Failure -> LoadingDialog.dismiss()
                }
            },
            {
                ToastUtil.show("当前网络不稳定，请重新操作")
                LoadingDialog.dismiss()
            }
        )
    }

    fun drawLuck(
        activity: Activity?,
        receivePoint: Int,
        point: Int,
        money: Float,
        chipCount: Int,
        onSuccess: () -> Unit
    ) {
        if (activity == null){
            ToastUtil.show("当前网络不稳定，请重新操作")
            return
        }
        // The activity, an empty string and false go through unchanged with the four reward
        // figures; this method makes no request of its own.
        commonReceivePoint(
            activity,
            "",
            false,
            receivePoint,
            point,
            money,
            chipCount
        )
        // Called as soon as commonReceivePoint returns, without waiting on any result from it.
        onSuccess()
    }

    /**
     * activity is not checked up front: both requests and the stored date and user info updates
     * still happen when it is null, and only the dialogs are skipped.
     */
    fun startSign(activity: Activity?, onSuccess: (EarnGoldBean) -> Unit) {
        launch(
            {
                execute {
                    api.getEarnGoldInfo(hashMapOf())
                }
            },
            {
                when (it) {
                    is Result.Success -> {
                        val earnGoldBean = it.data
                        // a claimed double reward marks today as signed
                        if (earnGoldBean.doubleSigned == 1) {
                            KeyValueStore.put(
                                AppContext.getContext(),
                                "sign:lastDate",
                                DateUtils.DateHelper.getDateString()
                            )
                        }

                        // sign only if not yet signed today
                        val lastDate = KeyValueStore.get(
                            AppContext.getContext(),
                            "sign:lastDate"
                        )
                        // Plain string equality on getDateString output, so a missing value or any
                        // earlier day's string leads to a sign request.
                        if (lastDate != DateUtils.DateHelper.getDateString()) {
                            launch(
                                {
                                    execute {
                                        api.doSign(hashMapOf())
                                    }
                                },
                                {
                                    when (it) {
                                        is Result.Success -> {
                                            // Today is stored first, so a later early return on a
                                            // null activity still leaves today counted as signed.
                                            KeyValueStore.put( AppContext.getContext(),
                                                "sign:lastDate",
                                                DateUtils.DateHelper.getDateString()
                                            )
                                            // streakDays is read before the increment, so it equals
                                            // the updated streak: a continuityDays of 4 shows day 5
                                            // in the dialog, and the bean also holds 5.
                                            val streakDays = earnGoldBean.continuityDays + 1
                                            earnGoldBean.continuityDays++
                                            val userInfo =
                                                UserStore.getUserInfo(AppContext.getContext())
                                            // The point and money from the sign response overwrite
                                            // the cached user info before it is saved; the same
                                            // userInfo object is updated again after a double
                                            // claim.
                                            userInfo.point = it.data.point
                                            userInfo.money = it.data.money
                                            UserStore.saveUserInfo(AppContext.getContext(),userInfo)
                                            // return@launch leaves only this result lambda, after
                                            // the streak, date and user info are already updated.
                                            if (activity == null){
                                                ToastUtil.show("当前网络不稳定，请重新操作")
                                                return@launch
                                            }
                                            // The first lambda receives the dialog and starts the
                                            // rewarded video and double claim; the trailing lambda
                                            // reports the bean and shows an interstitial.
                                            RewardDialogHelper.showSignInDialog(
                                                activity,
                                                streakDays,
                                                it.data.receivePoint,
                                                { signDialog ->
                                                    if (activity == null){
                                                        ToastUtil.show("当前网络不稳定，请重新操作")
                                                        return@showSignInDialog
                                                    }
                                                    // double reward after a rewarded video
                                                    (activity as BaseActivity<*,*>).startVideo {
                                                        launch(
                                                            {
                                                                // The secret comes from the earn-gold response
                                                                // fetched at the start, so the claim uses the value
                                                                // from that same call.
                                                                val params = HashMap<String, String>()
                                                                params["doublePointSecret"] =
                                                                    earnGoldBean.doubleSignedSecret
                                                                execute {
                                                                    api.receiveDoubleSignPoint(params)
                                                                }
                                                            },
                                                            {
                                                                when (it) {
                                                                    is Result.Success -> {
                                                                        KeyValueStore.put( AppContext.getContext(),
                                                                            "sign:lastDate",
                                                                            DateUtils.DateHelper.getDateString()
                                                                        )
                                                                        // The sign-in dialog is closed only on success; on a
                                                                        // Failure it stays open and just the error message
                                                                        // is toasted.
                                                                        signDialog.dismiss()
                                                                        userInfo.point = it.data.point
                                                                        userInfo.money = it.data.money
                                                                        UserStore.saveUserInfo(AppContext.getContext(),userInfo)
                                                                        // Marking the bean in memory means the bean passed
                                                                        // to onSuccess shows the double as claimed; the next
                                                                        // startSign reads the server value again.
                                                                        earnGoldBean.doubleSigned = 1
                                                                        if (activity == null){
                                                                            ToastUtil.show("当前网络不稳定，请重新操作")
                                                                            return@launch
                                                                        }
                                                                        RewardDialogHelper.showRewardDialog(
                                                                            activity,
                                                                            false,
                                                                            it.data.receivePoint,
                                                                            it.data.point,
                                                                            it.data.money
                                                                        ){
                                                                            if (activity == null){
                                                                                ToastUtil.show("当前网络不稳定，请重新操作")
                                                                                return@showRewardDialog
                                                                            }
                                                                            (activity as BaseActivity<*,*>).startInterstitial(false)
                                                                        }
                                                                        // onSuccess runs right after the reward dialog is
                                                                        // asked for, not after the user closes it.
                                                                        onSuccess(earnGoldBean)
                                                                    }
                                                                    is Result.Failure -> ToastUtil.show(it.errorMsg)
                                                                }
                                                            },
                                                            {
                                                                ToastUtil.show("当前网络不稳定，请重新操作")
                                                            }
                                                        )
                                                    }
                                                }
                                            ){
                                                // onSuccess runs before the null check, so the
                                                // caller gets the bean even when no interstitial can
                                                // be shown.
                                                onSuccess(earnGoldBean)
                                                if (activity == null){
                                                    ToastUtil.show("当前网络不稳定，请重新操作")
                                                    return@showSignInDialog
                                                }
                                                (activity as BaseActivity<*,*>).startInterstitial(false)
                                            }
                                        }
                                        is Result.Failure -> {
                                            // A failed sign still reports the fetched bean, with
                                            // continuityDays unchanged and no date stored, so the
                                            // next call tries to sign again.
                                            ToastUtil.show(it.errorMsg)
                                            onSuccess(earnGoldBean)
                                        }
                                    }
                                },
                                {
                                    // The error path reports the bean too, so the caller always
                                    // gets data once the first fetch has succeeded.
                                    ToastUtil.show("当前网络不稳定，请重新操作")
                                    onSuccess(earnGoldBean)
                                }
                            )
                        } else {
                            // Already signed today: the bean is passed on unchanged and no sign
                            // request is made.
                            onSuccess(earnGoldBean)
                        }
                    }
                    is Result.Failure -> ToastUtil.show(it.errorMsg)
                }
            },
            {
                // An error on the first fetch only toasts; onSuccess is never called on this path.
                ToastUtil.show("当前网络不稳定，请重新操作")
            }
        )
    }

    /**
     * Unlike the other methods, it also takes onError, which runs on both the Failure path and the
     * error path.
     */
    fun turntableDraw(activity: Activity?, onSuccess: (GetLuckBean) -> Unit, onError: () -> Unit) {
        if (activity == null) {
            ToastUtil.show("当前网络不稳定，请重新操作")
            return
        }
        launch(
            {
                execute {
                    api.turntableDraw(hashMapOf())
                }
            },
            {
                // Two separate checks rather than when: a Success calls only onSuccess, a Failure
                // calls onError before its toast, and any other Result calls neither.
                if (it is Result.Success) {
                    onSuccess(it.data)
                }
                if (it is Result.Failure) {
                    onError()
                    ToastUtil.show(it.errorMsg)
                }
            },
            {
                // onError comes before the toast here as well, so the caller can reset its state
                // on a request error just as on a Failure.
                onError()
                ToastUtil.show("当前网络不稳定，请重新操作")
            }
        )
    }

}
