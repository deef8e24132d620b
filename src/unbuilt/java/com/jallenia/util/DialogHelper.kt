/*
 * Builds and shows the app's modal dialogs for rewards, sign-in, red packets, privacy consent,
 * rules, idiom quiz results and race sign-up, mostly as extension functions on a nullable
 * Activity. Each function picks a layout (usually through DialogLayoutEnum keyed by package name),
 * inflates it, fills in text and wires clicks through ClickUtil.clickNoRepeat. It calls show only
 * when the Activity is non-null, then returns the Activity so calls can be chained. Reward buttons
 * usually call showDoubleInsertAd and then showVideo, whose callbacks either dismiss the dialog or
 * hand it to onOK. The common and sign dialogs also start a one-second Timer countdown that every
 * close or claim path stops by running the task once and cancelling the timer.
 */
package com.jallenia.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.ad.InsertAdChecker
import app.base.config.AdIdBean
import app.base.config.Constants
import app.base.data.bean.IdiomAnswerResult
import app.base.data.bean.IdiomExtraRewardData
import app.base.env.AppChannel
import app.base.idiom.IdiomProgressUtil
import app.base.manager.AdManagerHolder
import app.base.manager.AdSwitchManager
import app.base.manager.UserInfoManager
import app.base.util.ClickUtil
import app.base.util.RewardCalculator
import app.base.util.VisibilityHelper
import com.jallenia.biz.R
import com.jallenia.biz.bean.AppConfig
import com.jallenia.enums.DialogLayoutEnum
import com.jallenia.manager.AdBaseManager
import com.jallenia.view.weight.RunHalfViewGroup
import com.jallenia.weight.StrokeTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import kotlin.jvm.internal.Ref

/**
 * 弹窗帮助类，统一管理所有页面弹窗的方法
 */
object DialogHelper {

    /**
     * 满足条件时展示插屏广告
     */
    fun Activity?.showDoubleInsertAd() {
        // Shows the interstitial only if all three hold: the receiver is non-null, ads are
        // switched on for this Activity, and InsertAdChecker allows it. The checker gets the
        // result of comparing the channel with "004" and whether UserInfoManager reports isNewer
        // == 1.
        if (this != null && AdSwitchManager.isOpenAds(this)
            && InsertAdChecker.canShow(this, AppChannel.channel == "004", UserInfoManager.getInstance(this).isNewer == 1)
        ) {
            AdBaseManager.getInstance().showInsertAd(AdIdBean.doubleInsert, this)
        }
    }

    /**
     * 弹出通用奖励dialog
     *
     * @param isDouble 是否展示双倍
     * @param coinReward 显示奖励的金币
     * @param goldAmount 显示弹窗中我的金币数量
     * @param cashAmount 显示弹窗中的现金数
     * @param pieceCount 手机碎片数量，大于0时展示碎片奖励
     * @param onOK 点击了领取金币回调
     * @param onCancel 点击X关闭的回调
     */
    @SuppressLint("SetTextI18n")
    fun Activity?.showCommonDialog(
        isDouble: Boolean,
        coinReward: Int,
        goldAmount: Int,
        cashAmount: Float,
        pieceCount: Int = 0,
        onOK: (Dialog?) -> Unit = {},
        onCancel: () -> Unit = {}
    ): Activity? {

        // The layout resource is chosen by package name. With a null receiver, the null
        // packageName is passed straight through.
        val commonDialogLayout = DialogLayoutEnum.getCommonDialog(this?.packageName)
        val mDialog = Dialog(this, R.style.ADDialogStyle)
        val commonView = LayoutInflater.from(this).inflate(commonDialogLayout, null)
        //奖励图标
        val ivGift = commonView.findViewById<ImageView>(R.id.iv_gift)
        //右上角X2
        val ivX2 = commonView.findViewById<ImageView>(R.id.iv_x2)
        //获得奖励描述
        val tvGiftDes = commonView.findViewById<TextView>(R.id.tv_gift_des)
        //领取按钮
        val tvButton = commonView.findViewById<TextView>(R.id.tv_button)
        //我的金币数量 + 转化现金
        val tvMyGold = commonView.findViewById<TextView>(R.id.tv_my_gold)
        //倒计时数字
        val tvCountDown = commonView.findViewById<TextView>(R.id.tv_countdownNum)
        //关闭图标
        val ivClose = commonView.findViewById<ImageView>(R.id.iv_close)
        //广告容器
        val adContent = commonView.findViewById<RunHalfViewGroup>(R.id.fl_ad_content)

        //闪光图标
        val ivLight = commonView.findViewById<ImageView>(R.id.iv_light)
        // The flash icon starts hidden, and nothing in this function makes it visible again.
        VisibilityHelper.setGone(ivLight)

        //设置倒计时
        val s = Ref.IntRef()
        // The counter is held in a Ref.IntRef so the countdown task and this function share one
        // mutable value. It starts at 4 while the label below is preset to "3".
        s.element = 4

        //倒计时Task，每秒执行一次
        val timer = Timer()
        val mTask = CountdownTask(s, tvCountDown, tvButton, ivClose, timer, this, isDouble, onCancel, pieceCount, coinReward, onOK, goldAmount, cashAmount)
        // Zero delay and a 1000 ms period, so the task runs at once and then every second on the
        // Timer's own background thread, not the UI thread.
        timer.schedule(mTask, 0L, 1000L)

        ClickUtil.clickNoRepeat(ivClose) {
            // Without double mode, closing claims directly. In double mode, closing opens the
            // double-mode prompt instead, and this dialog stays open underneath it.
            if (!isDouble) {
                //不需要双倍模式的：领取奖励
                mTask.run()
                timer.cancel()
                mDialog.dismiss()
            } else {
                //双倍模式下关闭时提示开启双倍
                showDoubleNoticeDialog(
                    onOK = {},
                    onCancel = {
                        if (pieceCount == -1) {
                            // A pieceCount of -1 marks a chained flow: declining double mode
                            // reopens this dialog with isDouble false and pieceCount back at its
                            // default 0. That reopened dialog's own close path takes the
                            // non-double branch, so the chain stops after one reopen.
                            showCommonDialog(false, coinReward, goldAmount, cashAmount, onOK = onOK, onCancel = onCancel)
                        } else {
                            // For any other pieceCount, declining double mode just reports
                            // cancellation to the caller.
                            onCancel.invoke()
                        }
                    }
                )
            }
        }

        //判断普通金币奖励 / 碎片奖励
        if (pieceCount > 0) {
            //展示碎片数量
            val showLogo = DialogLayoutEnum.getCommonDialogHuaweiIcon(this?.packageName)
            // A positive pieceCount switches the dialog to the phone-piece reward. Zero and -1
            // both fall into the coin branch below.
            ivGift.setImageResource(showLogo)
            // The count is spliced into HTML markup. For example, pieceCount 3 renders "恭喜获得3手机碎片"
            // with the 3 coloured #FFED54.
            tvGiftDes.text = Html.fromHtml("恭喜获得<font color='#FFED54'>$pieceCount</font>手机碎片")
        } else {
            //展示金币数量
            val showLogo = DialogLayoutEnum.getCommonDialogGoldIcon(this?.packageName)
            ivGift.setImageResource(showLogo)
            // For example, coinReward 200 renders "恭喜获得200金币" with 200 highlighted. The coin icon
            // is the package-specific one.
            tvGiftDes.text = Html.fromHtml("恭喜获得<font color='#FFED54'>$coinReward</font>金币")
        }

        //领取按钮实现
        ClickUtil.clickNoRepeat(tvButton) {
            //停止倒计时
            mTask.run()
            timer.cancel()
            // The claim order is: stop the countdown, possibly show the interstitial, then play
            // the rewarded video with strategy 5.
            this.showDoubleInsertAd()
            // Success, failure and skip each just dismiss. Only the video-close callback decides
            // what happens next, depending on isDouble.
            this.showVideo(strategy = 5,
                onSuccessCall = {
                    mDialog.dismiss()
                },
                onFailCall = {
                    mDialog.dismiss()
                },
                onVideoCloseCall = {
                    if (!isDouble) {
                        //非双倍模式按钮变灰，不能点击领取
                        tvButton.setBackgroundResource(R.drawable.bg_round_gray_20)
                        // After a non-double claim, the button is greyed, made unclickable and
                        // relabelled so it cannot be claimed twice.
                        tvButton.isClickable = false
                        tvButton.text = "开心收下"
                        if (pieceCount == -1) {
                            // In the chained flow (pieceCount -1), a fresh dialog opens in double
                            // mode. Its default pieceCount 0 keeps it from chaining further.
                            showCommonDialog(true, coinReward, goldAmount, cashAmount, onOK = onOK, onCancel = onCancel)
                        } else {
                            onCancel.invoke()
                        }
                    } else {
                        // In double mode, the still-open dialog goes to onOK so the caller can
                        // grant the doubled reward and dismiss it.
                        onOK.invoke(mDialog)
                    }
                },
                onVideoSkipCall = { mDialog.dismiss() }
            )
        }

        // The button is only active for doubling when both isDouble is true and ads are switched
        // on. Otherwise it gets the same greyed, unclickable state as after a claim.
        if (this != null) {
            //领取按钮标示
            if (isDouble && AdSwitchManager.isOpenAds(this)) {
                tvButton.text = "奖励翻倍"
                //展示双倍角标
                ivX2.visibility = View.VISIBLE
                VisibilityHelper.setVisible(tvButton)
                val signDialogButton = DialogLayoutEnum.getSignDialogButton(this.packageName)
                // The double-mode button background is taken from the sign dialog's button
                // resource for this package.
                tvButton.setBackgroundResource(signDialogButton)
            } else {
                //不双倍状态：按钮变灰
                tvButton.setBackgroundResource(R.drawable.bg_round_gray_20)
                tvButton.isClickable = false
                tvButton.text = "开心收下"
                ivX2.visibility = View.GONE
            }
        }

        // Shows the passed-in amounts, not fresh user data. For example, goldAmount 12000 and
        // cashAmount 1.2f give "12000≈1.2元".
        tvMyGold.text = "$goldAmount≈$cashAmount" + "元"

        //设置倒计时
        tvCountDown.text = "3"
        if (this != null) {
            //加载广告
            if (AdSwitchManager.isOpenAds(this)) {
                // Feed ad for the coin slot, loaded into the ad container. With ads off, the
                // container is removed from layout.
                AdBaseManager.getInstance().startAd(this, AdIdBean.coinFeed, adContent)
            } else {
                adContent.visibility = View.GONE
            }
        }

        if (this != null) {
            // On dismiss, clears the button's text and background.
            mDialog.setOnDismissListener {
                tvButton.text = ""
                tvButton.background = null
            }

            mDialog.setContentView(commonView)
            // The show listener receives the dialog, the button and the root view.
            mDialog.setOnShowListener(
                FullScreenShowListener(
                    mDialog,
                    tvButton,
                    commonView
                )
            )
            mDialog.setCanceledOnTouchOutside(false)
            // Neither back nor an outside touch can close it, so only the controls wired above end
            // the dialog.
            mDialog.setCancelable(false)
            mDialog.show()
        }

        // Returns the receiver unchanged, including null.
        return this
    }

