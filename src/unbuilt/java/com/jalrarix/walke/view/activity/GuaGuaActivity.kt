/*
 * Runs a scratch-card screen that shows six prize cells, prize amounts derived from the user's
 * gold, a scrolling line of winner messages and the user's gold and money balances. onCreate must
 * call bindViews before setupViews, because setupViews copies the bound fields into the lists that
 * shuffleItems and refreshPrizeValues index. Two java.util.Timer instances drive a date check and
 * a one-second countdown through task classes that receive this activity, and onDestroy cancels
 * them. EventBus events and user-info callbacks refresh the prize amounts and balances.
 * showWinDialog builds the reward dialog, whose countdown task and button listeners share mutable
 * Ref holders so that any of them can stop the same timer.
 */
package com.jalrarix.walke.view.activity

import event.bus.core.EventBusManager
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.core.common.util.RandomNameUtil
import app.core.common.util.AnimationUtil
import app.core.common.util.ToastUtil
import app.core.common.util.PrizeUtil
import app.data.model.entity.AwardInfo
import app.data.model.entity.PrizeRefreshEvent
import app.data.model.entity.GoldRefreshEvent
import app.data.model.entity.GuaGuaResult
import app.data.model.entity.UserInfoRefreshEvent
import app.core.common.net.repository.UserRepository
import app.core.common.ui.listener.GuaGuaCountDownTextRunnable
import app.core.common.ui.listener.GuaGuaRuleClickListener
import app.core.common.ui.listener.GuaGuaWinCloseClickListener
import app.core.common.ui.listener.GuaGuaWinCountDownTask
import app.core.common.ui.listener.GuaGuaWinDialogShowListener
import app.core.common.ui.listener.GuaGuaUserInfoSuccessCallback
import app.core.common.ui.listener.GuaGuaDateTimerTask
import app.core.common.ui.listener.GuaGuaScratchListener
import app.core.common.ui.listener.GuaGuaShowDialogRunnable
import app.core.common.ui.listener.GuaGuaCountDownTimerTask
import app.core.common.ui.listener.GuaGuaRuleDialogShowListener
import app.core.common.ui.listener.GuaGuaRuleButtonClickListener
import app.core.common.ui.listener.GuaGuaWinButtonClickListener
import app.core.common.ui.listener.GuaGuaCountDownTouchListener
import app.core.common.ui.listener.GuaGuaViewTouchListener
import app.core.common.ui.listener.GuaGuaUserInfoErrorCallback
import app.core.common.manager.FeedAdManager
import app.ui.feed.UserManager
import app.core.common.manager.AdSwitchManager
import com.jalrarix.walke.base.BaseActivity
import com.jalrarix.walke.view.weight.GuaView
import com.jalrarix.walke.view.weight.MyTextView
import com.jalrarix.walke.view.weight.RunHalfViewGroup
import com.happy.walker.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Views are nullable fields filled by bindViews; the three lists below are the indexed forms that
 * the rest of the class works with.
 */
class GuaGuaActivity:BaseActivity(){

