package com.jallenia.base.presenter

import android.app.Activity
import android.app.Dialog
import com.jallenia.base.base.BaseActivity
import com.jallenia.base.data.net.Result

class MainFragmentPresenter : BasePresenter() {

    class DialogCallback(
        private val activity: Activity?,
        private val presenter: MainFragmentPresenter
    ) : (Dialog) -> Unit {
        
        override fun invoke(dialog: Dialog) {
            onDialogShown(dialog)
        }

        private fun onDialogShown(dialog: Dialog) {
            // Without an activity no video is started and only the network toast appears. A
            // non-null activity that is not a BaseActivity fails the cast with a
            // ClassCastException.
            if (activity != null) {
                (activity as BaseActivity<*, *>).startVideo(
                    onComplete = {
                        presenter.launch(
                            api = { StartDoubleNoticeCall() },
                            doOnSuccess = { result ->
                                if(result is Result.Success){
                                    // The dialog is dismissed only on Success, so after a Failure
                                    // or load error it stays open and the user can retry.
                                    dialog.dismiss()
                                    // Reads the stored user, changes one field and saves it back,
                                    // so the other stored fields keep their values.
                                    val userBean = UserStore.getUserInfo(AppContext.context)
                                    userBean.startDoublePoint = result.data.startDoublePoint
                                    UserStore.saveUserInfo(
                                        AppContext.context,
                                        userBean
                                    )
                                    // The value is saved whatever it is, but the toast shows only
                                    // when it equals 1.
                                    if (result.data.startDoublePoint == 1) {
                                        preToast("双倍开启成功")
                                    }
                                    presenter.view?.showLeftSeconds(result.data.leftSeconds)
                                    presenter.view?.startCountdown()
                                    presenter.view?.setClickCount(presenter.clickCount)
                                    presenter.view?.showDoubleState()
                                    // Outside the test channel, ask for policy consent if not yet agreed
                                    if (channelInfo.channel != ChannelType.test.code) {
                                        if (EventTracker.get(
                                                AppContext.context,
                                                "policy:agree"
                                            ) == ""
                                        ) {
                                            RewardDialogHelper.showPolicyDialog(
                                                activity,
                                                false,
                                                AgreePolicyAction(activity),
                                                ExitAppAction(activity)
                                            )
                                        }
                                    }

                                }
                                if(result is Result.Failure) {
                                    // On Failure nothing is saved and the view is not updated.
                                    preToast(result.errorMsg)
                                }
                            },
                            loadState = {
                                preToast("当前网络不稳定，请重新操作")
                            }
                        )
                    }
                )
            } else {
                preToast("当前网络不稳定，请重新操作")
            }
        }

    }
}