    /**
     *签到弹窗封装
     */
    @SuppressLint("SetTextI18n")
    fun Activity?.showSignDialog(
        signDay: Int,
        rewardId: Int,
        onOK: (Dialog?) -> Unit,
        onCancel: () -> Unit
    ): Activity? {

        // Same structure as showCommonDialog, but with no double mode. The claim button is always
        // active, and gold and cash are read from UserInfoManager.
        val signDialogLayout = DialogLayoutEnum.getSignDialog(this?.packageName)

        val mDialog = Dialog(this, R.style.ADDialogStyle)

        val signView = LayoutInflater.from(this).inflate(signDialogLayout, null)
        val tvSignDes = signView.findViewById<TextView>(R.id.tv_sign_des)
        val tvSignNotice = signView.findViewById<TextView>(R.id.tv_sign_notice)
        val tvSignTip = signView.findViewById<TextView>(R.id.tv_sign_tip)
        val tvButton = signView.findViewById<TextView>(R.id.tv_button)
        val tvMoney = signView.findViewById<TextView>(R.id.tv_money)
        val tvCountDown = signView.findViewById<TextView>(R.id.tv_countdown_num)

        val rlClose = signView.findViewById<ImageView>(R.id.iv_close)
        val adContent = signView.findViewById<RunHalfViewGroup>(R.id.fl_ad_content)

        val ivLight = signView.findViewById<ImageView>(R.id.iv_light)
        VisibilityHelper.setGone(ivLight)

        //设置倒计时
        val s = Ref.IntRef()
        s.element = 4

        //倒计时Task，每秒执行一次
        val timer = Timer()
        // This countdown task also receives signDay and rewardId, besides the shared counter,
        // views, timer and callbacks.
        val mTask = CountdownTimerTask(s, tvCountDown, tvButton, rlClose, timer, this, onCancel, signDay, rewardId, onOK)
        // Ticks every second from zero delay, as in the common dialog. The close and claim paths
        // below stop it the same way.
        timer.schedule(mTask, 0L, 1000L)

        //注册关闭监听
        ClickUtil.clickNoRepeat(rlClose) {
            //关闭并取消定时器
            mTask.run()
            timer.cancel()
            mDialog.dismiss()
        }


        //详情描述内容
        tvSignDes.text = Html.fromHtml("已签到<font color='#FFED54'>$signDay</font>天，获得<font color='#FFED54'>$rewardId</font>金币")
        tvSignNotice.text = Html.fromHtml("连续签到7天领<font color='#FFED54'>最高88元现金红包</font>")
        if (this != null) {
            // Current totals come from UserInfoManager on each show. For example, gold 5000 and
            // cash 0.5 give "5000≈0.5元".
            val valueMoeny = UserInfoManager.getInstance(this).gold.toString() + "≈" +
                    UserInfoManager.getInstance(this).cash + "元"
            tvMoney.text = valueMoeny
        }

        //领取金币按钮
        ClickUtil.clickNoRepeat(tvButton) {
            //取消计时器
            mTask.run()
            timer.cancel()
            this.showDoubleInsertAd()
            // The sign claim uses strategy 7, whereas the other reward dialogs here pass 5.
            this.showVideo(
                strategy = 7,
                onSuccessCall = {
                    mDialog.dismiss()
                },
                onFailCall = {
                    mDialog.dismiss()
                },
                onVideoCloseCall = {
                    onOK.invoke(mDialog)
                },
                onVideoSkipCall = { mDialog.dismiss() }
            )
        }

        // The button is always shown and labelled "高级签到", with no ad-switch check, unlike the
        // common dialog.
        VisibilityHelper.setVisible(tvButton)
        tvButton.text = "高级签到"
        tvSignTip.visibility = View.VISIBLE
        //动态设置按钮背景样式
        val btnLayout = DialogLayoutEnum.getSignDialogButton(this?.packageName)
        tvButton.setBackgroundResource(btnLayout)

        tvCountDown.text = "3"

        if (this != null) {
            if (AdSwitchManager.isOpenAds(this)) {
                // Marks rewards to show first on the slot implementation, only when ads are on and
                // just before the home feed ad loads.
                AdManagerHolder.getSlotImp().setRewardShowFirst(true)

                //加载广告
                AdBaseManager.getInstance().startAd(this, AdIdBean.homeFeed, adContent)
            } else {
                adContent.visibility = View.GONE
            }
        }

        if (this != null) {
            // This dismiss listener clears only the text and keeps the background.
            mDialog.setOnDismissListener {
                tvButton.text = ""
            }

            mDialog.setContentView(signView)
            mDialog.setOnShowListener(
                SignDialogShowListener(
                    mDialog,
                    tvButton,
                    signView
                )
            )
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.setCancelable(false)
            mDialog.show()
        }
        return this
    }

