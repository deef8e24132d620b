/*
 * Runs a scratch-card screen. loadData asks the presenter for card info, and refreshUI renders it:
 * the remaining count, a countdown or out-of-cards overlay, the point value of each prize, and a
 * fresh random set of six card faces. A scratch gesture asks the presenter for a result, which
 * marks fish slots. Once that result has arrived and the scratch has finished, the reward is
 * submitted and the card is reset. While a countdown is pending, a one-second Timer decrements
 * timeSlot and re-renders, then reloads once the countdown runs out. A feed ad is loaded into its
 * container separately.
 */
package com.jallenia.walke.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.jallenia.base.data.bean.GetGuaGuaBean
import com.jallenia.base.data.bean.GuaGuaBean
import com.jallenia.walke.view.weight.GuaView
import com.jallenia.walke.view.weight.MyTextView
import com.happy.walker.R
import java.text.DecimalFormat
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import unnamed.ActivityGuaGuaBinding
import unnamed.AdPreloadManager
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.FeedAdListener
import unnamed.GuaGuaPresenter
import unnamed.PointCalculator
import unnamed.ToastUtil
import unnamed.RandomNames
import unnamed.UserStore
import unnamed.ViewUtils
import unnamed.clickWithDelay

class GuaGuaActivity : BaseActivity<BaseViewModel<*>, ActivityGuaGuaBinding>() {
    private lateinit var presenter: GuaGuaPresenter
    private var backImageView: ImageView? = null
    private var alreadyMoneyTextView: TextView? = null
    private var alreadyGoldTextView: TextView? = null
    private var scrollView: ScrollView? = null
    private var luckPeopleTextView: MyTextView? = null
    private var item1RelativeLayout: RelativeLayout? = null
    private var item1ImageView: ImageView? = null
    private var item2RelativeLayout: RelativeLayout? = null
    private var item2ImageView: ImageView? = null
    private var item3RelativeLayout: RelativeLayout? = null
    private var item3ImageView: ImageView? = null
    private var item4RelativeLayout: RelativeLayout? = null
    private var item4ImageView: ImageView? = null
    private var item5RelativeLayout: RelativeLayout? = null
    private var item5ImageView: ImageView? = null
    private var item6RelativeLayout: RelativeLayout? = null
    private var item6ImageView: ImageView? = null
    private var item5TextView: TextView? = null
    private var item4TextView: TextView? = null
    private var item3TextView: TextView? = null
    private var item2TextView: TextView? = null
    private var item1TextView: TextView? = null
    private var guaView: GuaView? = null
    private var ruleImageView: ImageView? = null
    private var countDownTextView: TextView? = null
    private var countDownRelativeLayout: RelativeLayout? = null
    private var adContainer: LinearLayout? = null
    private var guaGuaBean: com.jallenia.base.data.bean.GuaGuaBean? = null
    private var countTimer: Timer? = null
    private var countTask: TimerTask? = null
    private val itemImages = ArrayList<ImageView?>()
    private val itemLayouts = ArrayList<RelativeLayout?>()
    private val scoreViews = ArrayList<TextView?>()
    private var luckText = ""
    /**
     * Index i pairs with scoreViews[i], which is filled in reverse, so 2000 shows in item5TextView
     * and 100 in item1TextView; each value is converted by PointCalculator using the user's point
     * and startDoublePoint.
     */
    private val scores = arrayOf(2000, 1000, 600, 300, 100)
    /**
     * shuffleCards draws one of these five images for each of the six slots independently, so
     * repeated faces are expected.
     */
    private val drawableRes = arrayOf(
        R.drawable.img_guagua_1,
        R.drawable.img_guagua_2,
        R.drawable.img_guagua_3, R.drawable.img_guagua_4, R.drawable.img_guagua_5
    )

    private var loadAdFinish = false
    /**
     * onResume reloads only while this is true and then sets it back to true. The add-cards touch
     * path sets it false, so exactly one following resume skips its reload, because that path's
     * callback already re-renders.
     */
    private var needRefresh = true

