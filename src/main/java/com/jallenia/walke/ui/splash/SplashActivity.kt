/*
 * Runs the launch screen: it waits for the privacy agreement where the channel needs one, then for
 * a network, logs in when no token is stored, shows up to two splash ads and opens MainActivity.
 * prepareStart leads to start, start (or NetworkPollTask) posts next, and next either enters the
 * splash ad loop or calls goToMainActivity. The ad loop shares loadedSplashCount with
 * needLoadSplashCount: most load results raise the count, and an ad close, skip or show failure
 * calls loadSplashAd again until the limit is reached. In parallel, the device OAID arrives
 * through OnSupport and drives one-time activation reports for a single channel.
 */
package com.jallenia.walke.ui.splash

import android.app.Dialog
import android.content.Intent
import android.widget.FrameLayout
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import com.jallenia.base.data.bean.AppConfig
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import com.jallenia.walke.App
import com.jallenia.walke.config.AppConfigManager
import com.jallenia.walke.ui.main.MainActivity
import com.happy.walker.R
import com.happy.walker.databinding.ActivitySplashBinding
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdActivityExt
import unnamed.AdSlotFactory
import unnamed.AdPreloadManager
import unnamed.AppContext
import unnamed.ChannelType
import unnamed.ChannelUtil
import unnamed.DateUtils.DateHelper
import unnamed.RewardDialogHelper
import unnamed.EventTracker
import unnamed.KeyValueStore
import unnamed.LoadingDialog
import unnamed.NetworkChecker
import unnamed.ToastUtil
import unnamed.UserStore
import unnamed.PackageUtils

/**
 * 开屏页
 */