    /**
     *  提现提示弹窗
     */
    fun Activity?.showWithdrawNoticeDialog(
        onOK: () -> Unit = {},
        onCancel: () -> Unit = {}
    ): Activity? {

        // Uses NewADDialogStyle rather than the ADDialogStyle of the reward dialogs.
        val mDialog = Dialog(this, R.style.NewADDialogStyle)

        val withdrawDialogLayout = DialogLayoutEnum.getWithdrawDialog(this?.packageName)

        //内容布局
        val rootView = LayoutInflater.from(this).inflate(withdrawDialogLayout, null)

        val tvQuit = rootView.findViewById<TextView>(R.id.tv_not_allow)
        val tvOk = rootView.findViewById<TextView>(R.id.tv_allow)
        //点击同意
        ClickUtil.clickNoRepeat(tvOk) {
            // Each callback runs before dismiss, so it sees the dialog still showing.
            onOK.invoke()
            mDialog.dismiss()
        }

        //点击退出
        ClickUtil.clickNoRepeat(tvQuit) {
            onCancel.invoke()
            mDialog.dismiss()
        }

        if (this != null) {
            mDialog.setContentView(rootView)
            // No countdown, ad or dismiss listener here. Only the show listener is attached.
            mDialog.setOnShowListener(FullScreenShowListener12(mDialog, rootView))
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.setCancelable(false)
            mDialog.show()
        }


        return this
    }

    /**
     *  新人红包弹窗
     */
    @SuppressLint("SetTextI18n")
    fun Activity?.showNewUserDialog(
        onOK: (Dialog?) -> Unit,
        onCancel: () -> Unit
    ): Activity? {
        // Layout for the red packet chosen by package name.
        val newDialogLayout = DialogLayoutEnum.getRedPacketDialog(this?.packageName)

        val mDialog = Dialog(this, R.style.NewADDialogStyle)

        //内容布局
        val rootView = LayoutInflater.from(this).inflate(newDialogLayout, null)

        val ivOpen = rootView.findViewById<ImageView>(R.id.iv_open)
        val ivClose = rootView.findViewById<ImageView>(R.id.iv_close)
        val tvMoney = rootView.findViewById<TextView>(R.id.tv_88)
        val tvDes = rootView.findViewById<TextView>(R.id.tv_text)

        VisibilityHelper.setVisible(ivOpen)
        // The same constant fills both the amount label and the sentence. For example, if it is
        // "88", the description reads "完整观看视频 领取88元现金".
        tvMoney.text = Constants.RED_88_VALUE
        tvDes.text = "完整观看视频 领取" + Constants.RED_88_VALUE + "元现金"

        //执行点击-调取广告
        ClickUtil.clickNoRepeat(ivOpen) {
            this.showDoubleInsertAd()
            // Strategy 5 is passed positionally here. The callbacks follow the usual pattern: only
            // video-close hands the open dialog to onOK.
            this.showVideo(5,
                onSuccessCall = {
                    mDialog.dismiss()
                },
                onFailCall = {
                    mDialog.dismiss()
                },
                onVideoCloseCall = {
                    onOK.invoke(mDialog)
                },
                onVideoSkipCall = {
                    mDialog.dismiss()
                })
        }

        //点击关闭
        ClickUtil.clickNoRepeat(ivClose) {
            // Closing runs onOK with this dialog first, then onCancel, then dismisses. Both
            // callbacks fire on this path.
            onOK.invoke(mDialog)
            onCancel.invoke()
            mDialog.dismiss()
        }

        if (this != null) {
            mDialog.setContentView(rootView)
            // Both the show and dismiss listeners get the open button, so they can act on it
            // around the dialog's lifetime.
            mDialog.setOnShowListener(FullScreenShowListener14(mDialog, rootView, ivOpen))
            mDialog.setOnDismissListener(DismissHideImageListener(mDialog, rootView, ivOpen))
            mDialog.setCancelable(false)
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.show()
        }

        return this

    }

    /**
     *  新人双倍红包弹窗
     */
    @SuppressLint("SetTextI18n")
    fun Activity?.showDoubleNewUserDialog(
        onOK: (Dialog?) -> Unit,
        onCancel: () -> Unit
    ): Activity? {
        // Second-stage red packet. The button offers watching a video to claim the amount again,
        // and the x2 badge is shown.
        val doubleDialogLayout = DialogLayoutEnum.getRedPacketDoubleDialog(this?.packageName)

        val mDialog = Dialog(this, R.style.NewADDialogStyle)

        val rootView = LayoutInflater.from(this).inflate(doubleDialogLayout, null)
        val tvMoney = rootView.findViewById<TextView>(R.id.tv_money)
        val tvButton = rootView.findViewById<TextView>(R.id.tv_button)
        val ivX2 = rootView.findViewById<ImageView>(R.id.iv_x2)
        val ivClose = rootView.findViewById<ImageView>(R.id.iv_close)

        tvMoney.text = Constants.RED_88_VALUE
        VisibilityHelper.setVisible(tvButton)
        tvButton.text = "观看视频 再领" + Constants.RED_88_VALUE + "元现金"
        ivX2.visibility = View.VISIBLE
        //注册关闭监听
        ClickUtil.clickNoRepeat(ivClose) {
            // Dismisses before calling onCancel, so the callback runs after the dialog is gone.
            mDialog.dismiss()
            onCancel.invoke()
        }
        //注册双倍奖励看视频按钮点击领取监听
        ClickUtil.clickNoRepeat(tvButton) {
            // Same claim pattern as the first red packet: interstitial check, then video strategy
            // 5.
            this.showDoubleInsertAd()
            this.showVideo(
                strategy = 5,
                onSuccessCall = {
                    mDialog.dismiss()
                },
                onFailCall = {
                    mDialog.dismiss()
                },
                onVideoCloseCall = {
                    onOK.invoke(mDialog)
                },
                onVideoSkipCall = {
                    mDialog.dismiss()
                }
            )
        }

        if (this != null) {
            mDialog.setContentView(rootView)
            mDialog.setOnShowListener(FullScreenShowListener15(mDialog, rootView, tvButton))
            // A dismiss listener different from the first red packet's, again given the button.
            mDialog.setOnDismissListener(DismissHideTextListener3(mDialog, rootView, tvButton))
            mDialog.setCancelable(false)
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.show()
        }
        return this
    }

