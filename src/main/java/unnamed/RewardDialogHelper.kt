/*
 * Builds and shows the app's modal dialogs for rewards, rules, login, exit and retry, each from a
 * new Dialog whose layout usually comes from PackageResources, keyed by the activity's package
 * name. Most functions follow one sequence: inflate a view, look up children by id, attach
 * handlers with setThrottledClick, make the window fill the screen in a show listener, then call
 * show(). No state is kept between calls. Results go back through the caller's lambdas. Some
 * handlers dismiss before calling back, while several onOK callbacks receive the still-open Dialog
 * and leave closing it to the caller. Ad-related dialogs check AdPreloadManager.isAdShowEnabled or
 * FeatureFlags and cast the activity to BaseActivity to load feed or interstitial ads.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.jallenia.base.R
import com.jallenia.base.data.bean.AppConfig
import com.jallenia.base.data.bean.IdiomExtraRewardBean
import com.jallenia.base.data.bean.SubmitAnswer
import com.jallenia.base.view.weight.RunHalfViewGroup
import com.jallenia.base.view.weight.StrokeTextView
import com.jallenia.walke.view.weight.CommonDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max

/**
 * The object has no fields, so every function is independent. Most return the activity passed in,
 * which allows chaining. showLoginDialog and showRetryDialog return the Dialog instead, so the
 * caller can dismiss it later.
 */
object RewardDialogHelper {