    private var numText:  TextView? = null
    private var myMoneyText:TextView? = null
    private var myGoldText: TextView? = null
    private var backImage: ImageView? = null
    /**
     * Holds five images; shuffleItems picks one at random for each of the six cells, so the same
     * image can appear in several cells.
     */
    private val imageResIds = arrayOf(
        R.drawable.img_guagua_1,
        R.drawable.img_guagua_2,
        R.drawable.img_guagua_3,
        R.drawable.img_guagua_4,
        R.drawable.img_guagua_5,
    )
    var countDownTimer: Timer? = null
    private var scrollView:  ScrollView? = null
    private var luckPeopleText:  MyTextView? = null
    private var awardInfo: AwardInfo? = null
    var marqueeText = ""
    var dateTimer: Timer? = null
    var dateTask: TimerTask? = null
    private var itemLayout1:  RelativeLayout? = null
    private var itemImage1:  ImageView? = null
    private var itemLayout2:  RelativeLayout? = null
    private var itemImage2:  ImageView? = null
    private var itemLayout3:  RelativeLayout? = null
    private var itemImage3:  ImageView? = null
    private var itemLayout4:  RelativeLayout? = null
    private var itemImage4:  ImageView? = null
    private var itemLayout5:  RelativeLayout? = null
    private var itemImage5:  ImageView? = null
    private var itemLayout6:  RelativeLayout? = null
    private var itemImage6:  ImageView? = null
    private var prizeText6:  TextView? = null
    private var prizeText5:  TextView? = null
    private var prizeText4:  TextView? = null
    private var prizeText3:  TextView? = null
    private var prizeText2:  TextView? = null
    private var prizeText1:  TextView? = null
    private var guaView:  GuaView? = null
    private var ruleImage:  ImageView? = null
    /**
     * Filled once by setupViews, in cell order 1 to 6, so index 0 is cell 1.
     */
    var itemLayouts = arrayListOf<RelativeLayout?>()
    var itemImages= arrayListOf<ImageView?>()
    var prizeTexts= arrayListOf<TextView?>()
    private var elapsedTime = 0L;
    var countDownTask: TimerTask? = null
    var dateText=""
    private var countDownText:  TextView? = null
    private var countDownLayout:  RelativeLayout? = null
    /**
     * Passed as the ad position to FeedAdManager.loadFeedAd in loadBannerAd.
     */
    var adPosition="4"
    /**
     * Each value is paired with the prize label at the same index in refreshPrizeValues, so tv_5
     * uses 2000 and tv_1 uses 100.
     */
    val stepDurations = arrayOf(2000, 1000, 600, 300, 100)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guagua)
        // Registers the three onEventMainThread subscribers; onDestroy unregisters them, so the
        // bus does not keep a finished activity.
        EventBusManager.getDefault().register(this)

        backImage = findViewById(com.iBookStar.R.id.iv_back)
        backImage!!.setOnClickListener {
            finish()
        }
        // bindViews must come first, because setupViews and loadBannerAd read the views it
        // resolves.
        bindViews()
        setupViews()
        initLuckPeopleText()
        refreshPrizeValues()
        startTimers()
        // A count of 0 deals random images with no cell selected.
        shuffleItems(0)
        requestUserInfo()//获取用户信息
        loadBannerAd()
    }

    /**
     * Each Timer runs its own thread until it is cancelled, and its tasks hold this activity, so
     * both timers and both tasks are stopped here.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusManager.getDefault().unregister(this)
        dateTask?.cancel()
        dateTimer?.cancel()
        countDownTask?.cancel()
        countDownTimer?.cancel()
    }
    /**
     * Any user-info refresh event triggers a new fetch; the result reaches the success or error
     * callback built in requestUserInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(weiXin: UserInfoRefreshEvent) {
        requestUserInfo()
    }
    /**
     * Re-renders the balances on every return to the screen; with an English locale "#,###" turns
     * a gold value of 1234567 into "1,234,567", while money is shown with plain toString.
     */
    override fun onResume() {
        super.onResume()
        if(myGoldText!=null){
            val decimalFormat = DecimalFormat("#,###")
            myGoldText!!.text = decimalFormat.format( UserManager.getUserInfo()!!.gold)
        }
        if(myMoneyText!=null){
            myMoneyText!!.text=UserManager.getUserInfo()?.money!!.toString()
        }

    }

    /**
     * Sends an empty parameter map; both callbacks receive this activity so that they can update
     * its views.
     */
    fun requestUserInfo() {
        UserRepository.getUserInfo(HashMap<String, Any>()).execute(GuaGuaUserInfoSuccessCallback(this), GuaGuaUserInfoErrorCallback(this))
    }

    /**
     * Posting to the view's queue lets the timer thread trigger a UI update; if countDownText is
     * null, nothing is posted.
     */
    fun updateCountDownText() {
        countDownText?.post(GuaGuaCountDownTextRunnable(this))
    }

    /**
     * First gives every cell a random image and clears its selection, then, for num greater than
     * 0, marks num distinct cells with the fish image.
     */
    fun shuffleItems(num: Int) {
        val random = Random()
        val numbers = arrayOf(0, 1, 2, 3, 4, 5)
        for (index in 0..5) {
            // nextInt(5) returns 0 to 4, which matches the five entries in imageResIds.
            val i = random.nextInt(5);
            itemImages.get(index)?.setImageResource(imageResIds.get(i))
            itemLayouts.get(index)?. isSelected = false
        }

        if (num > 0) {

            val randomPositions = mutableListOf<Int>()
            for (i in 0 until num){
                // This is a partial Fisher–Yates shuffle: step i picks from the unpicked slots [0,
                // 6-i) and swaps the pick into slot 5-i, so picks never repeat. For num=2, step 0
                // draws from 0..5 into slot 5 and step 1 draws from 0..4 into slot 4. A num above
                // 6 gives nextInt a bound of zero or less, and nextInt throws
                // IllegalArgumentException.
                val randomIndex = Random().nextInt(numbers.size-i)
                val temp = numbers[numbers.size - i - 1]
                numbers[numbers.size - i - 1] = numbers[randomIndex]
                numbers[randomIndex] = temp
                randomPositions.add(numbers[numbers.size - i - 1])
            }
            for (index in 0..5) {
                if(randomPositions.contains(index)) {
                    itemImages.get(index)?.setImageResource(R.drawable.img_guagua_fish)
                    itemLayouts.get(index)?.isSelected = true;
                }
            }
        }
    }

    /**
     * Wraps a name from RandomNameUtil in fixed text; initLuckPeopleText calls it once per marquee
     * entry.
     */
    fun buildLuckMessage(): String {
        return  "恭喜用户"+RandomNameUtil.randomUserName()+"获得1000元现金"
    }

    /**
     * Must run only once, because the add calls append; a second call would double each list and
     * misalign the indexes.
     */
    fun setupViews() {

        guaView?.setOnTouchListener(GuaGuaViewTouchListener(this))

        countDownLayout?.setOnTouchListener(GuaGuaCountDownTouchListener(this))
        itemLayouts.add(itemLayout1)
        itemLayouts.add(itemLayout2)
        itemLayouts.add(itemLayout3)
        itemLayouts.add(itemLayout4)
        itemLayouts.add(itemLayout5)
        itemLayouts.add(itemLayout6)

        itemImages.add(itemImage1)
        itemImages.add(itemImage2)
        itemImages.add(itemImage3)
        itemImages.add(itemImage4)
        itemImages.add(itemImage5)
        itemImages.add(itemImage6)

        // Added in reverse, so prizeTexts[0] is tv_5 and prizeText6 is left out; the five entries
        // match the five stepDurations.
        prizeTexts.add(prizeText5)
        prizeTexts.add(prizeText4)
        prizeTexts.add(prizeText3)
        prizeTexts.add(prizeText2)
        prizeTexts.add(prizeText1)
        if(myGoldText!=null){
            val decimalFormat = DecimalFormat("#,###")
            myGoldText!!.text = decimalFormat.format( UserManager.getUserInfo()!!.gold)
        }
        if(myMoneyText!=null){
            myMoneyText!!.text=UserManager.getUserInfo()?.money!!.toString()
        }

        // The scratch listener receives this activity, so scratch results can call back into
        // methods such as shuffleItems or showWinDialog.
        guaView?.listener=GuaGuaScratchListener(this)

        ruleImage?.setOnClickListener(GuaGuaRuleClickListener(this))

    }

    /**
     * Builds a new dialog on every call; the button listener receives the dialog, and an outside
     * touch does not close it.
     */
    fun showRuleDialog() {
        val dialog = Dialog(this, R.style.NewADDialogStyle)
        val adViewLayout =
            LayoutInflater.from(this).inflate(R.layout.dialog_guagua_rule, null)
        val buttonText = adViewLayout.findViewById<TextView>(R.id.tv_button)
        val tvEarnWay1Text = adViewLayout.findViewById<TextView>(R.id.tv_earn_way1)
        val tvEarnWay2Text = adViewLayout.findViewById<TextView>(R.id.tv_earn_way2)
        val tvEarnWay3Text = adViewLayout.findViewById<TextView>(R.id.tv_earn_way3)
        val tvEarnWay4Text = adViewLayout.findViewById<TextView>(R.id.tv_earn_way4)

        buttonText.setOnClickListener(GuaGuaRuleButtonClickListener(dialog))

        dialog.setContentView(adViewLayout)
        dialog.setOnShowListener(GuaGuaRuleDialogShowListener(dialog))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
    /**
     * Does nothing if the container is null; otherwise each call requests a feed ad with a new
     * random UUID and shows the container, or hides it when ads are switched off.
     */
    fun loadBannerAd() {
        val adContainer = ll_ad_content
        if (adContainer != null) {
            if (AdSwitchManager.isAdEnabled()){
                FeedAdManager.loadFeedAd(this@GuaGuaActivity,adPosition,  UUID.randomUUID().toString(), adContainer)
                adContainer.visibility = View.VISIBLE
            }else{
                adContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Computes each label from the cached gold and ratio and its stepDurations value. The list is
     * empty before setupViews, so nothing is set then, and getUserInfo must be non-null or the !!
     * throws.
     */
    fun refreshPrizeValues() {
        val numPrizeTexts = prizeTexts.size
        for (i in 0 until numPrizeTexts){
            prizeTexts[i]?.text = PrizeUtil.calculatePrize(UserManager.getUserInfo()!!.gold, UserManager.getUserInfo()!!.ratio, stepDurations[i])
                .toString()
        }
    }

    /**
     * Joins 21 messages (j from 0 to 20) with seven spaces between them and no separator after the
     * last one.
     */
    fun initLuckPeopleText() {

        val sb = StringBuffer()
        for (j in 0..20) {
            sb.append(buildLuckMessage())
            if (j != 20) {
                sb.append("       ")
            }
        }
        marqueeText = java.lang.String.valueOf(sb)
        luckPeopleText?.setText(marqueeText)

    }

    /**
     * dateText holds today's date as yyyy-MM-dd; the date task gets the same formatter, first runs
     * after 1 s and then every 10 s. The date timer is created on every call, but the countdown
     * timer is created only when no countdown timer or task exists; it then runs at once and every
     * second.
     */
    fun startTimers() {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        dateText = sdf.format(Date())
        dateTimer = Timer()
        // 设置定时任务
        dateTask = GuaGuaDateTimerTask(this, sdf)
        // 延迟1秒后每隔10秒执行一次定时任务
        dateTimer!!.schedule(dateTask, 1000, 10000)
        if (countDownTimer== null && countDownTask == null){
            countDownTask = GuaGuaCountDownTimerTask(this)

            countDownTimer = Timer()
            countDownTimer?.schedule(countDownTask,  0, 1000)
        }
    }
    /**
     * Refreshes the prizes from the cached info right away, then fetches fresh user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(weiXin: GoldRefreshEvent) {
        refreshPrizeValues()
        requestUserInfo()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(weiXin: PrizeRefreshEvent) {
        refreshPrizeValues()
    }
    /**
     * Returns early if the activity is already destroyed, so no dialog is attached to a dead
     * window.
     */
    fun showWinDialog(response: GuaGuaResult) {

        if (isDestroyed) {
            return
        }
        val dialog = Dialog( this, R.style.ADDialogStyle)
        val layout =
            LayoutInflater.from(this).inflate(R.layout.dialog_storm_success, null)

        val imgLeft = layout.findViewById< ImageView>(R.id.iv_gift)
        val imgRight = layout.findViewById< ImageView>(R.id.iv_x2)
        val tv_gift_des2 = layout.findViewById< TextView>(R.id.tv_gift_des)

        // The Ref holders let the countdown task and the close and button listeners share and
        // change the same views, counter, task and timer, so whichever of them acts can cancel the
        // countdown.
        val buttonText = Ref.ObjectRef<TextView>()
        buttonText.element = layout.findViewById< TextView>(R.id.tv_button)
        val myGoldText = Ref.ObjectRef<TextView>()
        myGoldText.element = layout.findViewById< TextView>(R.id.tv_my_gold)
        val countdownNumText = Ref.ObjectRef<TextView>()
        countdownNumText.element = layout.findViewById< TextView>(R.id.tv_countdownNum)
        val closeImage = Ref.ObjectRef<ImageView>()
        closeImage.element = layout.findViewById< ImageView>(com.iBookStar.R.id.iv_close)
        // Points the shared ad field at this dialog's container, replacing any earlier value.
        fl_ad_content = layout.findViewById<RunHalfViewGroup>(R.id.fl_ad_content)
        val imageLightImage = layout.findViewById< ImageView>(R.id.iv_light)
        AnimationUtil.startLightAnimation(imageLightImage)

        // The counter cell starts at 4 and is shared with the countdown task, which runs every
        // second from the moment it is scheduled.
        val i = Ref.IntRef()
        i.element = 4
        val timer = Ref.ObjectRef<Timer>()
        timer.element = Timer()
        val task = Ref.ObjectRef<GuaGuaWinCountDownTask>()
        task.element = GuaGuaWinCountDownTask(this,i,countdownNumText,response, buttonText,closeImage,timer)
        // 每隔 1 秒执行一次倒计时
        timer.element.schedule(task.element, 0, 1000)
        closeImage.element.setOnClickListener(GuaGuaWinCloseClickListener(this,task,timer,dialog))
        imgLeft.setImageResource(R.drawable.icon_big_gold)
        tv_gift_des2.text = Html.fromHtml("恭喜获得<font color='#FFED54'>" + response.rewardGold + "</font>金币")
        buttonText.element.setOnClickListener(GuaGuaWinButtonClickListener(this, response, task, timer, dialog,myGoldText))
        // The doubling button is offered only when doubleType is 1 and ads are enabled.
        if (response.doubleType == 1 && AdSwitchManager.isAdEnabled()) {
            buttonText.element.text = "奖励翻倍"
            imgRight.visibility = View.VISIBLE
            AnimationUtil.startButtonAnimation(buttonText.element)
            buttonText.element.setBackgroundResource(R.drawable.bg_luck_rule_button)
        }else{
            // isClickable is set to false after setOnClickListener, because setOnClickListener
            // makes the view clickable again; in the other order the gray button would stay
            // active.
            buttonText.element.setBackgroundResource(R.drawable.bg_round_gray_20)
            buttonText.element.isClickable=false
            buttonText.element.text = "开心收下"
            imgRight.visibility = View.GONE
        }

        // Shows the total gold next to its money value, for example "5000≈0.5元".
        myGoldText.element.text = response.totalGold.toString() + "≈" + response.totalMoney.toString() + "元"
        countdownNumText.element.text =  "3"
        if (AdSwitchManager.isAdEnabled()){
            FeedAdManager.loadFeedAd(this@GuaGuaActivity,popFeedAdId.toString(),  UUID.randomUUID().toString(), fl_ad_content)
        }else{
            fl_ad_content.visibility=View.GONE
        }
        // With both cancel flags off, neither the back key nor an outside touch closes the dialog;
        // only the listeners above can.
        dialog.setContentView(layout)
        dialog.setOnShowListener(GuaGuaWinDialogShowListener(dialog))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The loading toast shows for any doubleType other than -1, as long as ads are enabled.
        if (response.doubleType != -1 && AdSwitchManager.isAdEnabled()) {
            ToastUtil.show("加载中，请稍后~")
        }
        //延迟显示
        Handler(Looper.getMainLooper()).postDelayed(GuaGuaShowDialogRunnable(dialog), 150)
    }
    /**
     * findViewById returns null for an id missing from the layout; later code uses safe calls for
     * most fields, but backImage and the balance reads use !!.
     */
    fun bindViews() {
        numText=findViewById<TextView>(R.id.tv_num)
        myMoneyText= findViewById<TextView>(R.id.tv_my_money)
        myGoldText= findViewById<TextView>(R.id.tv_my_gold)
        scrollView= findViewById<ScrollView>(com.kwad.sdk.R.id.scrollView)
        luckPeopleText= findViewById<MyTextView>(R.id.tv_luck_people)
        itemLayout1= findViewById<RelativeLayout>(R.id.rl_item_1)
        itemImage1= findViewById<ImageView>(R.id.iv_item_1)
        itemLayout2= findViewById<RelativeLayout>(R.id.rl_item_2)
        itemImage2= findViewById<ImageView>(R.id.iv_item_2)
        itemLayout3= findViewById<RelativeLayout>(R.id.rl_item_3)
        itemImage3= findViewById<ImageView>(R.id.iv_item_3)
        itemLayout4= findViewById<RelativeLayout>(R.id.rl_item_4)
        itemImage4= findViewById<ImageView>(R.id.iv_item_4)
        itemLayout5= findViewById<RelativeLayout>(R.id.rl_item_5)
        itemImage5= findViewById<ImageView>(R.id.iv_item_5)
        itemLayout6= findViewById<RelativeLayout>(R.id.rl_item_6)
        itemImage6= findViewById<ImageView>(R.id.iv_item_6)
        prizeText6= findViewById<TextView>(R.id.tv_6)
        prizeText5= findViewById<TextView>(R.id.tv_5)
        prizeText4= findViewById<TextView>(R.id.tv_4)
        prizeText3= findViewById<TextView>(R.id.tv_3)
        prizeText2= findViewById<TextView>(R.id.tv_2)
        prizeText1= findViewById<TextView>(R.id.tv_1)
        guaView=findViewById<GuaView>(R.id.guagua_view)
        ruleImage=findViewById<ImageView>(R.id.im_rule)
        countDownText= findViewById<TextView>(R.id.tv_count_down)
        countDownLayout= findViewById<RelativeLayout>(R.id.rl_count_down)
        // loadBannerAd reads this container, so bindViews must run before it.
        ll_ad_content = findViewById(com.iBookStar.R.id.ll_ad_content)
    }

}