    /**
     *  新人领完新人红包后的红包弹窗
     */
    fun Activity?.showNewUserGotRedPacketDialog(
        onOK: () -> Unit
    ): Activity? {
        // Reuses the double red packet layout, but shows the smaller constant. The button keeps
        // whatever text the layout defines, and the x2 badge is left untouched.
        val doubleDialogLayout = DialogLayoutEnum.getRedPacketDoubleDialog(this?.packageName)

        val mDialog = Dialog(this, R.style.NewADDialogStyle)

        val rootView = LayoutInflater.from(this).inflate(doubleDialogLayout, null)
        val tvMoney = rootView.findViewById<TextView>(R.id.tv_money)
        val tvButton = rootView.findViewById<TextView>(R.id.tv_button)
        val ivClose = rootView.findViewById<ImageView>(R.id.iv_close)

        tvMoney.text = Constants.RED_8_8_VALUE
        VisibilityHelper.setVisible(tvButton)

        //关闭弹窗执行回调
        ClickUtil.clickNoRepeat(ivClose) {
            // Closing counts as completion here: the dialog is dismissed and onOK is called, since
            // there is no cancel callback.
            mDialog.dismiss()
            onOK.invoke()
        }

        //看视频按钮点击领取监听
        ClickUtil.clickNoRepeat(tvButton) {
            // Unlike the other claim buttons, no interstitial is attempted before this video.
            this.showVideo(
                strategy = 5,
                onSuccessCall = {
                    mDialog.dismiss()
                },
                onFailCall = {
                    mDialog.dismiss()
                },
                onVideoCloseCall = {
                    onOK.invoke()
                },
                onVideoSkipCall = {
                    mDialog.dismiss()
                }
            )
        }

        if (this != null) {
            mDialog.setContentView(rootView)
            mDialog.setOnShowListener(FullScreenShowListener16(mDialog, rootView, tvButton))
            // The dismiss listener receives the button view along with the dialog and root.
            mDialog.setOnDismissListener(DismissClearTextListener(mDialog, rootView, tvButton))
            mDialog.setCancelable(false)
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.show()
        }
        return this
    }

    /**
     * 双倍弹窗提示：看视频开启双倍
     */
    fun Activity?.showDoubleNoticeDialog(
        onOK: (Dialog?) -> Unit,
        onCancel: () -> Unit
    ): Activity? {
        // The confirm prompt for double mode. Its onOK and onCancel are driven by
        // showCommonDialog's close path in double mode.
        val mDialog = Dialog(this, R.style.NewADDialogStyle)

        val inflater = LayoutInflater.from(this)

        val noticeDialogLayout = DialogLayoutEnum.getDoubleNoticeDialog(this?.packageName)

        val rootView = inflater.inflate(noticeDialogLayout, null)

        val tvNotice = rootView.findViewById<TextView>(R.id.tv_now_open)
        val ivClose = rootView.findViewById<ImageView>(R.id.iv_close)
        //双按钮情况的布局
        val twoButton = rootView.findViewById<LinearLayout>(R.id.ll_twoButton)
        val tvClose = rootView.findViewById<TextView>(R.id.tv_close_task)
        val tvOpen = rootView.findViewById<TextView>(R.id.tv_continue_open)
        //双按钮上方的描述文字
        val tvTwoDes = rootView.findViewById<TextView>(R.id.tv_des)

        // Switches the layout to its two-button form: the description and the two buttons are
        // shown, and the single notice text is hidden.
        tvTwoDes.text = Html.fromHtml("双倍模式——看视频开启，<font color='#e6454a'>可获得双倍奖励</font>")
        tvClose.text = "纯净模式"
        tvOpen.text = "开启双倍"
        twoButton.visibility = View.VISIBLE
        tvNotice.visibility = View.GONE

        //关闭X监听
        ClickUtil.clickNoRepeat(ivClose) {
            // The x icon and the "纯净模式" button both dismiss first and then call onCancel, so they
            // behave the same.
            mDialog.dismiss()
            onCancel.invoke()
        }
        //纯净模式按钮
        ClickUtil.clickNoRepeat(tvClose) {
            mDialog.dismiss()
            onCancel.invoke()
        }

        //看视频开启双倍按钮
        ClickUtil.clickNoRepeat(tvOpen) {
            // Failure and skip callbacks are empty, so the prompt stays open after them. Success
            // dismisses it, and video-close hands it to onOK.
            this.showVideo(strategy = 5, onSuccessCall = {
                mDialog.dismiss()
            },
                onFailCall = {},
                onVideoCloseCall = {
                    onOK.invoke(mDialog)
                },
                onVideoSkipCall = {}
            )
        }

        if (this != null) {
            mDialog.setContentView(rootView)
            // Not cancellable by back or outside touch, so one of the three buttons must be used.
            mDialog.setOnShowListener(FullScreenShowListener3(mDialog, rootView))
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.setCancelable(false)
            mDialog.show()
        }
        return this
    }


    /**
     * 通用选择弹窗
     * @param amount 奖励数值，按用户信息换算成金币
     * @param title 弹窗标题
     * @param onOK 看视频领取后的回调
     * @param onCancel 关闭或忽略时的回调
     */
    @SuppressLint("SetTextI18n")
    fun Activity?.showSelectDialog(
        amount: Int,
        title: String,
        onOK: (Dialog?) -> Unit = {},
        onCancel: () -> Unit = {}
    ): Activity? {
        //计算对应的金币数量
        val value = this?.let { RewardCalculator.calculateGold(UserInfoManager.getInstance(it).gold, UserInfoManager.getInstance(it).isNewer, amount) }?.toInt() ?: 0

        //自定义dialog
        val mDialog = Dialog(this, R.style.ADDialogStyle)

        // value comes from RewardCalculator.calculateGold with the user's gold, isNewer and
        // amount, then converted with toInt. It falls back to 0 when the receiver is null.
        val inflater = LayoutInflater.from(this)

        //内容布局
        val selectDialogLayout = DialogLayoutEnum.getSelectDialog(this?.packageName)

        val selectView = inflater.inflate(selectDialogLayout, null)

        //实例化控件
        val tvOK = selectView.findViewById<TextView>(R.id.tv_button)
        val tvMyGold = selectView.findViewById<TextView>(R.id.tv_my_gold)
        val rlClose = selectView.findViewById<ImageView>(R.id.iv_close)
        val tvCacel = selectView.findViewById<TextView>(R.id.tv_cancel)
        val tvDialogTitle = selectView.findViewById<TextView>(R.id.tv_title)
        //广告容器
        val adContent = selectView.findViewById<RunHalfViewGroup>(R.id.fl_ad_content)

        //直接赋值
        tvDialogTitle.text = title

        // Gold text and the coin feed ad are set without checking AdSwitchManager, unlike the
        // common dialog.
        if (this != null) {
            //动态设置金币
            tvMyGold.text = UserInfoManager.getInstance(this).gold.toString() + "≈" +
                    UserInfoManager.getInstance(this).cash + "元"
            //加载信息流广告
            AdBaseManager.getInstance().startAd(this, AdIdBean.coinFeed, adContent)
        }

        VisibilityHelper.setVisible(tvOK)
        // For example, value 300 shows "看视频领取300金币". With a null receiver this reads 0.
        tvOK.text = "看视频领取${value}金币"

        //点击x关闭
        ClickUtil.clickNoRepeat(rlClose) {
            // The x icon and the ignore button both dismiss and then call onCancel.
            mDialog.dismiss()
            onCancel.invoke()
        }

        //点击忽略双倍
        ClickUtil.clickNoRepeat(tvCacel) {
            mDialog.dismiss()
            onCancel.invoke()
        }

        //看视频领取
        ClickUtil.clickNoRepeat(tvOK) {
            // The usual claim chain: interstitial check, then video strategy 5. Video-close passes
            // the open dialog to onOK.
            this.showDoubleInsertAd()
            this.showVideo(
                strategy = 5,
                onSuccessCall = {
                    mDialog.dismiss()
                },
                onFailCall = {
                    mDialog.dismiss()
                },
                onVideoCloseCall = {
                    onOK.invoke(mDialog)
                },
                onVideoSkipCall = { mDialog.dismiss() }
            )
        }


        if (this != null) {
            // The dismiss listener is set before the content view, and setCancelable is never
            // called. The back key can therefore still cancel, which runs the dismiss listener but
            // not onCancel.
            mDialog.setOnDismissListener(DismissHideTextListener2(mDialog, tvOK, selectView))
            mDialog.setContentView(selectView)
            mDialog.setOnShowListener(FullScreenShowListener5(mDialog, tvOK, selectView))
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.show()
        }
        return this
    }