    // region 弹窗
    /**
     * 不允许/允许 二选一弹窗
     */
    fun showWithdrawConfirmDialog(
        activity: Activity,
        onOK: () -> Unit = {},
        onCancel: () -> Unit = {}
    ): Activity {
        // The dialog cannot be cancelled with back or an outside touch, so the two buttons below
        // are the only way to close it, and each one dismisses before its callback runs.
        val dialog = Dialog(activity, R.style.d)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(PackageResources.getWithdrawDialog(activity.packageName), null)

        val tvNotAllow = view.findViewById<TextView>(R.id.S)
        val tvAllow = view.findViewById<TextView>(R.id.A)

        tvAllow.setThrottledClick {
            dialog.dismiss()
            onOK.invoke()
        }
        tvNotAllow.setThrottledClick {
            dialog.dismiss()
            onCancel.invoke()
        }

        dialog.setContentView(view)
        // Resizing happens in the show listener, so the window is stretched to fill the screen
        // once it is displayed. Most dialogs below repeat this block.
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return activity
    }
    /**
     * This is the same two-button pattern as showWithdrawConfirmDialog, with a different layout
     * and a close button in place of the refusal. It returns Unit, so unlike its neighbours it
     * cannot be chained.
     */
    fun showAllowCloseDialog(
        activity: Activity,
        onOK: () -> Unit,
        onClose: () -> Unit
    ) {
        val resId = PackageResources.getAllowCloseDialogLayoutId(activity.packageName)
        val dialog = Dialog(activity, R.style.d)
        val view = LayoutInflater.from(activity).inflate(resId, null)
        val tvAllow = view.findViewById<TextView>(R.id.A)
        val tvClose = view.findViewById<TextView>(R.id.E)

        tvAllow.setThrottledClick {
            dialog.dismiss()
            onOK.invoke()
        }
        tvClose.setThrottledClick {
            dialog.dismiss()
            onClose.invoke()
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }
    /**
     * 金币奖励基础弹窗
     */
    @SuppressLint("SetTextI18n")
    fun showRewardDialog(
        activity: Activity,
        isAddAd: Boolean,
        totalPoint: Int,
        point: Int,
        money: Float,
        chip: Int = 0,
        onOK: (Dialog) -> Unit = {},
        onCancel: () -> Unit = {}
    ): Activity {
        // The doubling path depends on isAddAd and on the ad switch. Either flag being false gives
        // the plain "collect" path.
        val resId = PackageResources.getRewardDialogLayoutId(activity.packageName)
        val dialog = Dialog(activity, R.style.a)
        val view = LayoutInflater.from(activity).inflate(resId, null)

        val ivIcon = view.findViewById<ImageView>(R.id.i)
        val ivBadge = view.findViewById<ImageView>(R.id.r)
        val tvTitle = view.findViewById<TextView>(R.id.O)
        val tvButton = view.findViewById<TextView>(R.id.B)
        val tvRate = view.findViewById<TextView>(R.id.R)
        val tvCountdown = view.findViewById<TextView>(R.id.H)
        val ivClose = view.findViewById<ImageView>(R.id.h)
        val adContainer = view.findViewById<RunHalfViewGroup>(R.id.c)
        ViewUtil.prepare(view.findViewById<View>(R.id.j))

        // 倒计时
        val timer = Timer()
        // The counter starts at 4 because the first tick fires at once (delay 0) and decrements
        // before it checks. Ticks at 0 s, 1 s and 2 s show 3, 2 and 1. At 3 s the value reaches 0:
        // the close icon appears if the doubling path is active, the button becomes clickable, and
        // the timer stops.
        var countDown = 4
        val task = object : TimerTask() {
            override fun run() {
                // The TimerTask runs on the Timer's own thread. Posting to the UI thread keeps
                // every change to countDown and every view update on one thread.
                activity.runOnUiThread {
                    countDown -= 1
                    if (countDown <= 0) {
                        // The close icon is revealed only on the doubling path. On the plain path,
                        // the button is the only way out once it becomes clickable.
                        if (isAddAd && AdPreloadManager.isAdShowEnabled()) {
                            ViewUtils.show(ivClose)
                        }
                        tvButton.isClickable = true
                        timer.cancel()
                    } else if (countDown < 4) {
                        tvCountdown.text = countDown.toString()
                    }
                }
            }
        }
        timer.schedule(task, 0, 1000)
        // Both the task and the timer are cancelled, so no later tick touches the views after the
        // dialog is dismissed.
        ivClose.setThrottledClick {
            task.cancel()
            timer.cancel()
            dialog.dismiss()
            showInterstitialIfEnabled(activity)
            onCancel.invoke()
        }

        // A positive chip count switches to the phone-fragment variant. For example, chip = 3
        // shows the fragment icon and puts 3 in the title, and totalPoint is not shown. With chip
        // = 0 or less, the title shows totalPoint coins instead.
        val isHuawei = chip > 0
        if (isHuawei) {
            ivIcon.setImageResource(PackageResources.getCommonDialogHuaweiIcon(activity.packageName))
            tvTitle.text = Html.fromHtml(
                "恭喜获得<font color='#FFED54'>$chip</font>手机碎片"
            )
        } else {
            ivIcon.setImageResource(PackageResources.getCommonDialogGoldIcon(activity.packageName))
            tvTitle.text = Html.fromHtml(
                "恭喜获得<font color='#FFED54'>$totalPoint</font>金币"
            )
        }



        // Only the doubling path leaves the dialog open and passes it to onOK, so that caller must
        // dismiss it. The other path dismisses, shows an interstitial if the flag allows, and
        // calls onCancel. isAdShowEnabled is read again at tap time, so the result can differ from
        // the value used to style the button.
        tvButton.setThrottledClick {
            task.cancel()
            timer.cancel()
            val isAdEnabled = AdPreloadManager.isAdShowEnabled()
            if (isAddAd && isAdEnabled) {
                onOK.invoke(dialog)
            } else {
                dialog.dismiss()
                showInterstitialIfEnabled(activity)
                onCancel.invoke()
            }
        }

        // The button's look is chosen from the same condition the tap handler checks.
        if (isAddAd && AdPreloadManager.isAdShowEnabled()) {
            tvButton.text = "奖励翻倍"
            ivBadge.visibility = View.VISIBLE
            ViewUtil.highlight(tvButton)
            tvButton.setBackgroundResource(PackageResources.getSignDialogButton(activity.packageName))
        } else {
            tvButton.setBackgroundResource(R.drawable.i)
            // This is set after the tap handler above is attached. The plain "collect" button
            // therefore stays unclickable until the countdown's last tick sets isClickable back to
            // true.
            tvButton.isClickable = false
            tvButton.text = "开心收下"
            ivBadge.visibility = View.GONE
        }

        // Shows point and money as passed in. For example, point 12000 and money 1.2 render as
        // 12000≈1.2元. Because money is a Float, it always prints with a decimal part.
        tvRate.text = "$point≈${money}元"
        // Pre-fills the first value the countdown writes, so the label is right before the first
        // tick reaches the UI thread.
        tvCountdown.text = "3"

        // 广告
        if (AdPreloadManager.isAdShowEnabled()) {
            (activity as BaseActivity<*, *>).loadFeedAd(adContainer)
        } else {
            // With ads on, the branch above requires the activity to be a BaseActivity, or the
            // cast throws ClassCastException. With ads off, the container is simply hidden.
            adContainer.visibility = View.GONE
        }

        // release runs on every dismissal, whichever button closed the dialog and whether or not
        // highlight was applied to the button.
        dialog.setOnDismissListener { ViewUtil.release(tvButton) }
        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return activity
    }
    /**
     * 视频激励弹窗
     */
    @SuppressLint("SetTextI18n")
    fun showVideoRewardDialog(
        activity: Activity,
        onOK: (Dialog) -> Unit,
        onCancel: () -> Unit
    ): Activity {
        // The dialog cannot be cancelled and its close icon only appears after 3000 ms. Until then
        // the only action is tapping the container.
        val resId = PackageResources.getVideoRewardDialogLayoutId(activity.packageName)
        val dialog = Dialog(activity, R.style.d)
        val view = LayoutInflater.from(activity).inflate(resId, null)

        val tvRewardTitle = view.findViewById<TextView>(R.id.Q)
        val tvVideoHint = view.findViewById<TextView>(R.id.B)
        val ivBadge = view.findViewById<ImageView>(R.id.r)
        val ivClose = view.findViewById<ImageView>(R.id.h)
        val layoutContainer = view.findViewById<RelativeLayout>(R.id.w)

        // The reveal is posted on the inflated view, so it runs on the UI thread 3000 ms after
        // this call.
        view.postDelayed({
            ViewUtils.show(ivClose)
        }, 3000L)

        tvRewardTitle.text = TextProvider.getRewardAmount()
        ViewUtil.highlight(tvVideoHint)
        // The hint repeats the reward amount from the title line, so getRewardAmount is called
        // once for each text.
        tvVideoHint.text = "观看视频 再领" + TextProvider.getRewardAmount() + "元现金"
        ivBadge.visibility = View.VISIBLE

        ivClose.setThrottledClick {
            dialog.dismiss()
            onCancel.invoke()
        }
        // Tapping the container passes the open dialog to onOK without dismissing it. Closing it,
        // for example after a video, is the caller's job.
        layoutContainer.setThrottledClick {
            onOK.invoke(dialog)
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Pairs with the highlight applied to the hint above, and runs however the dialog was
        // dismissed.
        dialog.setOnDismissListener { ViewUtil.release(tvVideoHint) }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return activity
    }
    /**
     * 双倍模式弹窗
     */
    fun showDoubleModeDialog(
        activity: Activity,
        onOK: (Dialog) -> Unit,
        onCancel: () -> Unit
    ): Activity {
        // Three controls close or continue: close and "pure mode" both end in onCancel, and only
        // "enable double" keeps the dialog open and passes it to onOK.
        val dialog = Dialog(activity, R.style.d)
        val view = LayoutInflater.from(activity).inflate(PackageResources.getDoubleNoticeDialog(activity.packageName), null)

        val tvHint = view.findViewById<TextView>(R.id.U)
        val ivClose = view.findViewById<ImageView>(R.id.h)
        val layoutContent = view.findViewById<LinearLayout>(R.id.u)
        val tvPureMode = view.findViewById<TextView>(R.id.F)
        val tvContinueOpen = view.findViewById<TextView>(R.id.G)

        view.findViewById<TextView>(R.id.I).text = Html.fromHtml(
            "双倍模式——看视频开启，<font color='#e6454a'>可获得双倍奖励</font>"
        )
        tvPureMode.text = "纯净模式"
        tvContinueOpen.text = "开启双倍"

        // The layout holds both a content block and a hint. This dialog shows the content block
        // and removes the hint from the layout.
        layoutContent.visibility = View.VISIBLE
        tvHint.visibility = View.GONE

        ivClose.setThrottledClick {
            dialog.dismiss()
            onCancel.invoke()
        }
        // Choosing pure mode behaves exactly like the close icon: dismiss, then onCancel.
        tvPureMode.setThrottledClick {
            dialog.dismiss()
            onCancel.invoke()
        }
        // The dialog is not dismissed here, so the caller of onOK decides when it closes.
        tvContinueOpen.setThrottledClick {
            onOK.invoke(dialog)
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return activity
    }
    /**
     * Shows fixed rule text with no callbacks, and its single button only dismisses. Unlike most
     * dialogs here it stays cancelable, so the back key closes it too.
     */
    fun showHomeRuleDialog(activity: Activity): Activity {
        val dialog = Dialog(activity, R.style.d)
        val view = LayoutInflater.from(activity).inflate(PackageResources.getHomeRuleDialog(activity.packageName), null)

        val tvButton = view.findViewById<TextView>(R.id.B)
        val tvRuleUser = view.findViewById<TextView>(R.id.J)
        val tvRuleTask = view.findViewById<TextView>(R.id.K)
        val tvRuleInvite = view.findViewById<TextView>(R.id.L)
        val tvRuleLuck = view.findViewById<TextView>(R.id.M)

        // The font tags colour only each rule's bracketed heading; the rest of the sentence keeps
        // the TextView's own colour.
        tvRuleUser.text = Html.fromHtml(
            "<font color='#333333'>【走路赚钱】</font>用户每天运动产生的步数可以兑换金币，金币可以在APP中提现，10000金币=1元现金。" +
                    "当日步数每天24:00清零，当日不兑换则失效。每日登陆频率越高，步数统计更准确。"
        )
        tvRuleTask.text = Html.fromHtml(
            "<font color='#333333'>【做任务赚钱】</font>参加APP内的任务、活动，观看趣味视频，每天可获得大量金币奖励，玩得越多，赚得越多。"
        )
        tvRuleInvite.text = Html.fromHtml(
            "<font color='#333333'>【邀请好友赚钱】</font>邀请新用户成功提现，并在赚金币页面填写邀请人的邀请码，邀请人即可获得大额现金奖励。"
        )
        tvRuleLuck.text = Html.fromHtml(
            "<font color='#333333'>【幸运奖励】</font>每天会根据用户使用APP内功能的频次和时长，产生额外奖励，使用频繁的用户将有更大机率在抽奖中获得手机、现金奖励。"
        )

        tvButton.setThrottledClick { dialog.dismiss() }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return activity
    }

    //endregion

    // region 成语

    /**
     * 成语答题结果弹窗
     */
    @SuppressLint("SetTextI18n")
    fun showIdiomResultDialog(
        idiomOne: String,
        idiomTwo: String,
        data: SubmitAnswer,
        activity: Activity,
        ad: GMNativeAd?,
        onOK: () -> Unit,
        onCancel: () -> Unit
    ): Activity {
        // The dialog is not cancelable. Its close icon and secondary controls appear only after
        // the 1200 ms delay set further down.
        val dialog = Dialog(activity, R.style.f)
        val view = LayoutInflater.from(activity).inflate(PackageResources.getIdiomRewardDialog(activity.packageName), null)

        val ivTitle = view.findViewById<ImageView>(R.id.n)
        val ivClose = view.findViewById<ImageView>(R.id.h)
        val tvScore = view.findViewById<StrokeTextView>(R.id.N)
        val tvIdiomOne = view.findViewById<TextView>(R.id.h0)
        val tvIdiomTwo = view.findViewById<TextView>(R.id.i0)
        val tvMeaning = view.findViewById<TextView>(R.id.I)
        val tvSeaDetail = view.findViewById<TextView>(R.id.X)
        val ivButton = view.findViewById<ImageView>(R.id.f)
        val ivDoubleBadge = view.findViewById<ImageView>(R.id.l)
        val tvNext = view.findViewById<TextView>(R.id.V)
        val tvSource = view.findViewById<TextView>(R.id.c0)
        val adContainer = view.findViewById<FrameLayout>(R.id.c)

        // The underline flag is added to the existing paint flags, keeping anti-aliasing and the rest.
        tvSeaDetail.paint.flags = tvSeaDetail.paint.flags or Paint.UNDERLINE_TEXT_FLAG

        // success == 1 marks a correct answer, and any other value takes the failure branch.
        // Within success, accessDoublePoint == 1 shows the doubling image, its badge and the
        // button. Otherwise the button starts hidden and "next" is removed.
        if (data.success == 1) {
            ivTitle.setImageResource(PackageResources.getIdiomTitleSuccessImg(activity.packageName))
            tvScore.visibility = View.VISIBLE
            tvScore.text = "+" + data.pointInfo.receivePoint + "金币"
            if (data.pointInfo.accessDoublePoint == 1) {
                ivButton.setImageResource(PackageResources.getIdiomDoubleButtonImg(activity.packageName))
                ivDoubleBadge.visibility = View.VISIBLE
                ivButton.visibility = View.VISIBLE
            } else {
                ivButton.setImageResource(PackageResources.getIdiomNextButtonImg(activity.packageName))
                tvNext.visibility = View.GONE
                ivDoubleBadge.visibility = View.GONE
                ivButton.visibility = View.GONE
            }
            // The handler checks accessDoublePoint again when tapped, rather than relying on the
            // image chosen above. A value of 1 calls onOK; anything else shows an interstitial if
            // allowed and calls onCancel.
            ivButton.setThrottledClick {
                dialog.dismiss()
                if (data.pointInfo.accessDoublePoint == 1) {
                    onOK.invoke()
                } else {
                    showInterstitialIfEnabled(activity)
                    onCancel.invoke()
                }
            }
            tvNext.setThrottledClick {
                dialog.dismiss()
                showInterstitialIfEnabled(activity)
                onCancel.invoke()
            }
        } else {
            // On failure the score is made INVISIBLE rather than GONE, so it still takes up its
            // space in the layout.
            ivTitle.setImageResource(PackageResources.getIdiomTitleFailImg(activity.packageName))
            ivButton.visibility = View.GONE
            tvScore.visibility = View.INVISIBLE
            ivDoubleBadge.visibility = View.GONE
            tvNext.visibility = View.GONE

            ivButton.setImageResource(PackageResources.getIdiomNextButtonImg(activity.packageName))
            ivButton.setThrottledClick {
                dialog.dismiss()
                showInterstitialIfEnabled(activity)
                onCancel.invoke()
            }
        }
        // After 1200 ms the delayed controls appear. With doubling, the "next" text is shown.
        // Without doubling, or on failure, the main button is shown. The close icon appears in
        // every case.
        tvSeaDetail.postDelayed({
            if (data.success == 1) {
                if (data.pointInfo.accessDoublePoint == 1) {
                    tvNext.visibility = View.VISIBLE
                } else {
                    ivButton.visibility = View.VISIBLE
                }
            } else {
                ivButton.visibility = View.VISIBLE
            }
            ivClose.visibility = View.VISIBLE
        }, 1200)
        // Tapping the underlined detail link swaps it for the source text. Nothing here makes the
        // link visible again while the dialog is open.
        tvSeaDetail.setThrottledClick {
            tvSource.visibility = View.VISIBLE
            tvSeaDetail.visibility = View.GONE
        }
        ivClose.setThrottledClick {
            dialog.dismiss()
            showInterstitialIfEnabled(activity)
            onCancel.invoke()
        }

        // Idiom one starts selected, so the meaning and source first show its fields from data.
        tvIdiomOne.text = idiomOne
        tvIdiomTwo.text = idiomTwo
        tvMeaning.text = Html.fromHtml("<b><font>释义：</font></b>" + data.idiomOneDesc)
        tvSource.text = Html.fromHtml("<b><font>出处：</font></b>" + data.idiomOneSource)
        tvIdiomOne.isSelected = true

        // The two idiom tabs work as a pair. Selecting one clears the other and rewrites the
        // meaning and source from the matching fields of data.
        tvIdiomOne.setThrottledClick {
            tvIdiomTwo.isSelected = false
            tvIdiomOne.isSelected = true
            tvMeaning.text = Html.fromHtml("<b><font>释义：</font></b>" + data.idiomOneDesc)
            tvSource.text = Html.fromHtml("<b><font>出处：</font></b>" + data.idiomOneSource)
        }
        tvIdiomTwo.setThrottledClick {
            tvIdiomOne.isSelected = false
            tvIdiomTwo.isSelected = true
            tvMeaning.text = Html.fromHtml("<b><font>释义：</font></b>" + data.idiomTwoDesc)
            tvSource.text = Html.fromHtml("<b><font>出处：</font></b>" + data.idiomTwoSource)
        }

        // The ad view is detached from any earlier parent first, because a View can have only one
        // parent and addView throws IllegalStateException if it still has one. The safe calls let
        // a layout without the container skip the ad.
        if (ad != null) {
            adContainer?.removeAllViews()
            ViewUtils.removeFromParent(ad.expressView)
            adContainer?.addView(ad.expressView)
            if (adContainer != null) {
                ViewUtils.show(adContainer)
            }
        }

        // This runs after the branch above, so with ads off it overrides the visibility set there.
        // The 1200 ms reveal runs later still and applies its own rules.
        if (!AdPreloadManager.isAdShowEnabled()) {
            ivButton.visibility = View.GONE
            ivDoubleBadge.visibility = View.GONE
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return activity
    }
    /**
     * Shows one row per character of data.idiomExtraRewardStatus. Each row's threshold is the
     * running sum of successGuessNum across idiomExtraRewardParams, compared with the stored
     * correct-answer count for the current user.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    fun showIdiomExtraRewardDialog(
        data: IdiomExtraRewardBean,
        idiomExtraRewardParams: List<AppConfig.IdiomExtraRewardParams>,
        activity: Activity,
        onOK: (Int) -> Unit = {},
        onCancel: () -> Unit = {}
    ): Activity {
        val dialog = Dialog(activity, R.style.f)
        val view = LayoutInflater.from(activity).inflate(PackageResources.getIdiomExtraRewardDialog(activity.packageName), null)

        val tvProgressTitle = view.findViewById<TextView>(R.id.j0)
        val ivClose = view.findViewById<ImageView>(R.id.h)
        val ivButton = view.findViewById<ImageView>(R.id.f)
        val rewardList = view.findViewById<LinearLayout>(R.id.t)

        // The count comes from AdCacheManager, keyed by the current user id, and the same lookup
        // is repeated for each row below.
        tvProgressTitle.text = "当前累计答对：${AdCacheManager.getAnswerCount(activity, UserStore.getUserId(activity))}题"

        ivClose.setThrottledClick {
            dialog.dismiss()
            onCancel.invoke()
        }
        // The close icon and the bottom button both just dismiss and call onCancel. Rewards are
        // claimed only through a row's own action.
        ivButton.setThrottledClick {
            dialog.dismiss()
            onCancel.invoke()
        }


        // Thresholds add up across rows. With successGuessNum 5 then 10, row 0 needs 5 correct
        // answers and row 1 needs 15.
        var totalNeed = 0
        for (i in 0 until data.idiomExtraRewardStatus.length) {
            // idiomExtraRewardParams needs at least as many entries as the status string has
            // characters, or this index throws IndexOutOfBoundsException.
            val param = idiomExtraRewardParams[i]
            totalNeed += param.successGuessNum
            val item = LayoutInflater.from(activity).inflate(R.layout.y0, null)

            val tvStatus = item.findViewById<TextView>(R.id.k0)
            val tvReward = item.findViewById<TextView>(R.id.P)
            val tvAction = item.findViewById<TextView>(R.id.C)
            val progress = item.findViewById<ProgressBar>(R.id.v)

            tvReward.text = "+" +
                    PointCalculator.calculatePoints(
                        UserStore.getUserInfo(activity).point,
                        UserStore.getUserInfo(activity).startDoublePoint,
                        param.rewardPoint
                    ) + "金币"

            // A '1' at position i means that reward has already been claimed. The row shows a full
            // bar and gets no handler.
            if (data.idiomExtraRewardStatus[i].toString() == "1") {
                tvStatus.text = "已完成"
                tvAction.text = "已领取"
                progress.max = 10
                progress.progress = 10
                tvAction.setTextColor(Color.parseColor("#C0B39F"))
                tvAction.setBackgroundResource(R.drawable.C)
            } else {
                val doneCount = AdCacheManager.getAnswerCount(activity, UserStore.getUserId(activity))
                // The threshold is reached but the reward is unclaimed. Only these rows get a
                // handler, which dismisses and passes the row index i to onOK.
                if (doneCount >= totalNeed) {
                    tvStatus.text = "已完成"
                    tvAction.text = "领取"
                    tvAction.setTextColor(Color.parseColor("#FF2212"))
                    tvAction.setBackgroundResource(R.drawable.D)
                    tvAction.setThrottledClick {
                        dialog.dismiss()
                        onOK.invoke(i)
                    }
                    progress.max = 10
                    progress.progress = 10
                } else {
                    tvAction.setTextColor(Color.parseColor("#C0B39F"))
                    // Example with thresholds 5 and 15 and 8 correct answers: row 1 is short by 15
                    // - 8 = 7, so it reads 再答对7题.
                    tvStatus.text = "再答对" + (totalNeed - AdCacheManager.getAnswerCount(activity, UserStore.getUserId(activity))) + "题"
                    tvAction.text = "未完成"
                    tvAction.setBackgroundResource(R.drawable.C)
                    // The bar measures progress within this row's own step. In the example above,
                    // max is 10 and progress is max(0, 10 - 7) = 3. With only 2 answers the value
                    // would be 10 - 13, which is clamped to 0.
                    progress.max = param.successGuessNum
                    progress.progress = max(0, param.successGuessNum - (totalNeed - AdCacheManager.getAnswerCount(activity, UserStore.getUserId(activity))))
                }
            }
            rewardList.addView(item)
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return activity
    }
    /**
     * Uses a fixed layout instead of a PackageResources lookup. Both buttons dismiss before their
     * callback, and the dialog cannot be cancelled otherwise.
     */
    fun showRewardVideoDialog(
        activity: Activity,
        onOK: () -> Unit = {},
        onCancel: () -> Unit = {}
    ): Activity {
        val dialog = Dialog(activity, R.style.f)
        val view = LayoutInflater.from(activity).inflate(R.layout.r, null)

        val ivCancel = view.findViewById<ImageView>(R.id.g)
        val ivVideo = view.findViewById<ImageView>(R.id.p)

        ivCancel.setThrottledClick {
            dialog.dismiss()
            onCancel.invoke()
        }
        ivVideo.setThrottledClick {
            dialog.dismiss()
            onOK.invoke()
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return activity
    }

    /**
     * 若配置允许，则触发插屏广告
     */
    fun showInterstitialIfEnabled(activity: Activity?) {
        // When the flag is on, activity must be a non-null BaseActivity or the cast throws. When
        // the flag is off, the argument is never touched, so null is accepted.
        if (FeatureFlags.isInterstitialAdEnabled()) {
            (activity as BaseActivity<*, *>).startInterstitial()
        }
    }

    // endregion

    // region 其他弹窗

    fun showInviteCodeDialog(
        activity: Activity,
        onOK: (dialog: Dialog, code: String) -> Unit
    ): Activity {
        // The dialog stays cancelable, so the back key and the close icon both dismiss without
        // calling onOK.
        val dialog = Dialog(activity, R.style.d)
        val view = LayoutInflater.from(activity).inflate(PackageResources.getInviteCodeDialog(activity.packageName), null)

        val etInviteCode = view.findViewById<EditText>(R.id.b)
        val rlSubmit = view.findViewById<RelativeLayout>(R.id.x)
        val ivClose = view.findViewById<ImageView>(R.id.h)

        rlSubmit.setThrottledClick {
            // A blank code shows a toast and keeps the dialog open. The dialog is not dismissed
            // here, so closing it on success or failure is up to onOK.
            val code = etInviteCode.text?.toString()?.trim()
            if (code.isNullOrEmpty()) {
                ToastUtil.show("您还没有填写邀请码")
                return@setThrottledClick
            }
            onOK(dialog, code)
        }
        ivClose.setThrottledClick {
            dialog.dismiss()
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return activity
    }

    /**
     * A rules dialog with no callbacks. Its button and the back key both just dismiss it.
     */
    fun showLuckRuleDialog(activity: Activity): Activity {
        val dialog = Dialog(activity, R.style.a)
        val view = LayoutInflater.from(activity).inflate(PackageResources.getLuckRuleDialog(activity.packageName), null)

        val tvButton = view.findViewById<TextView>(R.id.B)
        tvButton.setThrottledClick { dialog.dismiss() }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return activity
    }

    /**
     * Takes a plain Context instead of an Activity, uses DimmedDialog, and returns it so the
     * caller can close it from outside. There is no show listener, so the window keeps whatever
     * size DimmedDialog gives it.
     */
    fun showLoginDialog(
        context: Context,
        onLogin: () -> Unit
    ): Dialog {
        val dialog = DimmedDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.W, null)

        val tvButton = view.findViewById<TextView>(R.id.l0)
        val tvNotNowLogin = view.findViewById<TextView>(R.id.T)
        val ivClose = view.findViewById<ImageView>(R.id.h)

        // Only the login button calls onLogin; "not now" and close just dismiss.
        tvButton.setThrottledClick {
            onLogin.invoke()
            dialog.dismiss()
        }
        tvNotNowLogin.setThrottledClick {
            dialog.dismiss()
        }
        ivClose.setThrottledClick {
            dialog.dismiss()
        }

        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    /**
     * 退出弹窗
     */
    @SuppressLint("InflateParams")
    fun showExitDialog(
        activity: Activity,
        isAgreedPrivacy: Boolean = true,
        onOK: () -> Unit = {},
        onExit: () -> Unit = {}
    ) {
        // Not cancelable, so the two buttons are the only way to close it. onExit runs after the
        // refusal button in both privacy states.
        val resId = PackageResources.getExitDialogLayoutId(activity.packageName)
        val dialog = Dialog(activity, R.style.d)
        val view = LayoutInflater.from(activity).inflate(resId, null)

        val tvMessage = view.findViewById<TextView>(R.id.m0)
        val tvNotAllow = view.findViewById<TextView>(R.id.S)
        val tvAllow = view.findViewById<TextView>(R.id.A)
        // When privacy has not been agreed, the refusal button reads 退出, and tapping it also
        // finishes the activity, as handled below.
        if (!isAgreedPrivacy) {
            tvNotAllow.text = "退出"
        }
        tvAllow.setThrottledClick {
            dialog.dismiss()
            onOK.invoke()
        }


        // The span offsets are char indexes into this exact string. 22 to 28 covers 《服务条款》 and 29
        // to 35 covers 《隐私政策》, book-title marks included, with 和 at 28 left out. Any change to the
        // wording means recomputing both ranges.
        val content = "您点击“同意”，即表示已充分阅读并理解我们的《服务条款》和《隐私政策》"
        val ss = SpannableStringBuilder(content).apply {
            setSpan(
                UserAgreementSpan(activity),
                22,
                28,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                PrivacyPolicySpan(activity),
                29,
                35,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // LinkMovementMethod makes the TextView pass taps in its text on to clickable spans.
        tvMessage.movementMethod = LinkMovementMethod.getInstance()
        tvMessage.text = ss

        // With privacy agreed, refusal only dismisses and calls onExit. Without it, the activity
        // is finished first, then the dialog is dismissed and onExit called.
        tvNotAllow.setThrottledClick {
            if (isAgreedPrivacy) {
                dialog.dismiss()
                onExit.invoke()
            } else {
                activity.finish()
                dialog.dismiss()
                onExit.invoke()
            }
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Same shape as showVideoRewardDialog: the close icon appears after 3000 ms, and tapping the
     * container passes the open dialog to onOK.
     */
    @SuppressLint("SetTextI18n")
    fun showFreeRewardDialog(
        activity: Activity,
        onOK: (Dialog) -> Unit,
        onCancel: () -> Unit
    ): Activity {
        val resId = PackageResources.getFreeRewardDialogLayoutId(activity.packageName)
        val dialog = Dialog(activity, R.style.d)
        val view = LayoutInflater.from(activity).inflate(resId, null)

        val ivBanner = view.findViewById<ImageView>(R.id.k)
        val ivClose = view.findViewById<ImageView>(R.id.h)
        val tvDesc = view.findViewById<TextView>(R.id.z)
        val rlContainer = view.findViewById<RelativeLayout>(R.id.w)

        view.postDelayed({
            ViewUtils.show(ivClose)
        }, 3000L)

        // Pairs with the release call in the dismiss listener below, which runs however the dialog
        // closes.
        ViewUtil.highlight(ivBanner)
        tvDesc.text = TextProvider.getRewardAmount()

        rlContainer.setThrottledClick {
            onOK.invoke(dialog)
        }

        ivClose.setThrottledClick {
            dialog.dismiss()
            onCancel.invoke()
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setOnDismissListener { ViewUtil.release(ivBanner) }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return activity
    }

    fun showTitleButtonDialog(
        activity: Activity,
        onOK: () -> Unit
    ): Activity {
        // Reuses the video reward layout with a different title source. The close icon and the
        // button both dismiss and call onOK, so the caller cannot tell which one was used.
        val resId = PackageResources.getVideoRewardDialogLayoutId(activity.packageName)
        val dialog = Dialog(activity, R.style.d)
        val view = LayoutInflater.from(activity).inflate(resId, null)

        val tvTitle = view.findViewById<TextView>(R.id.Q)
        val tvButton = view.findViewById<TextView>(R.id.B)
        val ivClose = view.findViewById<ImageView>(R.id.h)

        tvTitle.text = TextProvider.getRewardTitle()
        ViewUtil.highlight(tvButton)

        ivClose.setThrottledClick {
            dialog.dismiss()
            onOK.invoke()
        }
        tvButton.setThrottledClick {
            dialog.dismiss()
            onOK.invoke()
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setOnDismissListener { ViewUtil.release(tvButton) }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return activity
    }

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    fun showRaceDialog(
        howMuch: Int,
        activity: Activity,
        onOK: () -> Unit
    ): Activity {
        // The dialog stays cancelable, so the back key dismisses it without onOK.
        val dialog = Dialog(activity, R.style.a)
        val view = LayoutInflater.from(activity).inflate(PackageResources.getRaceDialog(activity.packageName), null)

        val tvTitle = view.findViewById<TextView>(R.id.W)
        val tvToday = view.findViewById<TextView>(R.id.d0)
        val tvStart = view.findViewById<TextView>(R.id.e0)
        val tvEnd = view.findViewById<TextView>(R.id.f0)
        val tvTomorrowStart = view.findViewById<TextView>(R.id.g0)
        val tvButton = view.findViewById<TextView>(R.id.B)

        // calendar and tomorrowCalendar are both one day ahead, and currentCalendar is two days
        // ahead. The title and the start and end lines therefore name the next day, and the last
        // line names the day after. All use the default locale and time zone.
        val sdf = SimpleDateFormat("MMdd")
        val calendar = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        val currentCalendar = Calendar.getInstance().apply { add(Calendar.DATE, 2) }
        val tomorrowCalendar = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        // The period label is the next day's month and day digits joined without a separator.
        tvTitle.text = "成功报名" + sdf.format(tomorrowCalendar.time) + "期达标赛"
        tvToday.text = SimpleDateFormat("MM月dd日").format(Date()) + "(今天)"
        tvStart.text = SimpleDateFormat("MM月dd日").format(calendar.time) + "(00:00)"
        tvEnd.text = SimpleDateFormat("MM月dd日").format(calendar.time) + "(23:59)"
        tvTomorrowStart.text = SimpleDateFormat("MM月dd日").format(currentCalendar.time) + "(00:00)"
        // howMuch goes into the label exactly as passed in, with no PointCalculator adjustment,
        // unlike showSelectDialog.
        tvButton.text = "领取奖励$howMuch" + "金币"

        tvButton.setOnClickListener {
            dialog.dismiss()
            onOK.invoke()
        }

        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return activity
    }

    @SuppressLint("SetTextI18n")
    fun showSelectDialog(
        activity: Activity,
        howMuch: Int,
        title: String,
        onOK: (Dialog) -> Unit = {},
        onCancel: () -> Unit = {}
    ): Activity {
        // score combines the stored user's point and startDoublePoint with howMuch through
        // PointCalculator, is converted with toInt(), and is used only in the button label.
        val score = PointCalculator.calculatePoints(
            UserStore.getUserInfo(activity).point,
            UserStore.getUserInfo(activity).startDoublePoint,
            howMuch
        ).toInt()
        val dialog = Dialog(activity, R.style.a)
        val view = LayoutInflater.from(activity).inflate(PackageResources.getSelectDialog(activity.packageName), null)

        val tvButton = view.findViewById<TextView>(R.id.B)
        val tvMoney = view.findViewById<TextView>(R.id.R)
        val ivClose = view.findViewById<ImageView>(R.id.h)
        val tvCancel = view.findViewById<TextView>(R.id.D)
        val tvTitle = view.findViewById<TextView>(R.id.j0)
        val adContainer = view.findViewById<RunHalfViewGroup>(R.id.c)

        tvTitle.text = title
        // The next line needs the activity to be a BaseActivity. Unlike the reward and sign-in
        // dialogs, the feed ad loads here without checking isAdShowEnabled.
        tvMoney.text = "${UserStore.getUserInfo(activity).point}≈${UserStore.getUserInfo(activity).money}元"
        (activity as BaseActivity<*, *>).loadFeedAd(adContainer)
        ViewUtil.highlight(tvButton)
        tvButton.text = "看视频领取$score" + "金币"

        ivClose.setThrottledClick {
            dialog.dismiss()
            onCancel.invoke()
        }
        tvCancel.setThrottledClick {
            dialog.dismiss()
            onCancel.invoke()
        }
        // The button passes the open dialog to onOK, and the caller dismisses it. Because the
        // dialog stays cancelable, the back key dismisses it without onCancel, but the dismiss
        // listener still runs release.
        tvButton.setThrottledClick {
            onOK.invoke(dialog)
        }

        dialog.setOnDismissListener { ViewUtil.release(tvButton) }
        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return activity
    }

    @SuppressLint("SetTextI18n")
    fun showSignInDialog(
        activity: Activity,
        continueDay: Int,
        pointInfo: Int,
        onOK: (Dialog) -> Unit,
        onCancel: () -> Unit
    ): Activity {
        // Not cancelable. The close icon only appears after 3000 ms, so until then the two buttons
        // are the only way to act.
        val resId = PackageResources.getSignInDialogLayoutId(activity.packageName)
        val dialog = Dialog(activity, R.style.a)
        val view = LayoutInflater.from(activity).inflate(resId, null)

        val tvSignedDays = view.findViewById<TextView>(R.id.Z)
        val tvWeekReward = view.findViewById<TextView>(R.id.a0)
        val tvBadge = view.findViewById<TextView>(R.id.b0)
        val flTopButton = view.findViewById<FrameLayout>(R.id.e)
        val flBottomButton = view.findViewById<FrameLayout>(R.id.d)
        val tvTotal = view.findViewById<TextView>(R.id.Q)
        val ivClose = view.findViewById<ImageView>(R.id.h)
        val adContainer = view.findViewById<RunHalfViewGroup>(R.id.c)

        ViewUtil.prepare(view.findViewById<View>(R.id.j))
        view.postDelayed({ ViewUtils.show(ivClose) }, 3000)
        ivClose.setThrottledClick {
            dialog.dismiss()
            onCancel.invoke()
        }

        tvSignedDays.text = Html.fromHtml(
            "已签到<font color='#FFED54'>$continueDay</font>天，获得<font color='#FFED54'>$pointInfo</font>金币"
        )
        tvWeekReward.text = Html.fromHtml("连续签到7天领<font color='#FFED54'>最高88元现金红包</font>")
        // The total line shows the stored user's point and money, not the pointInfo passed in.
        tvTotal.text = "${UserStore.getUserInfo(activity).point}≈${UserStore.getUserInfo(activity).money}元"

        // Both buttons pass the open dialog to onOK, so either one starts the same flow and the
        // caller dismisses.
        flTopButton.setThrottledClick { onOK.invoke(dialog) }
        flBottomButton.setThrottledClick { onOK.invoke(dialog) }

        ViewUtil.highlight(flTopButton)
        tvBadge.visibility = View.VISIBLE

        // Only the ad-enabled path casts the activity, so with ads off any Activity works.
        if (AdPreloadManager.isAdShowEnabled()) {
            (activity as BaseActivity<*, *>).loadFeedAd(adContainer)
        } else {
            adContainer.visibility = View.GONE
        }

        dialog.setOnDismissListener { ViewUtil.release(flTopButton) }
        dialog.setContentView(view)
        dialog.setOnShowListener {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return activity
    }

    // endregion

    /**
     * 网络失败后的重试弹窗
     */
    fun showRetryDialog(activity: Activity, onRetry: () -> Unit): Dialog {
        // This only sets the message, the right button and non-cancelable. Whether tapping "retry"
        // also dismisses depends on CommonDialog, and the returned dialog lets the caller close
        // it.
        val dialog = CommonDialog(activity)
        dialog.setMessage("网络连接失败，请检查网络后重试")
        dialog.setRightText("重试")
        dialog.setRightListener { onRetry() }
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
}
