/*
 * Shows a withdrawal screen that lists six cash amounts, the user's money and gold, a ticker of
 * generated withdrawal messages and an optional feed ad. onCreate loads the amounts first because
 * the ticker and the item views read them, then binds and fills the views, and any exception there
 * closes the screen. onResume starts a one-second countdown timer and onPause cancels it, so the
 * two calls stay paired. A withdraw click passes a debounce and checks on binding, gold and the
 * new-user flag, then shows a notice dialog or requests the withdrawal directly. A WeChat auth
 * result on the event bus binds the account.
 */
package com.jalrarix.walke.view.activity

import app.base.event.EventBusManager

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jalrarix.walke.base.BaseActivity
import com.jalrarix.walke.view.weight.MyTextView
import com.happy.walker.R

import java.text.DecimalFormat
import java.util.HashMap
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

import app.ad.feed.ConfirmDialogHelper
import app.ad.feed.LoadingHelper
import app.ad.feed.NameGenerator
import app.ad.feed.ToastUtil
import app.ad.feed.WithdrawTimer
import app.attendance.model.WxAuthResult
import app.net.repo.WithdrawRepo
import app.net.repo.WxRepo
import app.splash.timeout.AllowClickListener
import app.splash.timeout.BackClickListener
import app.splash.timeout.BindResultCallback
import app.splash.timeout.CountdownRunnable
import app.splash.timeout.DialogShowListener
import app.splash.timeout.DismissClickListener
import app.splash.timeout.ItemClickListener
import app.splash.timeout.NoOpAction
import app.splash.timeout.SilentErrorAction
import app.splash.timeout.ToastErrorAction
import app.splash.timeout.WithdrawClickListener
import app.splash.timeout.WithdrawConfirmListener
import app.splash.timeout.WithdrawSuccessCallback
import app.ui.feed.AdFeedLoader
import app.ui.feed.AdSwitch
import app.ui.feed.ConfigManager
import app.ui.feed.UserManager
import app.withdraw.flow.WithdrawLauncher

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WithDrawActivity : BaseActivity() {

    private lateinit var backImageView: ImageView
    /**
     * Built once in loadAmounts from 21 generated messages and shown by refreshData.
     */
    private var noticeText: String = ""
    private lateinit var withdrawNotifyText: MyTextView
    private lateinit var withdrawMoneyText: TextView
    private lateinit var withdrawGoldText: TextView
    private lateinit var needGoldText: TextView
    private lateinit var withdrawButton: TextView

    private lateinit var countdownButton: TextView
    /**
     * Whole seconds left, set in startCountdown from the timer's remaining milliseconds; for
     * example, 90500 ms gives 90.
     */
    private var countdownSeconds: Long = 0
    /**
     * A cancelled Timer can't be scheduled again, so startCountdown makes a new timer and task on
     * every resume. onPause cancels whichever pair the last resume created.
     */
    private lateinit var countdownTimer: Timer
    private lateinit var countdownTask: TimerTask

    /**
     * Null until loadAmounts runs; it holds six values, and index i belongs to itemViews[i].
     */
    private var withdrawAmounts: List<Float>? = null

    /**
     * The six item views in layout order. updateItemViews indexes this list by amount position, so
     * it needs at least as many views as there are amounts.
     */
    private val itemViews = ArrayList<View>()
    /**
     * Starts on the first amount; updateItemViews highlights this index and derives the needed
     * gold from it.
     */
    private var selectedIndex = 0

    private var lastClickTime: Long = 0


    private var adPosition = "6"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_withdraw)
            EventBusManager.getInstance().register(this)
            // The order matters: refreshData reads noticeText and withdrawAmounts, and loadAmounts
            // sets both.
            loadAmounts()
            initViews()
            refreshData()
        } catch (e: Exception) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getInstance().unregister(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(weiXin: WxAuthResult) {
        // Only results tagged "withdraw" are handled here. A result with an empty code is dropped
        // without a bind request.
        if (weiXin.getType() != "withdraw") return
        if (weiXin.getCode().isNotEmpty()) {
            val param = HashMap<String, String>()
            param["code"] = weiXin.getCode()
            WxRepo.getInstance().bindWeixin(param)
                .subscribe(BindResultCallback(this@WithDrawActivity), SilentErrorAction)
        }
    }

    override fun onPause() {
        super.onPause()
        countdownTimer.cancel()
        countdownTask.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the countdown is re-read from the shared WithdrawTimer rather
        // than kept across pauses.
        startCountdown()
    }
    private fun initViews() {
        backImageView = findViewById(com.iBookStar.R.id.iv_back)
        backImageView.setOnClickListener(BackClickListener(this))

        withdrawNotifyText = findViewById(R.id.tv_withdraw_notify)
        withdrawMoneyText = findViewById(R.id.tv_withdraw_money)
        withdrawGoldText = findViewById(R.id.tv_withdraw_gold)

        needGoldText = findViewById(R.id.tv_need_gold)
        withdrawButton = findViewById(R.id.tv_withdraw_button)
        countdownButton = findViewById(R.id.tv_countdown_button)

        ll_ad_content = findViewById<LinearLayout>(com.iBookStar.R.id.ll_ad_content)
        withdrawButton.setOnClickListener(WithdrawClickListener(this))

        itemViews.add(findViewById(R.id.item1))
        itemViews.add(findViewById(R.id.item2))
        itemViews.add(findViewById(R.id.item3))
        itemViews.add(findViewById(R.id.item4))
        itemViews.add(findViewById(R.id.item5))
        itemViews.add(findViewById(R.id.item6))
        // The ad container is filled only when ads are enabled, and each load passes a fresh
        // random UUID along with adPosition.
        if (AdSwitch.getInstance().isAdEnabled()) {
            ll_ad_content!!.visibility = View.VISIBLE
            AdFeedLoader.getInstance().loadAd(this, adPosition, UUID.randomUUID().toString(), ll_ad_content!!)
        } else {
            ll_ad_content!!.visibility = View.GONE
        }
    }


    private fun showNoticeDialog() {
        val dialog = Dialog(this, R.style.NewADDialogStyle)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_withdraw_notice, null)
        val notAllow = dialogView.findViewById<TextView>(R.id.tv_not_allow)
        dialogView.findViewById<TextView>(R.id.tv_allow).setOnClickListener(AllowClickListener(this, dialog))
        notAllow.setOnClickListener(DismissClickListener(dialog))
        dialog.setContentView(dialogView)
        dialog.setOnShowListener(DialogShowListener(dialog))
        // Outside touches and the back key can't close this dialog, so it closes only through the
        // listeners on its two buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun handleWithdrawClick() {
        // Ignore clicks that come within one second of the previous one
        val now = System.currentTimeMillis()
        // lastClickTime also moves on ignored clicks, so a steady stream of taps stays blocked.
        // With taps at 0, 800 and 1600 ms, the second tap is measured from 0 and the third from
        // 800, so both are ignored.
        if (now - lastClickTime < 1000) {
            lastClickTime = now
            return
        }
        lastClickTime = now
        // Any bindStatus other than 1 stops here with a prompt to bind WeChat. If the user info is
        // null, the !! throws.
        if (UserManager.getInstance().getUserInfo()?.bindStatus!! != 1) {
            ConfirmDialogHelper.show(this@WithDrawActivity, "温馨提示", "提现需要绑定微信哦", "取消", "去绑定", NoOpAction, WithdrawConfirmListener(this@WithDrawActivity))
            return
        }


        if (UserManager.getInstance()
                .getUserInfo()?.gold!! < 3000
        ) {
            ToastUtil.getInstance().show("所需金币不足")
            return
        }

        // A user flagged newUser 1 gets the same toast even with 3000 or more gold, so this path
        // never reaches the withdrawal for them.
        if (UserManager.getInstance().getUserInfo()?.newUser==1 ) {
            ToastUtil.getInstance().show("所需金币不足")
            return
        }



        // With ads enabled, the notice dialog comes first; without ads, the request goes out at
        // once.
        if (AdSwitch.getInstance().isAdEnabled()) {
            showNoticeDialog()
        } else {
            requestWithdraw()
        }
    }


    
    private fun loadAmounts() {
        val config = ConfigManager.getInstance().getConfig()
        val userInfo = UserManager.getInstance().getUserInfo()
        // New users get config elements 1 through 6 and others get 0 through 5. The config list
        // therefore needs seven entries for new users and six for others, or subList throws and
        // onCreate's catch closes the screen. The built-in fallback lists follow the same split,
        // and only the non-new list starts with 0.3.
        withdrawAmounts = if (config?.withdrawParams != null) {
            if (userInfo?.newUser!! == 1) {
                config.withdrawParams?.subList(1, 7)
            } else {
                config.withdrawParams?.subList(0, 6)
            }
        } else {
            if (userInfo?.newUser!! == 1) {
                listOf(100f, 200f, 300f, 400f, 500f, 600f)
            } else {
                listOf(0.3f, 100f, 200f, 300f, 400f, 500f)
            }

        }
        // The ticker is built after the amounts are set because each message indexes into them.
        buildNoticeText()
    }


    private fun buildNoticeMessage(): String {
        // nextInt(6) picks one of the six amounts, and nextInt(12) + 1 gives 1 to 12 hours; for
        // example, a draw of 4 gives "5".
        val index = Random().nextInt(6)
        return (Random().nextInt(12) + 1).toString() + "小时前用户" + NameGenerator.getInstance().randomName() + "成功提现" + withdrawAmounts?.get(index) + "元"
    }

    private fun buildNoticeText() {
        val sb = StringBuffer()
        // 0..20 is inclusive, so 21 messages are joined, with the spacer between them but not
        // after the last.
        for (i in 0..20) {
            sb.append(buildNoticeMessage())
            if (i != 20) {
                sb.append("       ")
            }
        }
        noticeText = sb.toString()
    }



    private fun launchWithdrawFlow() {
        WithdrawLauncher(this).launch("withdraw")
    }

    private fun requestWithdraw() {
        LoadingHelper.getInstance().show(this, "加载中")
        val param = HashMap<String, String>()
        // The request carries an empty parameter map; success and failure go to the two callbacks,
        // and the error one shows a toast.
        WithdrawRepo.getInstance().withdraw(param)
            .subscribe(WithdrawSuccessCallback(this), ToastErrorAction)
    }

    private fun refreshData() {
        withdrawNotifyText.text = noticeText
        // Each !! here throws on missing user info, which onCreate's catch turns into finish().
        withdrawMoneyText.text = UserManager.getInstance().getUserInfo()?.money!!.toString() + "元"
        withdrawGoldText.text = UserManager.getInstance().getUserInfo()?.gold!!.toString()
        updateItemViews()
    }

    private fun startCountdown() {
        countdownTimer = Timer()
        countdownTask = CountdownTask()
        val userInfo = UserManager.getInstance().getUserInfo()
        // Only users with newUser 0 and an unfinished WithdrawTimer see the countdown. Everyone
        // else gets the withdraw button straight away.
        if (userInfo?.newUser!! == 0) {
            if (!WithdrawTimer.getInstance().isFinished()) {
                countdownSeconds = WithdrawTimer.getInstance().remainingMillis() / 1000
                // The first run comes at once and later runs every 1000 ms, all on the Timer's own
                // thread.
                countdownTimer.schedule(countdownTask, 0, 1000)
            } else {
                countdownButton.visibility = View.GONE
                withdrawButton.visibility = View.VISIBLE
            }
        } else {
            countdownButton.visibility = View.GONE
            withdrawButton.visibility = View.VISIBLE
        }
    }

    private fun updateItemViews() {
        val totalItems = withdrawAmounts!!.size
        // The loop runs over the amounts, not the views, so more than six amounts would overrun
        // itemViews.
        for (i in 0..<totalItems) {
            val amount = withdrawAmounts!![i]
            val itemView = itemViews[i]
            val rootLayout = itemView.findViewById<RelativeLayout>(R.id.rl_root)
            val selectedIcon = itemView.findViewById<ImageView>(R.id.iv_check)
            val amountText = itemView.findViewById<TextView>(R.id.tv_money)
            amountText.text = "￥$amount"
            if (selectedIndex == i) {
                selectedIcon.visibility = View.VISIBLE
                amountText.isSelected = true
                rootLayout.isSelected = true
                // The 0.3 amount gets its own check icon when selected.
                if (amount == 0.3f) {
                    selectedIcon.setImageResource(R.drawable.icon_withdraw_xinren_red)
                } else {
                    selectedIcon.setImageResource(R.drawable.icom_withdraw_check)
                }
            } else {
                amountText.isSelected = false
                rootLayout.isSelected = false
                selectedIcon.visibility = View.GONE
            }
            // Needed gold is the selected amount times 10000 with comma grouping: 0.3 gives 3,000
            // and 100 gives 1,000,000. The value is the same on every pass of the loop.
            needGoldText.text = DecimalFormat("#,###").format((withdrawAmounts!![selectedIndex]) * 10000)
            // Each item's listener gets its own index i.
            itemView.setOnClickListener(ItemClickListener(this, i))
        }
    }

    

    /**
     * TimerTask runs off the main thread, so each tick posts CountdownRunnable to the UI thread,
     * where views may be changed.
     */
    inner class CountdownTask : TimerTask() {
        override fun run() {
            runOnUiThread(CountdownRunnable(this))
        }
    }
}
