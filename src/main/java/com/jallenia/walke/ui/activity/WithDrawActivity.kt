/*
 * Shows the withdrawal screen: a list of six cash amounts, the gold each one needs, a scrolling
 * notice line, and either a withdraw button or a countdown until withdrawal opens. initView loads
 * the amounts and notice text, binds the views and refreshes the texts. onResume starts the
 * countdown and reloads everything if the stored token has changed since the last resume or stop.
 * The withdraw button applies a withdrawal only for the first-time 0.3 option. When ads are
 * enabled, the withdrawal also needs a confirm dialog and a video first.
 */
package com.jallenia.walke.ui.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jallenia.walke.view.weight.CommonDialog
import com.jallenia.walke.view.weight.MyTextView
import com.jallenia.walke.wxapi.WechatApi
import com.happy.walker.R
import java.text.DecimalFormat
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import unnamed.ActivityWithdrawBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.CountdownUtil
import unnamed.RandomNames
import unnamed.RewardDialogHelper
import unnamed.ToastUtil
import unnamed.UserStore
import unnamed.WithdrawPresenter
import unnamed.AdPreloadManager
import unnamed.throttleClick

class WithDrawActivity : BaseActivity<BaseViewModel<*>, ActivityWithdrawBinding>() {

    private lateinit var ivBack: ImageView
    private lateinit var tvWithdrawNotify:MyTextView
    private lateinit var tvWithdrawMoney:TextView
    private lateinit var tvWithdrawGold:TextView
    private lateinit var tvNeedGold:TextView
    private lateinit var tvWithdrawButton:TextView
    private lateinit var tvCountdownButton:TextView
    private var llAdContent:LinearLayout? = null
    /**
     * Index of the selected amount, shared by withDrawList and views; it is kept when the list is
     * reloaded.
     */
    private var currentPosition = 0
    /**
     * Whole seconds left on the countdown, decremented once per timer tick.
     */
    private var  secondsLeft: Long = 0
    private lateinit var timerTask: TimerTask
    private lateinit var timer: Timer
    private var withDrawList = ArrayList<Float>()
    private var noticeText = ""
    /**
     * Token seen at the last initView, resume or stop, compared in onResume to detect a changed
     * user.
     */
    private var tokenText = ""
    private lateinit var withdrawPresenter: WithdrawPresenter
    /**
     * The six amount item views, in the same order as withDrawList.
     */
    private var views = ArrayList<View>()

    private fun initWithDraw() {
        ivBack = findViewById(R.id.iv_back)
        ivBack.throttleClick {
            finish()
        }
        tvWithdrawNotify = findViewById(R.id.tv_withdraw_notify)
        tvWithdrawMoney = findViewById(R.id.tv_withdraw_money)
        tvWithdrawGold = findViewById(R.id.tv_withdraw_gold)
        tvNeedGold = findViewById(R.id.tv_need_gold)
        tvWithdrawButton = findViewById(R.id.tv_withdraw_button)
        tvCountdownButton = findViewById(R.id.tv_countdown_button)
        llAdContent = findViewById(R.id.ll_ad_content)
        tvWithdrawButton.throttleClick{
            // Passes only when the selected amount is 0.3, the user has at least 3000 points and
            // has not withdrawn before. Any other selection or state falls through to the
            // not-enough-gold toast.
            if (withDrawList[currentPosition] == 0.3f && UserStore.getUserInfo(this).point >= 3000 && UserStore.getUserInfo(this).hasWithdraw != 1) {

                //没有绑定微信，绑定微信后才能提现
                if (UserStore.getUserInfo(this).bindWechat != 1) {
                    CommonDialog(this).apply {
                        setTitle("温馨提示")
                        setMessage("提现需要绑定微信哦")
                        setLeftText("取消")
                        setRightText("去绑定")
                        setRightListener { openWechatAuth() }
                    }.show()
                } else {
                    if (!AdPreloadManager.isAdShowEnabled()) {
                        // The callback passed to applyWithdraw reloads the list, rebinds the views
                        // and refreshes the texts, so a changed hasWithdraw moves the list to the
                        // 100 to 600 amounts.
                        withdrawPresenter.applyWithdraw(this){//调用真实数据
                            loadDataList()
                            initWithDraw()
                            refreshText()
                        }
                    } else {
                        // With ads enabled, the withdrawal is applied only after the confirm
                        // dialog's 允许 and the video that follows.
                        RewardDialogHelper.showWithdrawConfirmDialog(this, {
                            startVideo {
                                //调用真实数据
                                withdrawPresenter.applyWithdraw(this){//调用真实数据
                                    loadDataList()
                                    initWithDraw()
                                    refreshText()
                                }
                            }
                        })
                    }
                }
                return@throttleClick
            }
            ToastUtil.showToast("所需金币不足")
        }

        // initViewStatus reads views by the same index as withDrawList, so both must hold six
        // entries.
        views.add(findViewById(R.id.item1))
        views.add(findViewById(R.id.item2))
        views.add(findViewById(R.id.item3))
        views.add(findViewById(R.id.item4))
        views.add(findViewById(R.id.item5))
        views.add(findViewById(R.id.item6))

        // The feed ad container is shown and filled only when ads are enabled; otherwise it takes
        // no space.
        if (AdPreloadManager.isAdShowEnabled()) {
            llAdContent!!.visibility = View.VISIBLE
            loadFeedAd(llAdContent)
        } else {
            llAdContent!!.visibility = View.GONE
        }
    }