    /**
     * With no container yet, this call only looks the container up and loads nothing; a later call
     * does the loading. Both failure callbacks call refreshAd again, so loading repeats until an
     * ad succeeds or ads are disabled.
     */
    private fun refreshAd(){
        //显示广告
        if(adContainer != null){
            if(AdPreloadManager.isAdShowEnabled()){
                if(!loadAdFinish){
                    adContainer!!.visibility = View.VISIBLE
                    loadFeedAd(adContainer, "", false, object : FeedAdListener {
                        override fun onAdLoaded(ad: GMNativeAd) {
                            // Clearing first keeps a single ad in the container. Detaching the
                            // express view matters because addView throws if the view still has a
                            // parent.
                            adContainer?.removeAllViews()
                            ViewUtils.removeFromParent(ad.expressView)
                            adContainer?.addView(ad.expressView)
                            adContainer?.let { ViewUtils.show(it) }
                        }

                        override fun onAdError() {
                            refreshAd()
                        }

                        override fun onAdRenderFail(adView: View) {
                            refreshAd()
                        }
                    })
                }
            }else{
                adContainer!!.visibility = View.GONE
            }

        }else{
            adContainer = findViewById(R.id.ll_ad_content)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guagua
    }

    /**
     * The order matters: the presenter must exist before any load, and findViews must run before
     * setListener, which builds the slot lists from the found views and which refreshUI later
     * indexes.
     */
    override fun initView() {
        presenter = GuaGuaPresenter()
        backImageView = findViewById(R.id.iv_back)
        backImageView!!.clickWithDelay { finish() }
        findViews()
        setListener()
        setLuckText()

        //初始化的时候加载一次广告
        refreshAd()

        loadData(true)
    }

    override fun initDataObserver() {}

    /**
     * Cancelling both the task and the timer stops further ticks from posting refreshUI or
     * loadData onto the main thread after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (countTask != null) {
            countTask!!.cancel()
        }
        countTask = null
        if (countTimer != null) {
            countTimer!!.cancel()
        }
        countTimer = null
    }

    override fun onResume() {
        super.onResume()

        //判断是否需要重新获取数据
        if(needRefresh){
            loadData(true)
        }
        needRefresh = true
    }

    private fun findViews() {
        numTextView = findViewById(R.id.tv_num)
        alreadyMoneyTextView = findViewById(R.id.tv_my_money)
        alreadyGoldTextView = findViewById(R.id.tv_my_gold)
        scrollView = findViewById(R.id.scrollView)
        luckPeopleTextView = findViewById(R.id.tv_luck_people)
        item1RelativeLayout = findViewById(R.id.rl_item_1)
        item1ImageView = findViewById(R.id.iv_item_1)
        item2RelativeLayout = findViewById(R.id.rl_item_2)
        item2ImageView = findViewById(R.id.iv_item_2)
        item3RelativeLayout = findViewById(R.id.rl_item_3)
        item3ImageView = findViewById(R.id.iv_item_3)
        item4RelativeLayout = findViewById(R.id.rl_item_4)
        item4ImageView = findViewById(R.id.iv_item_4)
        item5RelativeLayout = findViewById(R.id.rl_item_5)
        item5ImageView = findViewById(R.id.iv_item_5)
        item6RelativeLayout = findViewById(R.id.rl_item_6)
        item6ImageView = findViewById(R.id.iv_item_6)
        item6TextView = findViewById(R.id.tv_6)
        item5TextView = findViewById(R.id.tv_5)
        item4TextView = findViewById(R.id.tv_4)
        item3TextView = findViewById(R.id.tv_3)
        item2TextView = findViewById(R.id.tv_2)
        item1TextView = findViewById(R.id.tv_1)
        guaView = findViewById(R.id.guagua_view)
        ruleImageView = findViewById(R.id.im_rule)
        countDownTextView = findViewById(R.id.tv_count_down)
        countDownRelativeLayout = findViewById(R.id.rl_count_down)
        adContainer = findViewById(R.id.ll_ad_content)
    }

    /**
     * show is passed straight to the presenter. The callback replaces the whole bean before
     * re-rendering, so any local countdown progress is overwritten by the server value.
     */
    private fun loadData(show: Boolean = true) {
        presenter.getGuaGuaInfo(this, show) {
            guaGuaBean = it
            refreshUI()
        }
    }

    private var item6TextView: TextView? = null

    private fun refreshUI() {
        // Everything runs in a post on a view's queue, so it executes on the main thread after the
        // caller returns. The timer tick depends on this: its decrement lands before the posted
        // render reads timeSlot.
        countDownTextView?.post {
            guaView?.reset()
            numTextView?.text = "今日剩余刮刮卡数：" + guaGuaBean?.remainNumber
            // The branches are checked in order: finished for today wins, then a running countdown
            // with no cards, then out of cards, else the overlay is hidden. Example: timeSlot 125
            // gives minute 2 and second 5, padded to "02:05".
            if (guaGuaBean!!.todayComplete) {
                countDownRelativeLayout?.visibility = View.VISIBLE
                countDownTextView?.text = "明天再来刮卡吧！"
            } else if (guaGuaBean!!.timeSlot > 0 && guaGuaBean!!.remainNumber == 0) {
                countDownRelativeLayout?.visibility = View.VISIBLE
                val minute = guaGuaBean!!.timeSlot / 60
                val second = guaGuaBean!!.timeSlot % 60
                var minuteString = minute.toString()
                var secondString = second.toString()
                if (minuteString.length == 1) {
                    minuteString = "0$minuteString"
                }
                if (secondString.length == 1) {
                    secondString = "0$secondString"
                }
                val string = "$minuteString:${secondString}后可刮卡"
                countDownTextView?.text = string
            } else if (guaGuaBean!!.remainNumber == 0) {
                // A disabled overlay never reaches its OnTouchListener, because View delivers
                // touches to that listener only while enabled, so tapping here does nothing.
                if (!AdPreloadManager.isAdShowEnabled()) {
                    countDownRelativeLayout?.visibility = View.VISIBLE
                    countDownRelativeLayout?.isEnabled = false
                    countDownTextView?.text = "明天再来刮卡吧！"
                }else {
                    countDownTextView?.text = "看视频得3张刮刮卡"
                    countDownRelativeLayout?.visibility = View.VISIBLE
                }
            } else {
                countDownRelativeLayout?.visibility = View.GONE
            }
            for (i in scoreViews.indices) {
                val scoreView = scoreViews[i] ?: continue
                scoreView.text = PointCalculator.calculatePoints(
                    UserStore.getUserInfo(this).point,
                    UserStore.getUserInfo(this).startDoublePoint,
                    scores[i]
                ).toString()
            }
            //初始化刮刮卡数据
            shuffleCards(0)
            // The null check on countTimer prevents a second Timer from starting, because every
            // tick calls refreshUI again. Trace with timeSlot 2: the first tick renders 00:01
            // after the decrement. The next tick leaves 0, which falls into the out-of-cards
            // branch. The next leaves -1, and the tick after that cancels the timer and reloads.
            // Each tick also resets guaView and reshuffles the faces.
            if (!guaGuaBean!!.todayComplete && guaGuaBean!!.timeSlot > 0 && countTimer == null) {
                countTask = object : TimerTask() {
                    override fun run() {
                        runOnUiThread {
                            if (guaGuaBean == null) {
                                return@runOnUiThread
                            }
                            if (guaGuaBean!!.timeSlot >= 0) {
                                refreshUI()
                                guaGuaBean!!.timeSlot = guaGuaBean!!.timeSlot - 1
                            } else {
                                countTimer?.cancel()
                                countTimer = null
                                countTask?.cancel()
                                countTask = null
                                loadData(true)
                            }
                        }
                    }
                }
                countTimer = Timer()
                // Timer runs on its own thread with no initial delay. Each tick hands its work to
                // the main thread, so the bean and the views change only there.
                countTimer?.schedule(countTask, 0, 1000)
            }

        }
    }

    /**
     * Builds 21 random congratulation lines joined by seven spaces, with no trailing separator.
     */
    private fun setLuckText() {
        val stringBuffer = StringBuffer()
        for (i in 0..20) {
            stringBuffer.append(getRandomText())
            if (i != 20) {
                stringBuffer.append("       ")
            }
        }
        luckText = stringBuffer.toString()
        luckPeopleTextView?.text = luckText
    }

    private fun getRandomText(): String {
        val user = String.format(
            "恭喜用户%s获得1000元现金",
            RandomNames.nickname()
        )
        return user
    }

    /**
     * 洗牌
     */
    private fun shuffleCards(count: Int) {
        val random = Random()
        for(i in 0..5){
            val r = random.nextInt(5)
            itemImages[i]?.setImageResource(drawableRes[r])
            itemLayouts[i]?.isSelected = false
        }
        if (count > 0) {
            val array = arrayOf(0, 1, 2, 3, 4, 5)
            val fishSlots = ArrayList<Int>()
            var index: Int
            var temp: Int
            for (i in 0 until count) {
                index = random.nextInt(6 - i)
                temp = array[6 - i - 1]
                array[6 - i - 1] = array[index]
                array[index] = temp
                fishSlots.add(array[6 - i - 1])
            }
            for(i in 0..5){
                // Only the chosen slots get the fish image and the selected state, which their
                // layouts can use to show a highlight.
                if(fishSlots.contains(i)){
                    itemImages[i]?.setImageResource(R.drawable.img_guagua_fish)
                    itemLayouts[i]?.isSelected = true
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setListener() {
        // Disallowing intercept on down, move and up keeps the ScrollView from turning a scratch
        // stroke into a scroll. Focus is requested so the GuaView takes the gesture.
        guaView?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> scrollView!!.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP -> scrollView!!.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_MOVE -> scrollView!!.requestDisallowInterceptTouchEvent(true)
            }
            if (guaView != null) {
                guaView?.setFocusable(true)
                guaView?.setFocusableInTouchMode(true)
                guaView?.requestFocus()
            }
            //这里没有消耗事件，消耗事件被guaView接受到
            false
        }
        // Returning true consumes every touch, but only ACTION_DOWN acts. With no bean it reloads.
        // When finished for today it shows a toast. When there are no cards and no countdown, it
        // hides the overlay and asks the presenter to add cards, rendering the new bean on success
        // and reloading on failure.
        countDownRelativeLayout?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (guaGuaBean == null) {
                        loadData(true)
                    } else {
                        if (guaGuaBean!!.todayComplete) {
                            ToastUtil.showToast("明天再来刮卡吧！")
                        } else if (guaGuaBean!!.timeSlot <= 0 && guaGuaBean!!.remainNumber == 0) {
                            countDownRelativeLayout?.visibility = View.GONE
                            needRefresh = false
                            presenter.addGuaGuaNum(this, {
                                guaGuaBean = it
                                refreshUI()
                            },{
                                loadData(true)
                            })
                        }
                    }
                }
            }
            true
        }
        // The positions matter: itemLayouts[i] and itemImages[i] are slot i+1, and shuffleCards
        // indexes 0..5 directly, so all six entries must be present before any refreshUI runs.
        itemLayouts.clear()
        itemLayouts.add(item1RelativeLayout)
        itemLayouts.add(item2RelativeLayout)
        itemLayouts.add(item3RelativeLayout)
        itemLayouts.add(item4RelativeLayout)
        itemLayouts.add(item5RelativeLayout)
        itemLayouts.add(item6RelativeLayout)
        itemImages.clear()
        itemImages.add(item1ImageView)
        itemImages.add(item2ImageView)
        itemImages.add(item3ImageView)
        itemImages.add(item4ImageView)
        itemImages.add(item5ImageView)
        itemImages.add(item6ImageView)
        scoreViews.clear()
        scoreViews.add(item5TextView)
        scoreViews.add(item4TextView)
        scoreViews.add(item3TextView)
        scoreViews.add(item2TextView)
        scoreViews.add(item1TextView)
        //3.当前金币
        alreadyGoldTextView?.text = DecimalFormat("#,###").format(UserStore.getUserInfo(this).point)
        alreadyMoneyTextView?.text = UserStore.getUserInfo(this).money.toString()

        // The presenter result and the GuaView finish event can arrive in either order, and each
        // one calls checkReward, which proceeds only once both are in. onStart clears both flags
        // for each new scratch. If the bean is missing, finished for today or out of cards, no
        // result is requested, so finishing that scratch gives no reward.
        guaView?.setListener(object : GuaView.ScratchListener {
            private var isScratchFinish: Boolean = false
            private var bean: GetGuaGuaBean? = null
            override fun onStart() {
                isScratchFinish = false
                bean = null
                if (guaGuaBean == null || guaGuaBean!!.todayComplete) {
                    return
                }
                if (guaGuaBean!!.remainNumber <= 0) {
                    return
                }
                presenter.startGuaGua {
                    bean = it
                    // fishNum + 1 slots are marked, so a fishNum of 0 still marks one slot.
                    shuffleCards(it.fishNum + 1)
                    checkReward()
                }
            }

            override fun onFinish() {
                isScratchFinish = true
                checkReward()
            }

            private fun checkReward() {
                if(!isScratchFinish || bean == null){
                    return
                }
                guaView?.visibility = View.INVISIBLE
                // The scratch layer is hidden at once, the reward is sent after 600 ms, and the
                // layer and the faces are reset after 1000 ms.
                alreadyGoldTextView?.postDelayed({ submitReward(this@GuaGuaActivity) }, 600)
                alreadyGoldTextView?.postDelayed({ resetScratchView() }, 1000)
                alreadyGoldTextView?.postDelayed({ resetCards() }, 1000)
            }

            private fun submitReward(activity: GuaGuaActivity){
                // Sends the values from the scratch result, then reloads with show false so the
                // counts update from the server.
                presenter.playGuaGua(activity, bean!!.receivePoint, bean!!.point, bean!!.money) {
                    loadData(false)
                }
            }

            private fun resetScratchView(){
                guaView?.reset()
            }
            private fun resetCards(){
                shuffleCards(0)
            }
        })
        ruleImageView?.clickWithDelay { showRuleDialog() }
    }

    /**
     * The window is resized to fill the screen in the show listener, once it appears. With outside
     * taps disabled, the button or the back key dismisses the dialog.
     */
    private fun showRuleDialog() {
        val dialog = Dialog(this, R.style.NewADDialogStyle)
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_guagua_rule, null)
        val button = contentView.findViewById<TextView>(R.id.tv_button)
        button.clickWithDelay { dialog.dismiss() }
        dialog.setContentView(contentView)
        dialog.setOnShowListener { _ ->
            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Shows the remaining-card count text that refreshUI rewrites on every render.
     */
    private var numTextView: TextView? = null
}
