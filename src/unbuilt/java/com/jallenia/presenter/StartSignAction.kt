/*
 * Runs the daily sign-in flow for MainFragmentPresenter. StartSignAction stores the page data in
 * presenter.pendingInfo and, unless the saved sign date is today, requests a sign-in whose result
 * SignedAction handles. SignedAction records today's date, raises the sign day count, and saves
 * the new balance and cash before showing the sign dialog. From that dialog the user can watch a
 * reward ad to double the reward through doubleSign, or take the other action, which refreshes the
 * view and plays an insert ad. Either path calls onSignComplete only when showAd is true.
 */
package com.jallenia.presenter

import android.app.Activity
import android.app.Dialog
import com.jallenia.manager.AdBaseManager
import com.jallenia.util.DialogHelper
import app.common.config.AdIdBean
import app.common.config.ApiResponse
import app.common.config.Constants
import app.common.data.bean.SignInfoBean
import app.common.data.bean.SignResult
import app.common.manager.UserInfoManager
import app.common.util.SpHelper
import app.common.util.ToastUtils
import app.common.time.DateUtils
import rx.functions.Action1

class StartSignAction(
    private val presenter: MainFragmentPresenter,
    private val activity: Activity?,
    private val showAd: Boolean
) :
    Action1<ApiResponse<SignInfoBean>> {
    override fun call(earnPageInfo: ApiResponse<SignInfoBean>) {
        // pendingInfo is shared presenter state that both actions later change and push to the
        // view, so it is set before either branch runs.
        presenter.pendingInfo = earnPageInfo.data
        val key = "sign:lastDate"
        // Sign in only once per day
        if (SpHelper.getString(presenter.context, key) != DateUtils.today()) {
            // Because the stored string is compared with DateUtils.today(), a missing key also
            // starts a sign-in; the key is written only in SignedAction after a successful result.
            presenter.configRepository.getSignInfo()
                .subscribe(
                    SignedAction(
                        presenter,
                        earnPageInfo,
                        activity,
                        showAd
                    ), IgnoreErrorAction
                )
        } else {
            // Already signed today, so the view only shows the fresh page data.
            presenter.view?.updateSignInfo(presenter.pendingInfo)
        }
    }
}

private class SignedAction(
    private val presenter: MainFragmentPresenter,
    private val earnPageInfo: ApiResponse<SignInfoBean>,
    private val activity: Activity?,
    private val showAd: Boolean
) :
    Action1<ApiResponse<SignResult>> {
    override fun call(result: ApiResponse<SignResult>) {
        // Any code other than "200" stops here and leaves the date key unwritten, so the next call
        // tries again.
        if (result.code != "200") {
            return
        }
        SpHelper.putString(presenter.context, "sign:lastDate", DateUtils.today())
        // Taken from the original response before pendingInfo is incremented; for example, 3
        // signed days makes the dialog show 4.
        val signDays = earnPageInfo.data.signDays + 1
        presenter.pendingInfo!!.signDays++
        val userInfo = UserInfoManager.getUserInfo(presenter.context)
        userInfo.balance = result.data.balance
        userInfo.cash = result.data.cash
        // User info is saved before the activity check, so the new balance and cash persist even
        // when no dialog can be shown.
        UserInfoManager.saveUserInfo(presenter.context, userInfo)
        if (activity == null) {
            ToastUtils.show(presenter.context, Constants.ERROR_TOAST)
            return
        }
        // The first lambda receives the dialog and handles the double-reward choice; the second is
        // the other callback showSignDialog takes.
        DialogHelper.showSignDialog(activity, signDays, result.data.reward, { signDialog: Dialog ->
            if (activity == null) {
                ToastUtils.show(presenter.context, Constants.ERROR_TOAST)
            } else {
                // Watch a reward video to double the sign-in reward
                AdBaseManager.getInstance().startRewardAd(AdIdBean.rewardVideo, activity, {
                    // doubleSign uses the secret from the original page response, not from the
                    // sign result.
                    presenter.helper.doubleSign(earnPageInfo.data.doubleSignedSecret)
                        .subscribe({ doubleResult ->
                            if (doubleResult.code == "200") {
                                signDialog.dismiss()
                                // userInfo is the object loaded before the dialog, so the doubled
                                // balance and cash overwrite the values saved earlier.
                                userInfo.balance = doubleResult.data.balance
                                userInfo.cash = doubleResult.data.cash
                                UserInfoManager.saveUserInfo(presenter.context, userInfo)
                                // doubleSigned is set on pendingInfo before the view update, so
                                // the view shows the doubled state.
                                presenter.pendingInfo!!.doubleSigned = 1
                                presenter.view?.updateSignInfo(presenter.pendingInfo)
                                if (activity == null) {
                                    ToastUtils.show(presenter.context, Constants.ERROR_TOAST)
                                } else {
                                    DialogHelper.showRewardDialog(
                                        activity,
                                        false,
                                        doubleResult.data.reward,
                                        doubleResult.data.balance,
                                        doubleResult.data.cash
                                    ) {
                                        // onSignComplete runs only when the action was built with
                                        // showAd true.
                                        if (showAd) {
                                            presenter.onSignComplete(activity)
                                        }
                                    }
                                }
                            } else {
                                ToastUtils.show(presenter.context, doubleResult.message)
                            }
                        }, {
                            // An error from doubleSign shows the generic toast and leaves the sign
                            // dialog open, since it is dismissed only on code "200".
                            ToastUtils.show(presenter.context, Constants.ERROR_TOAST)
                        })
                })
            }
        }, {
            // Pushes the incremented signDays to the view before any insert ad plays.
            presenter.view?.updateSignInfo(presenter.pendingInfo)
            if (activity == null) {
                ToastUtils.show(presenter.context, Constants.ERROR_TOAST)
            } else {
                // Both insert-ad callbacks do the same thing, so onSignComplete follows whichever
                // of them fires.
                AdBaseManager.getInstance().startInsertAd(AdIdBean.normalInsert, activity, {
                    if (showAd) {
                        presenter.onSignComplete(activity)
                    }
                }, {
                    if (showAd) {
                        presenter.onSignComplete(activity)
                    }
                })
            }
        })
    }
}