    /**
     * The hour count ranges from 1 to 12, because nextInt(12) returns 0 to 11.
     */
    private fun getNotifyStr(): String {
        var str =
            "${Random().nextInt(12) + 1}小时前用户${RandomNames.nickname()}成功提现100元"
        return str
    }

    /**
     * Description: 加载数据
     */
    private fun loadDataList() {
        // Users who have already withdrawn see 100 to 600. Everyone else sees the 0.3 first-time
        // option followed by 100 to 500.
        withDrawList = if (UserStore.getUserInfo(this).hasWithdraw == 1) {
            arrayListOf(
                100f,
                200f,
                300f,
                400f,
                500f,
                600f
            )
        } else {
            arrayListOf(0.3f, 100f, 200f, 300f, 400f, 500f)
        }
        //拼接通知标题，事先拼接
        var sb = StringBuffer()
        // Builds 21 random entries joined by seven spaces, with no separator after the last one.
        // The text is fixed until the next loadDataList.
        for (i in 0..20) {
            sb.append(getNotifyStr())
            if (i != 20)
                sb.append("       ")
        }
        noticeText = sb.toString()
    }

    /**
     * Description: 刷新view状态
     */
    @SuppressLint("SetTextI18n")
    private fun refreshText() {
        tvWithdrawNotify.text = noticeText
        tvWithdrawMoney.text = "${UserStore.getUserInfo(this).money}元"
        tvWithdrawGold.text = UserStore.getUserInfo(this).point.toString()
        initViewStatus()
    }

    private fun initViewStatus() {
        //初始化视图内容显示
        for (position in 0..withDrawList.size - 1) {
            var money = withDrawList.get(position)
            var view = views.get(position)
            var rlRoot = view.findViewById<RelativeLayout>(R.id.rl_root)
            var iv = view.findViewById<ImageView>(R.id.iv_check)
            var tvMoney = view.findViewById<TextView>(R.id.tv_money)
            tvMoney.text = "￥" + money
            if (currentPosition == position) {
                iv.visibility = View.VISIBLE
                tvMoney.isSelected = true
                rlRoot.isSelected = true
                // The selected 0.3 option shows its own badge image instead of the normal check
                // mark.
                if (money == 0.3f) {
                    iv.setImageResource(R.drawable.icon_withdraw_xinren_red)
                } else {
                    iv.setImageResource(R.drawable.icom_withdraw_check)
                }
            } else {
                tvMoney.isSelected = false
                rlRoot.isSelected = false
                iv.visibility = View.GONE
            }
            var df = DecimalFormat("#,###")
            // Gold needed is the selected amount times 10000 with thousands separators, for
            // example 0.3 gives 3,000 and 100 gives 1,000,000. It is written on every pass, but
            // always from the same currentPosition.
            tvNeedGold.text = df.format(withDrawList.get(currentPosition) * 10000)
            //所需金币
            view.throttleClick{
                // Selecting an item redraws all items, so only one stays highlighted.
                currentPosition = position
                initViewStatus()
            }
        }
    }