class SplashActivity :
    AdActivityExt<SplashViewModel, ActivitySplashBinding>(), IIdentifierListener {

    companion object {
        /**
         * Delay in milliseconds between the network being ready and next() starting either the ad
         * loop or the main flow.
         */
        private const val DELAY_START_SPLASH_AD: Long = 500
    }

    private lateinit var mSplashContainer: FrameLayout
    /**
     * Every GMSplashAd created by loadSplashAd is kept here so onDestroy can destroy each one,
     * including ads that were never shown.
     */
    private val ttSplashAdList = mutableListOf<GMSplashAd>()

    /**
     * Number of splash load attempts used up; raised in execLoadAD's callbacks and lowered by one
     * in onResume when the app returns from background.
     */
    private var loadedSplashCount = 0
    /**
     * Limit on attempts: once loadedSplashCount reaches 2, loadSplashAd goes straight to
     * goToMainActivity.
     */
    private var needLoadSplashCount = 2


    /**
     * Starts the asynchronous load of one ad; countOfSplash captures the attempt number at request
     * time, so every event from this ad carries the same label even after the count moves on.
     */
    private fun execLoadAD(ad: GMSplashAd) {
        val countOfSplash = loadedSplashCount.toString()
        val adSlot = AdSlotFactory.createSplashSlot(this)
        ad.loadAd(adSlot, object : GMSplashAdLoadCallback {
            override fun onAdLoadTimeout() {
                EventTracker.track("xcy-adEvent-splash-skipAdLoadTimeout")
                EventTracker.logEvent(this@SplashActivity, "splash_ad_timeout", countOfSplash)
                EventTracker.log("ad load infos: " + ad.adLoadInfoList)
                // A timeout counts as a used attempt and then requests again.
                loadedSplashCount++
                loadSplashAd(5)
            }

            override fun onSplashAdLoadFail(adError: AdError) {
                EventTracker.track("xcy-adEvent-splash-skipAdLoadFail")
                // splashLoadState: 0 means no load result yet, -1 means the last load failed and
                // 1 means one succeeded. The 13-second check in loadSplashAd reads it.
                splashLoadState = -1
                EventTracker.logEvent(
                    this@SplashActivity,
                    "splash_ad_load_fail",
                    "$countOfSplash-" + adError.code
                )
                EventTracker.track("load splash ad error : " + adError.code + ", " + adError.message)
                EventTracker.log("ad load infos: " + ad.adLoadInfoList)
                var delayTime = 500L
                // Codes 20001, 10003 and 40043 count as a used attempt and retry at once. Any
                // other code counts as an attempt and retries after 500 ms.
                when (adError.code) {
                    20001 -> {
                        loadedSplashCount++
                        delayTime = 0
                    }

                    // The first 20005 on an install only stores the flag and retries after 500 ms
                    // without using an attempt; any later 20005 counts as an attempt and retries
                    // at once.
                    20005 -> {
                        //防止首次安装出现20005
                        val firstError = KeyValueStore.get("firstSplashError", "")
                        if (firstError != "1") {
                            KeyValueStore.put("firstSplashError", "1")
                        } else {
                            loadedSplashCount++
                            delayTime = 0
                        }
                    }

                    10003 -> {
                        loadedSplashCount++
                        delayTime = 0
                    }

                    40043 -> {
                        loadedSplashCount++
                        delayTime = 0
                    }

                    else -> loadedSplashCount++
                }
                // The retry goes through mHandler, so removeCallbacksAndMessages in onDestroy
                // cancels a retry that is still pending.
                mHandler.postDelayed({
                    loadSplashAd(5)
                }, delayTime)
            }

            override fun onSplashAdLoadSuccess() {
                splashLoadState = 1
                EventTracker.logEvent(this@SplashActivity, "splash_ad_loaded", countOfSplash)
                loadedSplashCount++
                mDataBinding.adContainer.removeAllViews()
                ad.showAd(mDataBinding.adContainer)
            }
        })
    }


    /**
     * With a stored token MainActivity opens at once; otherwise login must succeed first, and a
     * failed login shows the retry dialog instead.
     */
    private fun goToMainActivity() {
        if (UserStore.hasToken(this)) {
            startMain()
        } else {
            mViewModel.login({
                startMain()
            }, {
                showLoginFailDialog()
            })
        }
    }

    /**
     * Walk-through with the limit of 2: the first call at count 0 requests an ad; its success
     * makes the count 1 and shows it; when it is dismissed this runs again and requests a second
     * ad; that result makes the count 2, and the next close lands in the early return to
     * goToMainActivity.
     */
    internal fun loadSplashAd(source: Int) {
        if (loadedSplashCount >= needLoadSplashCount) {
            goToMainActivity()
            return
        }
        val countOfSplash = loadedSplashCount.toString()
        EventTracker.logEvent(this, "splash_ad_request", countOfSplash)
        EventTracker.track("xcy-adRequest-splash")
        val ttSplashAd = GMSplashAd(this, PackageUtils.getSplashAdId(AppContext.getContext().packageName))
        ttSplashAdList.add(ttSplashAd)
        // Per-ad flag: after a skip, a later dismiss or show failure from the same ad starts no
        // further request, so one ad never triggers two.
        var skipped = false
        //设置广告事件监听
        ttSplashAd.setAdSplashListener(object : GMSplashAdListener {
            override fun onAdShow() {
                EventTracker.logEvent(this@SplashActivity, "splash_ad_show", countOfSplash)
            }

            override fun onAdShowFail(adError: AdError) {
                EventTracker.track("xcy-adEvent-splash-skipAdShowFail")
                EventTracker.logEvent(this@SplashActivity, "splash_ad_show_fail", countOfSplash)
                if (!skipped) {
                    if (loadedSplashCount < needLoadSplashCount) {
                        // The container is cleared only while attempts remain, so the last ad's
                        // view stays until MainActivity opens.
                        mDataBinding.adContainer.removeAllViews()
                    }
                    loadSplashAd(source)
                }
            }

            override fun onAdSkip() {
                EventTracker.track("xcy-adEvent-splash-skip")
                EventTracker.logEvent(this@SplashActivity, "splash_ad_skip", countOfSplash)
                if (!skipped) {
                    if (loadedSplashCount < needLoadSplashCount) {
                        mDataBinding.adContainer.removeAllViews()
                    }
                    loadSplashAd(3)
                }
                skipped = true
            }

            override fun onAdDismiss() {
                EventTracker.track("xcy-adEvent-splash-skipAdDismiss")
                EventTracker.logEvent(this@SplashActivity, "splash_ad_dismiss", countOfSplash)
                if (!skipped) {
                    if (loadedSplashCount < needLoadSplashCount) {
                        mDataBinding.adContainer.removeAllViews()
                    }
                    loadSplashAd(4)
                }
            }

            override fun onAdClicked() {
            }

        })
        execLoadAD(ttSplashAd)
        // The load above finishes asynchronously, so the count here still holds the value from
        // before this request; it equals 1 only when the second splash request starts.
        if (loadedSplashCount == 1) {
            //第一次加载后，预加载其它广告
            AdPreloadManager.preloadRewardAd(this)
            AdPreloadManager.preloadInterstitialAd(this)
        }

        // Logged when neither success nor failure has arrived 13 seconds later; splashLoadState is
        // never set back to 0, so once any result has come in, later checks stay silent.
        mHandler.postDelayed({
            if (splashLoadState == 0L) {
                EventTracker.logEvent(
                    this@SplashActivity,
                    "gm_config_error"
                )
            }
        }, 13 * 1000L)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initDataObserver() {
        mViewModel.appConfigLiveData.observe(this) {
            onAppConfigDataLoaded(it)
        }
    }

    override fun initVar() {

    }

    /**
     * Back presses do nothing on this screen, so the launch flow cannot be left with Back.
     */
    override fun onBackPressed() {
        return
    }

    /**
     * The progress bar starts first so it moves while config loading, the agreement step and the
     * OAID lookup run; InitSdk reports back through OnSupport.
     */
    override fun initView() {
        showProgressLoading()
        mSplashContainer = findViewById(R.id.splashAdContainer)

        EventTracker.logEvent(this, "launch_splash")
        mViewModel.fetchAppConfig()
        prepareStart()
        MdidSdkHelper.InitSdk(this, true, this);
    }


    private var loginFailDialog: Dialog? = null  //自定义Dialog
    private var agreementDialog: Dialog? = null
    private var splashLoadState = 0L

    private fun onAppConfigDataLoaded(appConfig: AppConfig) {
        EventTracker.logEvent(this, "config_data")
        EventTracker.log("appConfig.advertising = " + appConfig.advertising)
        // Hands the advertising setting to AdPreloadManager; next() asks that same manager whether
        // splash ads run.
        AdPreloadManager.setAdShowMode(appConfig.advertising)
    }


    /**
     * Polling timer created by start() when offline; cancelled by NetworkPollTask once online and
     * in onDestroy.
     */
    internal var dialogTimer: Timer? = null

    /**
     * Chooses between the ad loop and going straight to main; loadSplashAd runs on the UI thread
     * because it touches views.
     */
    internal fun next() {
        if (AdPreloadManager.isAdShowEnabled()) {
            runOnUiThread {
                //开始加载开屏广告
                loadSplashAd(2)
            }
        } else {
            goToMainActivity()
        }
    }

    //上报激活
    internal fun reportActivate() {
        // Reports only for the oppo channel and only once OAID is known; it is called from
        // OnSupport and from the post-login callback, and whichever first runs with a non-empty
        // oaid sends the report.
        if (ChannelUtil.getChannelCode() != ChannelType.oppo.code) {
            return
        }
        if (oaid == "") {
            return
        }
        //是否联网上报
        val hasReport = KeyValueStore.get(this, "activateReport")
        // The flag is written before the request is sent, so a request that fails is not repeated
        // on later launches. Tomorrow's date is stored so reportReActivate can fire on that day.
        if (hasReport != "1") {
            KeyValueStore.put(this, "activateReport", "1")
            //记录第二天时间
            KeyValueStore.put(this, "reActivateReportDate", DateHelper.getTomorrowDate())
            kotlin.runCatching {
                launch(Dispatchers.IO) {
                    val map = HashMap<String, String>()
                    map["eventType"] = "0"//投放类型 0:激活
                    map["oaid"] = oaid
                    map["realChannel"] = ChannelUtil.getChannelCode()
                    map["packageName"] = packageName
                    execute {
                        getApi().reportEvent(map)
                    }
                }
            }
        }
    }

    //上报二次激活
    private fun reportReActivate() {
        if (ChannelUtil.getChannelCode() != ChannelType.oppo.code) {
            return
        }
        //是否联网上报
        val current = DateHelper.getDateString()
        val targetTime = KeyValueStore.get(this, "reActivateReportDate")
        // Fires only on the exact date stored at activation; for example, activation on day N
        // stores N+1, and a first launch on N+2 or later never reports.
        if(current != targetTime){
            //时间不一致
            return
        }
        if (oaid == "") {
            return
        }
        val hasReport = KeyValueStore.get(this, "reActivateReport")
        // Sent at most once per install, guarded by its own flag, which is written before the
        // request.
        if (hasReport != "1") {
            KeyValueStore.put(this, "reActivateReport", "1")
            kotlin.runCatching {
                launch(Dispatchers.IO) {
                    val map = HashMap<String, String>()
                    map["eventType"] = "6"//投放类型 6:二次激活
                    map["oaid"] = oaid
                    map["realChannel"] = ChannelUtil.getChannelCode()
                    map["packageName"] = packageName
                    execute {
                        getApi().reportEvent(map)
                    }
                }
            }
        }
    }

    /**
     * Returns early after destroy so no dialog opens on a dead window. A retry whose login
     * succeeds goes back through loadSplashAd(2), which shows another ad or opens main once the
     * attempts are used up.
     */
    private fun showLoginFailDialog() {
        if (isDestroyed) return
        runOnUiThread {
            LoadingDialog.dismiss()
            loginFailDialog = RewardDialogHelper.showRetryDialog(
                this,
                onRetry = {
                    LoadingDialog.show(this, null)
                    if (UserStore.hasToken(this)) {
                        startMain()
                    } else {
                        mViewModel.login({
                            LoadingDialog.dismiss()
                            loadSplashAd(2)
                        }, {
                            LoadingDialog.dismiss()
                            ToastUtil.show("当前网络环境欠佳，请重新选择")
                        })
                    }
                })
        }
    }

    //启动进度
    private fun showProgressLoading() {
        // The bar gains 5 each second and wraps: 95 becomes 100, and on the next tick it resets to
        // 0 and becomes 5.
        launch {
            while (true) {
                var progress = mDataBinding.loadingLayout.progressBar.progress
                if (progress >= 100) {
                    progress = 0
                }
                progress += 5
                mDataBinding.loadingLayout.progressBar.progress = progress
                withContext(Dispatchers.IO) {
                    delay(1000) // 模拟耗时操作
                }
            }
        }
    }



    //轮询网络状态，网络可用后继续启动流程
    private class NetworkPollTask(private val networkAvailable: Ref.BooleanRef, private val activity: SplashActivity) : TimerTask() {
        /**
         * Runs on the Timer thread every 200 ms; once online it stops itself and the whole timer,
         * then repeats the online branch of start(): next() after 500 ms, plus a login when no
         * token is stored.
         */
        override fun run() {
            networkAvailable.element = NetworkChecker.isNetworkAvailable(activity)
            if (networkAvailable.element) {
                LoadingDialog.dismiss()
                cancel()
                activity.dialogTimer?.cancel()
                activity.mSplashContainer.postDelayed({ activity.next() }, DELAY_START_SPLASH_AD);
                if (!UserStore.hasToken(activity)) {
                    activity.mViewModel.login({
                        activity.reportActivate()
                    })
                }
            }
        }
    }

    private fun start() {
        // The BooleanRef is shared with NetworkPollTask, which overwrites it on each poll.
        val networkAvailable = Ref.BooleanRef()
        networkAvailable.element = NetworkChecker.isNetworkAvailable(this)
        if (!networkAvailable.element) {
            LoadingDialog.show(this, "网络请求中")
            dialogTimer = Timer()
            // The first poll runs immediately, then every 200 ms until the network is found or
            // onDestroy cancels the timer.
            dialogTimer?.schedule(NetworkPollTask(networkAvailable,this), 0L, 200L)
        } else {
            mSplashContainer.postDelayed({ next() }, DELAY_START_SPLASH_AD)
            if (!UserStore.hasToken(this)) {
                mViewModel.login({
                    reportActivate()
                })
            }
        }
    }

    /**
     * Finishing here removes the splash screen from the back stack; the fade transition is set
     * right after finish.
     */
    private fun startMain() {
        //上报二次激活
        reportReActivate()
        runOnUiThread {
            val intent =
                Intent(this@SplashActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
            //启动动态的
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    //移除所有消息和回调 避免内存泄露
    override fun onDestroy() {
        // Drops pending load retries and the 13-second checks posted by loadSplashAd before the
        // ads themselves are destroyed.
        mHandler.removeCallbacksAndMessages(null)
        LoadingDialog.dismiss()
        for (ad in ttSplashAdList) {
            ad.destroy()
        }

        mDataBinding.adContainer.removeAllViews()
        agreementDialog?.run {
            dismiss()
        }
        loginFailDialog?.run {
            dismiss()
        }
        dialogTimer?.run {
            cancel()
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        //判断是不是从后台切换到前台
        if (App.isFromBackground) {
            // Returning from background gives back one attempt: a count of 2 drops to 1, so
            // start() leads to one more splash ad before main.
            loadedSplashCount--
            mSplashContainer.post {
                start()
            }
            AdPreloadManager.preloadRewardAd(this)
            AdPreloadManager.preloadInterstitialAd(this)
        }
    }

    fun prepareStart() {
        // Channels without the agreement step start directly; with it, a stored token or a stored
        // acceptance skips the dialog.
        if (ChannelUtil.shouldShowAgreement()) {
            if (UserStore.hasToken(this)) {
                mSplashContainer.post {
                    start()
                }
            } else {
                //已同意protocol
                val temp = KeyValueStore.get("is_accept_agreement", false) as Boolean
                if (temp) {
                    mSplashContainer.post {
                        start()
                    }
                } else {
                    if (agreementDialog?.isShowing == true) {
                        agreementDialog?.dismiss()
                    }
                    RewardDialogHelper.showExitDialog(
                        this,
                        true,
                        onOK = {
                            //同意
                            KeyValueStore.put(this, "policy:agree", "agree")
                            KeyValueStore.put("is_accept_agreement", true)
                            agreementDialog?.dismiss()
                            mSplashContainer.post {
                                // The config manager is set up only after acceptance, before the
                                // launch flow continues.
                                AppConfigManager.get().initWith(application)
                                AppConfigManager.get().attachTo(application)
                                start()
                            }
                        },
                        onExit = {
                            //不同意隐私政策，直接关闭
                            finish()
                        })
                }
            }
        } else {
            mSplashContainer.post {
                start()
            }
        }
    }

    /**
     * Listener callback for InitSdk; a null supplier leaves oaid empty, which makes both report
     * methods return early.
     */
    override fun OnSupport(support: Boolean, idSupplier: IdSupplier?) {
        oaid = idSupplier?.oaid ?: ""
        reportActivate()
    }

    /**
     * Empty until OnSupport runs; both report methods treat an empty value as not known yet.
     */
    private var oaid = ""
}
