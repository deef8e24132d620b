/*
 * Base activity that wires data binding, a ViewModel, optional EventBus registration and a
 * main-thread coroutine scope, and offers helpers for reward, interstitial and feed ads. onCreate
 * runs in a fixed order: content view and binding, lifecycle owner, ViewModel, event registration,
 * then initVar, initView, initDataObserver and loadData. Every subclass hook can therefore rely on
 * mDataBinding and mViewModel being set. onDestroy undoes the registration and cancels the scope.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

/**
 * Activity 基类：绑定布局、创建 ViewModel，并提供激励视频、插屏和信息流广告的入口。
 */
abstract class BaseActivity<VM : ViewModel, B : ViewDataBinding> : AppCompatActivity(),
    CoroutineScope by MainScope() {
    /**
     * Both lateinit fields are assigned in onCreate; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDataBinding: B
    lateinit var mViewModel: VM
    val mHandler = Handler(Looper.getMainLooper())

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun initDataObserver() {}

    open fun initVar() {}

    open fun loadData() {}

    /**
     * Read in both onCreate and onDestroy, so it must return the same value each time to keep
     * registration and unregistration paired.
     */
    open fun regEvent(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        // Lets LiveData used by the layout follow this activity's lifecycle.
        mDataBinding.lifecycleOwner = this
        mViewModel = ViewModelProvider(this)[modelClass<VM>(this)]
        if (regEvent()) EventBus.getDefault().register(this)
        initVar()
        initView()
        initDataObserver()
        loadData()
    }

    override fun onDestroy() {
        if (regEvent()) EventBus.getDefault().unregister(this)
        // Cancels every coroutine launched in this activity's MainScope.
        cancel()
        super.onDestroy()
    }

    /**
     * 看完激励视频并获得奖励后执行 callback；没有可播的视频或中途关闭时执行 onError。
     * 广告关闭时直接执行 callback。
     */
    fun startVideo(onError: () -> Unit = {}, callback: () -> Unit) {
        if (!AdPreloadManager.isAdShowEnabled()) {
            callback()
            return
        }
        val ad = AdPreloadManager.pollRewardAd()
        // A replacement ad is requested right after polling, whether or not the poll found one.
        AdPreloadManager.preloadRewardAd(this)
        if (ad == null) {
            ToastUtil.show("视频还没准备好，请稍后再试")
            onError()
            return
        }
        // Only onRewardVerify sets this flag. A user who closes the ad before verification
        // therefore gets onError on close rather than callback.
        var rewarded = false
        ad.setRewardAdListener(object : RewardVideoAdListener {
            override fun onVideoPlayFinish() {}

            override fun onRewardVerify(rewardItem: RewardItem) {
                super.onRewardVerify(rewardItem)
                rewarded = true
            }

            override fun onRewardedAdClosed() {
                super.onRewardedAdClosed()
                if (rewarded) callback() else onError()
            }
        })
        ad.showRewardAd(this)
    }

    /**
     * 有预加载好的插屏时先展示，关闭后执行 back；closeInter 为 true 时不等关闭。
     */
    fun startInterstitial(closeInter: Boolean = false, back: () -> Unit = {}) {
        val ad = if (AdPreloadManager.isAdShowEnabled()) AdPreloadManager.pollInterstitialAd() else null
        if (ad == null) {
            back()
            return
        }
        // The interstitial pool is refilled only when an ad was actually taken from it.
        AdPreloadManager.preloadInterstitialAd(this)
        ad.setAdInterstitialListener(object : GMInterstitialAdListener {
            override fun onInterstitialShow() {
                // With closeInter true, back runs as soon as the ad shows, so the caller's flow
                // continues beneath the ad. Otherwise back waits for onInterstitialClosed.
                if (closeInter) back()
            }

            override fun onInterstitialClosed() {
                if (!closeInter) back()
            }
        })
        ad.showAd(this)
    }

    /**
     * 加载信息流广告并放进 container；没有 listener 时直接展示，有 listener 时交给它处理。
     */
    fun loadFeedAd(container: ViewGroup?, adId: String = "", needClose: Boolean = false, listener: FeedAdListener? = null) {
        if (container == null || !AdPreloadManager.isAdShowEnabled()) return
        GMNativeAd(this).loadAd(AdSlotFactory.createNativeSlot()) { ad ->
            if (listener != null) {
                listener.onAdLoaded(ad)
            } else {
                // A View can have only one parent, so the express view is detached from any
                // previous parent before it is added here.
                ViewUtils.removeFromParent(ad.expressView)
                container.removeAllViews()
                container.addView(ad.expressView)
            }
        }
    }
}