    /**
     * 填写邀请码弹窗
     */
    fun Activity?.showInviteCodeDialog(onOK: (dialog: Dialog, code: String) -> Unit): Activity? {

        val mDialog = Dialog(this, R.style.NewADDialogStyle)

        // A fixed layout, not chosen through DialogLayoutEnum.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_write_invite_code, null)

        val etText = view.findViewById<EditText>(R.id.et_code)
        val rlSubmit = view.findViewById<RelativeLayout>(R.id.rl_submit)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)

        ClickUtil.clickNoRepeat(rlSubmit) {
            // Submit does not dismiss. The caller gets the dialog and the raw text, an empty
            // string if nothing was typed, and decides whether to close.
            onOK.invoke(mDialog, etText.text.toString())
        }

        ClickUtil.clickNoRepeat(ivClose) {
            // Closing dismisses without any callback.
            mDialog.dismiss()
        }

        if (this != null) {
            mDialog.setContentView(view)
            mDialog.setOnShowListener(FullScreenShowListener6(mDialog, view))
            mDialog.setCanceledOnTouchOutside(false)
            // Outside touch is off, but the back key can still cancel, since setCancelable is left
            // at its default.
            mDialog.show()
        }
        return this
    }

    /**
     * 赚钱规则弹窗
     */
    fun Activity?.showHomeRuleDialog(): Activity? {
        val mDialog = Dialog(this, R.style.NewADDialogStyle)

        val inflater = LayoutInflater.from(this)

        // A static rules screen with nothing from user data and one close button.
        val ruleDialogLayout = DialogLayoutEnum.getHomeRuleDialog(this?.packageName)

        val view = inflater.inflate(ruleDialogLayout, null)

        val btnClose = view.findViewById<TextView>(R.id.tv_button)

        val earnWay1 = view.findViewById<TextView>(R.id.tv_earn_way1)
        val earnWay2 = view.findViewById<TextView>(R.id.tv_earn_way2)
        val earnWay3 = view.findViewById<TextView>(R.id.tv_earn_way3)
        val earnWay4 = view.findViewById<TextView>(R.id.tv_earn_way4)

        //规则内容赋值
        earnWay1.text = Html.fromHtml(
            "<font color=\'#333333\'>【走路赚钱】</font>用户每天运动产生的步数可以兑换金币，金币可以在APP中提现，" +
                    "10000金币=1元现金。当日步数每天24:00清零，当日不兑换则失效。每日登陆频率越高，步数统计更准确。"
        )
        earnWay2.text = Html.fromHtml(
            "<font color=\'#333333\'>【做任务赚钱】</font>参加APP内的任务、活动，" +
                    "观看趣味视频，每天可获得大量金币奖励，玩得越多，赚得越多。"
        )
        earnWay3.text = Html.fromHtml(
            "<font color=\'#333333\'>【邀请好友赚钱】</font>邀请新用户成功提现，" +
                    "并在赚金币页面填写邀请人的邀请码，邀请人即可获得大额现金奖励。"
        )
        earnWay4.text = Html.fromHtml(
            "<font color=\'#333333\'>【幸运奖励】</font>每天会根据用户使用APP内功能的频次和时长，" +
                    "产生额外奖励，使用频繁的用户将有更大机率在抽奖中获得手机、现金奖励。"
        )

        ClickUtil.clickNoRepeat(btnClose) {
            // The only exit is this button plus the back key, since only outside-touch cancel is
            // disabled.
            mDialog.dismiss()
        }

        if (this != null) {
            mDialog.setContentView(view)
            mDialog.setOnShowListener(FullScreenShowListener4(mDialog, view))
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.show()
        }
        return this
    }

    /**
     *  幸运抽奖规则弹窗
     */
    fun Activity?.showLuckRuleDialog(): Activity? {
        // Uses ADDialogStyle, unlike the home rules dialog, which uses NewADDialogStyle.
        val mDialog = Dialog(this, R.style.ADDialogStyle)

        val inflater = LayoutInflater.from(this)

        val luckDialogLayout = DialogLayoutEnum.getLuckRuleDialog(this?.packageName)

        val view = inflater.inflate(luckDialogLayout, null)
        //获取关闭按钮
        val btnClose = view.findViewById<TextView>(R.id.tv_button)

        //注册点击监听
        ClickUtil.clickNoRepeat(btnClose) {
            mDialog.dismiss()
        }

        if (this != null) {
            mDialog.setContentView(view)
            // The text comes entirely from the layout. The code only wires the close button and
            // the show listener.
            mDialog.setOnShowListener(FullScreenShowListener7(mDialog, view))
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.show()
        }
        return this
    }

    /**
     *  隐私协议弹窗
     *  @param canRefuse 为false时拒绝按钮显示为“退出”
     */
    @SuppressLint("InflateParams")
    fun Activity?.showNewAgreementDialog(canRefuse: Boolean = true,
        onOK: () -> Unit = {},
        onExit: () -> Unit = {}

    ) {
        // Returns Unit, unlike most functions here, so it cannot be chained. It does not record
        // consent; that is left to onOK.
        val agreementDialogLayout = DialogLayoutEnum.getNewAgreementDialog(this?.packageName)

        val mDialog = Dialog(this, R.style.NewADDialogStyle)

        val inflater = LayoutInflater.from(this)

        val view = inflater.inflate(agreementDialogLayout, null)

        val tvSevice = view.findViewById<TextView>(R.id.tv_xieyi)

        val tvNotSelect = view.findViewById<TextView>(R.id.tv_not_allow)

        val tvSelect = view.findViewById<TextView>(R.id.tv_allow)
        //不可拒绝隐私政策
        if (!canRefuse) {
            // Only the label changes when refusal is not allowed. The click still runs onExit and
            // then dismisses.
            tvNotSelect.text = "退出"
        }
        // Accept runs onOK before dismiss.
        ClickUtil.clickNoRepeat(tvSelect) {
            onOK.invoke()
            mDialog.dismiss()
        }

        // Span offsets below are character indexes into this exact string: 《服务条款》 spans 22 to 27
        // and 《隐私政策》 spans 29 to 34. Editing the wording means recomputing them.
        val mString = "您点击“同意”，即表示已充分阅读并理解我们的《服务条款》和《隐私政策》"
        val builder = SpannableStringBuilder(mString)

        //服务协议+隐私政策
        val spanSevice = ServiceTermSpan(this@showNewAgreementDialog)
        val spanPrivacy = PrivacyAgreementSpan(this@showNewAgreementDialog)

        //设置部分文字点击事件
        builder.setSpan(spanSevice, 22, 28, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(spanPrivacy, 29, 35, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is what routes touches on this text to the click spans set on it.
        // Without it, the two terms links would not respond.
        tvSevice.movementMethod = LinkMovementMethod.getInstance()
        tvSevice.text = builder

        ClickUtil.clickNoRepeat(tvNotSelect) {
            onExit.invoke()
            mDialog.dismiss()
        }

        if (this != null) {
            mDialog.setContentView(view)
            mDialog.setOnShowListener(FullScreenShowListener2(mDialog, view))
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.setCancelable(false)
            mDialog.show()
        }
    }

    /**
     * 启动隐私政策弹窗
     */
    @SuppressLint("InflateParams")
    fun Activity?.showAgreementDialog(
        onOK: () -> Unit
    ): Activity? {

        // The startup consent variant. Unlike showNewAgreementDialog, it stores consent through
        // DataUtil and passes onOK into the link spans.
        val agreementDialogLayout = DialogLayoutEnum.getAgreementDialog(this?.packageName)

        val mDialog = Dialog(this, R.style.NewADDialogStyle)

        val inflater = LayoutInflater.from(this)

        val view = inflater.inflate(agreementDialogLayout, null)

        val tvSevice = view.findViewById<TextView>(R.id.tv_xieyi)

        val tvNotSelect = view.findViewById<TextView>(R.id.tv_not_allow)

        val tvSelect = view.findViewById<TextView>(R.id.tv_allow)

        ClickUtil.clickNoRepeat(tvSelect) {
            // Consent is persisted before onOK runs, so code in the callback already sees it set.
            DataUtil.setPrivacyPolicy(true)
            onOK.invoke()
            mDialog.dismiss()
        }

        val mString = "您点击“同意”，即表示已充分阅读并理解我们的《服务条款》和《隐私政策》"
        // A SpannableString works here because the text is only marked, never edited. It uses the
        // same offsets as the builder version above.
        val builder = SpannableString(mString)

        //服务协议+隐私政策
        val spanSevice = ServiceTermSpan2(this, onOK)
        // Both spans are given the Activity and onOK.
        val spanPrivacy = PrivacyPolicySpan(this, onOK)

        //设置部分文字点击事件
        builder.setSpan(spanSevice, 22, 28, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(spanPrivacy, 29, 35, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        tvSevice.movementMethod = LinkMovementMethod.getInstance()
        tvSevice.text = builder

        ClickUtil.clickNoRepeat(tvNotSelect) {
            // Refusing only dismisses: no callback runs and no flag is stored.
            mDialog.dismiss()
        }

        if (this != null) {
            mDialog.setContentView(view)
            mDialog.setOnShowListener(FullScreenShowListener10(mDialog, view))
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.setCancelable(false)
            mDialog.show()
        }

        return this
    }

    /**
     * 隐私协议二次确认弹窗
     */
    fun Activity?.showAgreementConfirmDialog(
        onOK: () -> Unit,
        onClose: () -> Unit
    ): Unit {

        // Second confirmation. Agreeing stores the consent flag just like showAgreementDialog's
        // accept button.
        val confirmDialogLayout = DialogLayoutEnum.getNewAgreementConfirmDialog(this?.packageName)

        val mDialog = Dialog(this, R.style.NewADDialogStyle)

        val inflater = LayoutInflater.from(this)

        val view = inflater.inflate(confirmDialogLayout, null)

        val tvOk = view.findViewById<TextView>(R.id.tv_allow)
        val tvClose = view.findViewById<TextView>(R.id.tv_close)


        ClickUtil.clickNoRepeat(tvOk) {
            // Consent is saved before onOK, and onClose runs without touching the flag.
            DataUtil.setPrivacyPolicy(true)
            onOK.invoke()
            mDialog.dismiss()
        }

        ClickUtil.clickNoRepeat(tvClose) {
            onClose.invoke()
            mDialog.dismiss()
        }

        if (this != null) {
            mDialog.setContentView(view)
            // Not cancellable by back or outside touch, so the user must choose one of the two
            // buttons.
            mDialog.setOnShowListener(AgreementConfirmShowListener(mDialog, view))
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.setCancelable(false)
            mDialog.show()
        }
    }

    /**
     * 成语答题结果弹窗
     * @param idiomOne 第一个成语
     * @param idiomTwo 第二个成语
     * @param data 答题结果，包含奖励、释义和出处
     * @param onOK 领取奖励的回调
     * @param onCancel 关闭或进入下一关的回调
     */
    @SuppressLint("SetTextI18n")
    fun showIdiomAnswerDialog(
        idiomOne: String,
        idiomTwo: String,
        data: IdiomAnswerResult,
        activity: Activity?,
        onOK: () -> Unit,
        onCancel: () -> Unit
    ): Activity? {
        //自定义dialog
        val mDialog = Dialog(activity, R.style.RemoveRedDialog)

        // The idiom result dialog takes the Activity as a parameter instead of as a receiver, and
        // uses RemoveRedDialog.
        val inflater = LayoutInflater.from(activity)

        val idiomDialogLayout = DialogLayoutEnum.getIdiomRewardDialog(activity?.packageName)

        val view = inflater.inflate(idiomDialogLayout, null)

        //标题
        val ivTvTitle = view.findViewById<ImageView>(R.id.iv_title)
        //点击x关闭
        val rlClose = view.findViewById<ImageView>(R.id.iv_close)
        //获得的金币
        val tvGetGold = view.findViewById<StrokeTextView>(R.id.tv_get_gold)
        //第一个成语
        val tvText1 = view.findViewById<TextView>(R.id.tv_text1)
        //第二个成语
        val tvText2 = view.findViewById<TextView>(R.id.tv_text2)
        //释义
        val tvDes = view.findViewById<TextView>(R.id.tv_des)
        //查看详情
        val tvSeaDetail = view.findViewById<TextView>(R.id.tv_sea_detaile)
        //翻倍领取按钮
        val ivButton = view.findViewById<ImageView>(R.id.iv_button)
        val ivX2 = view.findViewById<ImageView>(R.id.iv_pop_double)
        //下一关标识
        val tvNext = view.findViewById<TextView>(R.id.tv_nxt)
        val tvChuChu = view.findViewById<TextView>(R.id.tv_source)
        //广告容器
        val adContent = view.findViewById<FrameLayout>(R.id.fl_ad_content)


        //查看详情加下划线
        val paint: TextPaint = tvSeaDetail.getPaint()
        // Paint.setFlags replaces the whole flag set with only the underline flag, rather than
        // adding to the existing flags.
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG)


        // status 1 means a correct answer. Any other value is treated as a failure.
        if (data.status == 1) {
            //答题成功
            ivTvTitle.setImageResource(R.drawable.icon_idiom_title_success)
            tvGetGold.visibility = View.VISIBLE
            // For example, a reward of 50 gold shows "+50金币".
            tvGetGold.text = "+" + "${data.reward.gold}金币"

            // doubleFlag 1 shows the double button and badge right away. Any other value hides the
            // button, badge and next label at first.
            val puzzleAdapter = data.reward.doubleFlag
            //可翻倍时展示双倍按钮
            if (puzzleAdapter == 1) {
                ivButton.setImageResource(R.drawable.icon_idiom_dialog_double_button)
                ivX2.visibility = View.VISIBLE
                ivButton.visibility = View.VISIBLE
            } else {
                ivButton.setImageResource(R.drawable.icon_idiom_dialog_next_button)
                tvNext.visibility = View.GONE
                ivX2.visibility = View.GONE
                ivButton.visibility = View.GONE
            }

            // With doubleFlag not 1, the button is hidden now but revealed after 1200 ms with the
            // next-level image. Tapping it then calls onCancel and dismisses, the same as tvNext.
            ClickUtil.clickNoRepeat(ivButton) {
                if (puzzleAdapter != 1) {
                    //不可翻倍：直接进入下一关
                    onCancel.invoke()
                    mDialog.dismiss()
                    return@clickNoRepeat
                }
                // Only the doubling path tries the interstitial and then the video.
                activity.showDoubleInsertAd()

                //看视频领取
                activity.showVideo(strategy = 5, onSuccessCall = {
                    mDialog.dismiss()
                },
                    onFailCall = {
                        onOK.invoke()
                        mDialog.dismiss()
                    },
                    onVideoCloseCall = {
                        onOK.invoke()
                        mDialog.dismiss()
                    }, onVideoSkipCall = {
                        onOK.invoke()
                        mDialog.dismiss()
                    })
            }

            // tvNext moves to the next level with the same onCancel-then-dismiss as the non-double
            // button.
            ClickUtil.clickNoRepeat(tvNext) {
                //下一关
                onCancel.invoke()
                mDialog.dismiss()
            }

        } else {
            //答题失败
            ivTvTitle.setImageResource(R.drawable.icon_idiom_title_fail)
            ivButton.visibility = View.GONE
            // INVISIBLE rather than GONE, so the gold label keeps its space in the failed layout.
            tvGetGold.visibility = View.INVISIBLE
            ivX2.visibility = View.GONE
            tvNext.visibility = View.GONE

            ivButton.setImageResource(R.drawable.icon_idiom_dialog_next_button)

            // On failure the button only moves on, once the delayed reveal makes it visible.
            ClickUtil.clickNoRepeat(ivButton) {
                onCancel.invoke()
                mDialog.dismiss()
            }

        }

        //延迟展示按钮
        tvSeaDetail.postDelayed({
            tvNext.visibility = View.VISIBLE
            ivButton.visibility = View.VISIBLE
            rlClose.visibility = View.VISIBLE
        }, 1200)


        //点击查看详情展示出处
        ClickUtil.clickNoRepeat(tvSeaDetail) {
            // The source text stays hidden until details is tapped. Nothing here hides it again.
            tvChuChu.visibility = View.VISIBLE
        }
        ClickUtil.clickNoRepeat(rlClose) {
            mDialog.dismiss()
            onCancel.invoke()
        }

        tvText1.text = idiomOne
        tvText2.text = idiomTwo

        // Both idiom tabs set this same explanation and source. Only their selected states differ.
        tvDes.text = Html.fromHtml("<b><font>释义：</font></b>" + data.explanation)

        tvChuChu.setText(Html.fromHtml("<b><font>出处：</font></b>" + data.source))

        // The first idiom starts selected. The tab handlers below keep exactly one of the two
        // selected.
        tvText1.setSelected(true)

        ClickUtil.clickNoRepeat(tvText1) {
            tvText1.setSelected(true)
            tvText2.setSelected(false)
            tvDes.text = Html.fromHtml("<b><font>释义：</font></b>" + data.explanation)
            tvChuChu.setText(Html.fromHtml("<b><font>出处：</font></b>" + data.source))
        }

        ClickUtil.clickNoRepeat(tvText2) {
            tvText1.setSelected(false)
            tvText2.setSelected(true)
            tvDes.text = Html.fromHtml("<b><font>释义：</font></b>" + data.explanation)
            tvChuChu.setText(Html.fromHtml("<b><font>出处：</font></b>" + data.source))
        }


        // Feed ad for the coin slot, loaded without an AdSwitchManager check.
        if (activity != null) {
            //加载信息流广告
            AdBaseManager.getInstance().startAd(activity, AdIdBean.coinFeed, adContent)
        }

        if (activity != null) {
            mDialog.setContentView(view)
            mDialog.setOnShowListener(FullScreenShowListener8(mDialog, view))
            mDialog.setCanceledOnTouchOutside(false)
            // Not cancellable, so the delayed buttons and close icon are the only exits.
            mDialog.setCancelable(false)
            mDialog.show()
        }
        return activity
    }


    /**
     * 答题额外奖励弹窗
     *  data 当前额外奖励领取状态、idiomExtraRewardParams 额外奖励内容、
     *  onOK 成功领取后回调
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    fun showIdiomExtraRewardDialog(
        data: IdiomExtraRewardData,
        idiomExtraRewardParams: List<AppConfig.IdiomExtraRewardParams>,
        activity: Activity?,
        onOK: (Int) -> Unit = {},
        onCancel: () -> Unit = {}
    ): Activity? {
        //自定义dialog
        val mDialog = Dialog(activity, R.style.RemoveRedDialog)
        // A fixed layout. Each reward tier is inflated separately and appended to ll_content.
        val layoutView = LayoutInflater.from(activity).inflate(R.layout.dialog_idiom_extra_reward, null)

        //当前累计答对
        val tvTitle = layoutView.findViewById<TextView>(R.id.tv_title)
        //关闭图标
        val ivClose = layoutView.findViewById<ImageView>(R.id.iv_close)
        //按钮
        val tvButton = layoutView.findViewById<ImageView>(R.id.iv_button)
        //奖励列表容器
        val layoutChild = layoutView.findViewById<LinearLayout>(R.id.ll_content)
        if (activity != null) {
            // The count of correct answers comes from IdiomProgressUtil for the current user id.
            // It is read again for each tier below.
            tvTitle.text = "当前累计答对：${IdiomProgressUtil.getProgress(activity, UserInfoManager.getUserId(activity))}题"
        }
        //点击关闭按钮
        ClickUtil.clickNoRepeat(ivClose) {
            mDialog.dismiss()
            onCancel.invoke()
        }
        // The main button only closes, calling onCancel like the x icon.
        ClickUtil.clickNoRepeat(tvButton) {
            mDialog.dismiss()
            onCancel.invoke()
        }

        // s accumulates thresholds. For example, successGuessNum values 5, 10, 20 give cumulative
        // targets 5, 15, 35 for the three tiers.
        var s = 0
        // One tier per character of the status string. The params list is indexed at the same
        // position, so it needs at least as many entries as the string has characters, or the
        // lookup throws.
        data.idiomExtraRewardStatus.forEachIndexed { i: Int, _: Char ->
            s += idiomExtraRewardParams[i].successGuessNum
            val itemView = LayoutInflater.from(activity).inflate(R.layout.view_idiom_extra_reward, null)

            //当前任务
            val tvTitle = itemView.findViewById<TextView>(R.id.tv_title1)
            //任务奖励
            val tvGold = itemView.findViewById<TextView>(R.id.tv_gold_1)
            //按钮
            val tvButton = itemView.findViewById<TextView>(R.id.tv_button1)
            //进度条
            val pbProcess = itemView.findViewById<ProgressBar>(R.id.pb_motion_process1)

            if (activity != null) {
                //任务奖励金币
                tvGold.text = "+" + "${RewardCalculator.calculateGold(UserInfoManager.getInstance(activity).gold, UserInfoManager.getInstance(activity).isNewer, idiomExtraRewardParams[i].rewardPoint)}" + "金币"
            }

            // The character '1' marks a tier already claimed, shown with a full bar of 10 out of
            // 10.
            if (data.idiomExtraRewardStatus[i].toString() == "1") {
                //已领取
                tvTitle.text = "已完成"
                tvButton.text = "已领取"
                pbProcess.max = 10
                pbProcess.progress = 10
                tvButton.setTextColor(Color.parseColor("#C0B39F"))
                tvButton.setBackgroundResource(R.drawable.shape_idiom_dialog_extra_reward_button_gray)
            } else if (activity != null) {
                //未领取
                if (IdiomProgressUtil.getProgress(activity, UserInfoManager.getUserId(activity)) >= s) {
                    //可领取
                    tvTitle.text = "已完成"
                    tvButton.text = "领取"
                    tvButton.setTextColor(Color.parseColor("#FF2212"))
                    tvButton.setBackgroundResource(R.drawable.shape_idiom_dialog_extra_reward_button_red)
                    ClickUtil.clickNoRepeat(tvButton) {
                        // Claiming dismisses first and then reports rewardPoint. The row is
                        // restyled as claimed afterwards, even though the dialog is already
                        // closed.
                        mDialog.dismiss()
                        onOK.invoke(idiomExtraRewardParams[i].rewardPoint)
                        tvTitle.text = "已完成"
                        tvButton.text = "已领取"
                        tvButton.setTextColor(Color.parseColor("#C0B39F"))
                        tvButton.setBackgroundResource(R.drawable.shape_idiom_dialog_extra_reward_button_gray)
                    }
                    pbProcess.max = 10
                    pbProcess.progress = 10
                } else {
                    //未达成
                    tvButton.setTextColor(Color.parseColor("#C0B39F"))
                    // For example, progress 12 against target 15 shows "再答对3题".
                    tvTitle.text = "再答对" + (s - IdiomProgressUtil.getProgress(activity, UserInfoManager.getUserId(activity))) + "题"
                    tvButton.text = "未完成"
                    tvButton.setBackgroundResource(R.drawable.shape_idiom_dialog_extra_reward_button_gray)
                    pbProcess.max = idiomExtraRewardParams[i].successGuessNum
                    // That example gives a bar max of 10 and progress 10 - 3 = 7. A later tier
                    // with target 35 and size 20 would give 20 - 23 = -3, clamped to 0.
                    val curProgress = idiomExtraRewardParams[i].successGuessNum - (s - IdiomProgressUtil.getProgress(activity, UserInfoManager.getUserId(activity)))
                    //当前进度，不小于0
                    pbProcess.progress = if (curProgress < 0) 0 else curProgress
                }
            }

            //添加奖励项到布局
            layoutChild.addView(itemView)
        }



        if (activity != null) {
            mDialog.apply {
                setContentView(layoutView)
                // Shown only with a non-null Activity. With a null Activity, unclaimed rows are
                // also left with the layout's default text.
                setOnShowListener(FullScreenShowListener11(mDialog, layoutView))
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }
        }
        return activity
    }

    /**
     * 成语答题看视频提示弹窗
     */
    fun showIdiomVideoNoticeDialog(
        context: Activity?,
        onOK: () -> Unit = {},
        onCancel: () -> Unit = {}
    ): Activity? {

        //自定义dialog
        val mDialog = Dialog(context, R.style.RemoveRedDialog)

        // A fixed-layout prompt with two image buttons and no countdown or ad.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_idiom_prompt, null)

        val ivCancel = view.findViewById<ImageView>(R.id.iv_cancel)

        val ivVideo = view.findViewById<ImageView>(R.id.iv_video)

        ClickUtil.clickNoRepeat(ivCancel) {
            // Both buttons dismiss first and then run their callback.
            mDialog.dismiss()
            onCancel.invoke()
        }

        ClickUtil.clickNoRepeat(ivVideo) {
            mDialog.dismiss()
            onOK.invoke()
        }

        if (context != null) {
            mDialog.apply {
                setContentView(view)
                setOnShowListener(FullScreenShowListener9(mDialog, view))
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
            }
        }
        return context
    }

    /**
     * 达标赛报名成功弹窗
     * @param gold 领取的金币数量
     */
    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    fun showRaceDialog(
        gold: Int,
        activity: Activity?,
        onOK: () -> Unit
    ): Activity? {
        val mDialog = Dialog(activity, R.style.ADDialogStyle)

        val inflater = LayoutInflater.from(activity)

        // Layout for the race sign-up, chosen by package name.
        val raceDialogLayout = DialogLayoutEnum.getRaceDialog(activity?.packageName)

        val view = inflater.inflate(raceDialogLayout, null)

        val tvRaceIssue = view.findViewById<TextView>(R.id.tv_race_issue)
        val tvStep1Date = view.findViewById<TextView>(R.id.tv_step1_date)
        val tvStep2Date = view.findViewById<TextView>(R.id.tv_step2_date)
        val tvStep3Date = view.findViewById<TextView>(R.id.tv_step3_date)
        val tvStep4Date = view.findViewById<TextView>(R.id.tv_step4_date)
        val tvButton = view.findViewById<TextView>(R.id.tv_button)

        //期号按日期命名
        val format = SimpleDateFormat("MMdd")
        // day1 is tomorrow and day2 is the day after. Calendar.DATE addition rolls over month and
        // year ends.
        val day1 = Calendar.getInstance()
        day1.add(Calendar.DATE, 1)
        val day2 = Calendar.getInstance()
        day2.add(Calendar.DATE, 2)
        val preCalendar = Calendar.getInstance()
        // preCalendar is built the same way as day1, so the issue number is tomorrow's month and
        // day as four MMdd digits.
        preCalendar.add(Calendar.DATE, 1)

        tvRaceIssue.text = "成功报名" + format.format(preCalendar.time) + "期达标赛"
        // Step 1 is today, step 2 tomorrow at 00:00, step 3 tomorrow at 23:59, and step 4 the day
        // after at 00:00. All use the default locale and time zone.
        tvStep1Date.text = SimpleDateFormat("MM月dd日").format(Date()) + "(今天)"
        tvStep2Date.text = SimpleDateFormat("MM月dd日").format(day1.time) + "(00:00)"
        tvStep3Date.text = SimpleDateFormat("MM月dd日").format(day1.time) + "(23:59)"
        tvStep4Date.text = SimpleDateFormat("MM月dd日").format(day2.time) + "(00:00)"
        // For example, gold 500 reads "领取奖励500金币".
        tvButton.text = "领取奖励" + gold + "金币"
        // Uses a plain setOnClickListener instead of ClickUtil.clickNoRepeat. onOK runs before
        // dismiss.
        tvButton.setOnClickListener {
            onOK.invoke()
            mDialog.dismiss()
        }

        if (activity != null) {
            mDialog.setContentView(view)
            mDialog.setOnShowListener(RaceDialogShowListener(mDialog, view))
            mDialog.setCanceledOnTouchOutside(false)
            // Outside touch is off, but setCancelable is not called, so the back key can still
            // close it without running onOK.
            mDialog.show()
        }
        return activity
    }
}