    override fun initView() {
        loadDataList()
        initWithDraw()
        refreshText()
        tokenText = UserStore.getToken(this)
        // Created after the click handlers are registered; they read it only when clicked.
        withdrawPresenter = WithdrawPresenter()
    }

    override fun initDataObserver() {

    }

    override fun getLayoutId(): Int = R.layout.activity_withdraw

    override fun onPause() {
        super.onPause()
        // Stops ticks while paused. onResume always runs initCountDown first, so both lateinit
        // fields are set by the time this runs.
        timer.cancel()
        timerTask.cancel()
    }

    private fun initCountDown() {
        // A new Timer and task are made on every resume, because a cancelled Timer cannot schedule
        // again.
        timer = Timer()
        timerTask = MyCountdownTimerTask()
        // The countdown runs only for users with hasWithdraw 0 whose CountdownUtil period is
        // unfinished. Otherwise the withdraw button shows at once.
        if (UserStore.getUserInfo(this).hasWithdraw == 0) {
            if (CountdownUtil.isCountdownFinished().not()) {
                // Milliseconds are truncated to seconds, for example 90500 gives 90. The first
                // tick runs immediately and then once every second.
                secondsLeft = CountdownUtil.getRemainingMillis() / 1000
                timer.schedule(timerTask, 0, 1000)
            } else {
                tvCountdownButton.visibility = View.GONE
                tvWithdrawButton.visibility = View.VISIBLE
            }
        } else {
            tvCountdownButton.visibility = View.GONE
            tvWithdrawButton.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        initCountDown()
        // A token differing from the one saved at the last resume or stop means the user data may
        // differ, so the list, views and texts are rebuilt.
        if (UserStore.getToken(this) != tokenText) {
            loadDataList()
            initWithDraw()
            refreshText()
        }
        tokenText = UserStore.getToken(this)
    }

    override fun onStop() {
        super.onStop()
        tokenText = UserStore.getToken(this)
    }

    private fun openWechatAuth() {
        WechatApi().authorize("withdraw")
    }

    /**
     * Runs on the Timer thread and posts each tick to the UI thread, because it changes views.
     */
    inner class MyCountdownTimerTask : TimerTask() {
        override fun run() {
            runOnUiThread {
                if (secondsLeft > 0) {
                    // The remaining time is shown as zero-padded minutes and seconds, e.g.
                    // secondsLeft = 125 gives "02:05后可提现". Minutes are not capped, so 3725 gives
                    // "62:05".
                    var minutes = secondsLeft / 60
                    var secondText = ((secondsLeft % 60).toString())
                    var secondPad = ""
                    if (secondText.length == 1) {
                        secondPad = "0"
                    }
                    var minutePad = ""

                    if (minutes.toString().length == 1) {
                        minutePad = "0"
                    }
                    tvCountdownButton.text = ""+minutePad + minutes + ":" +secondPad+ secondText  +"后可提现"
                    tvCountdownButton.visibility = View.VISIBLE
                    tvWithdrawButton.visibility = View.GONE
                } else {
                    tvCountdownButton.visibility = View.GONE
                    tvWithdrawButton.visibility = View.VISIBLE
                    // Once the count reaches zero, both the task and its timer stop, and the
                    // withdraw button replaces the countdown.
                    this@MyCountdownTimerTask.cancel()
                    timer.cancel()
                }
                // Decrements after displaying, so the first tick shows the full remaining time.
                secondsLeft--
            }
        }
    }
}
