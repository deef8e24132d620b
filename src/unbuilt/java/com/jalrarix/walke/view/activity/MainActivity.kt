/*
 * Hosts the app's main screen: five fragments in a ViewPager with a bottom bar of tab views built
 * in code, where tab child i corresponds to page i. Tab clicks and swipes both end in
 * onTabClicked, which may load an interstitial ad and then updates the tab highlight and
 * currentTab. Startup can post a new-user dialog; that dialog and the double-reward dialog play a
 * reward video and only call the network APIs once the video's callback runs. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, and its handlers switch tabs
 * or reload feed ads.
 */
package com.jalrarix.walke.view.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.ad.feed.AdInitHelper
import app.ad.feed.DialogQueue
import app.ad.feed.FeedAdLoader
import app.ad.feed.ToastUtil
import app.attendance.model.MainPageEvent
import app.attendance.model.StepData
import app.attendance.model.SwitchTabEvent
import app.attendance.model.UserInfoChangedEvent
import app.challenge.ui.EarnFragment
import app.challenge.ui.LuckFragment
import app.challenge.ui.MineFragment
import app.challenge.ui.PrefKeys
import app.challenge.ui.RaceFragment
import app.crash.AppCrash
import app.crash.RequestIdGenerator
import app.event.EventBusUtil
import app.net.repo.DoublePointApi
import app.net.repo.NewUserApi
import app.splash.timeout.DoublePointConsumer
import app.splash.timeout.DoublePointErrorConsumer
import app.splash.timeout.InsertAdListener
import app.splash.timeout.NewUserDialogRunnable
import app.splash.timeout.NewUserRewardConsumer
import app.splash.timeout.NewUserRewardErrorConsumer
import app.splash.timeout.RewardAdListener
import app.ui.dialog.DialogHelper
import app.ui.feed.AdLoader
import app.ui.feed.CommonUtil
import app.ui.feed.UserManager
import app.view.adapter.MainPagerAdapter
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseActivity
import com.jalrarix.walke.base.BaseFragment
import com.happy.walker.R
import kotlinx.android.synthetic.main.activity_main_viewpager.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID

/**
 * 主页
 */
 class MainActivity : BaseActivity() {
    
    /**
     * Time in milliseconds of the last back press; starting at 0 means the first press only shows
     * the toast.
     */
    private var lastBackPressed: Long = 0
    /**
     * Counts tab changes that passed the ad checks in showDoubleInsertAd; it is never reset.
     */
    private var insertCount = 0
    /**
     * Index of the highlighted tab, which onTabClicked compares against to ignore re-selecting the
     * same page.
     */
    private var currentTab = 0
    
    // 底部导航图标 - 使用应用当前的图标资源
    private val tabIcons = arrayOf(
        R.drawable.bg_yundong,    // 计步
        R.drawable.bg_getgold,    // 爱赚钱
        R.drawable.bg_zhuanpan,   // 送手机
        R.drawable.bg_main_race,  // 达标赛
        R.drawable.bg_my          // 我的
    )
    
    // 底部导航标题
    private val tabTitles = arrayOf(
        "计步",
        "爱赚钱",
        "送手机",
        "达标赛",
        "我的"
    )
    
    // Fragment列表
    private val fragments = arrayListOf<BaseFragment>(
        PrefKeys(),              // 计步Fragment
        EarnFragment(),          // 爱赚钱Fragment
        LuckFragment(),       // 送手机Fragment
        RaceFragment(),           // 达标赛Fragment
        MineFragment()          // 我的Fragment
    )

    /**
     * setupTabs must run before scheduleStartupCheck, because the check posts onto ll_tab_host.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_viewpager)
        EventBusUtil.getDefault().register(this)
        AppCrash.init()
        
        // 初始化底部导航
        setupTabs()
        
        // The ad-ready flag stays false while this screen exists; onDestroy sets it back to true.
        MyApplication.setAdReady(false)
        
        // 检查是否需要显示新用户弹窗
        scheduleStartupCheck()
        
        // Feed ads are preloaded with the current user's ad config, and this is repeated when a
        // UserInfoChangedEvent arrives.
        FeedAdLoader.preload(this, UserManager.getInstance().adConfig)
        AdInitHelper.init()
    }
    
    /**
     * One tab view is added per fragment, so child indices in ll_tab_host line up with pager pages
     * and with the tabIcons and tabTitles arrays.
     */
    private fun setupTabs() {
        // 为每个Tab创建视图
        for (i in fragments.indices) {
            val tabView = createTabView(i)
            ll_tab_host.addView(tabView)
        }
        
        // 设置ViewPager
        vp_fragments.offscreenPageLimit = fragments.size
        // Highlights tab 0 and sets currentTab to 0 so it matches the pager's first page.
        updateTabSelection(0)
        
        // 设置底部导航点击事件
        for (i in 0 until ll_tab_host.childCount) {
            // The click only moves the pager, and the page listener below does the selection and
            // ad work.
            ll_tab_host.getChildAt(i).setOnClickListener { vp_fragments.currentItem = i }
        }
        
        // 设置ViewPager适配器
        vp_fragments.adapter = MainPagerAdapter(supportFragmentManager, fragments)
        
        // 设置页面切换监听
        vp_fragments.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            
            // Swipes, tab clicks and SwitchTabEvent all reach onTabClicked through this callback.
            override fun onPageSelected(position: Int) {
                onTabClicked(position)
            }
            
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
    
    private fun createTabView(index: Int): View {
        // The view is inflated with no parent, so the weighted layout params are set by hand
        // below.
        val view = layoutInflater.inflate(R.layout.view_tabhost, null)
        val imageView = view.findViewById<View>(R.id.iv_tab) as ImageView
        imageView.setImageResource(tabIcons[index])
        
        val textView = view.findViewById<TextView>(R.id.tv_des)
        textView.text = tabTitles[index]
        
        // Zero width with weight 1 splits the bar equally among the five tabs.
        val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.weight = 1f
        view.layoutParams = layoutParams
        
        return view
    }
    
    /**
     * The ad check runs before the highlight moves to the new position.
     */
    private fun onTabClicked(position: Int) {
        if (position == currentTab) return
        
        // 处理插屏广告逻辑
        showDoubleInsertAd()
        
        updateTabSelection(position)
    }
    
    /**
     * 展示双插屏广告
     */
    private fun showDoubleInsertAd() {
        // Nothing is counted unless both the VIP/ad check and the insert-ad switch pass.
        if (!CommonUtil.isVipOrShowAd() || !UserManager.isInsertAdEnabled()) return
        insertCount++
        if (insertCount % 3 != 2) {
            return
        }
        // Each load gets a fresh request id, stored in adDoubleInsertRequestId.
        adDoubleInsertRequestId = RequestIdGenerator.generate()
        AdLoader.loadAd(doubleInsertAdId.toString(), adDoubleInsertRequestId, this, InsertAdListener())
    }
    
    /**
     * 检查是否需要显示新用户激励弹窗
     */
    private fun scheduleStartupCheck() {
        // Posting defers NewUserDialogRunnable to a later pass of the main thread, after onCreate
        // has returned.
        if (!UserManager.isNewUser() || !CommonUtil.isVipOrShowAd()) return

        ll_tab_host.post(NewUserDialogRunnable(this))
    }

    /**
     * Both callbacks clear the new-user flag; in the second, the dialog is dismissed and the
     * reward is requested only from inside the reward-video callback.
     */
    fun showNewUserDialog() {
        DialogHelper.showNewUserDialog(this, {
            UserManager.clearNewUserFlag()
            DialogQueue.showNext()
        }, { dialog ->
            UserManager.clearNewUserFlag()
            if (CommonUtil.isVipOrShowAd()) {
                ToastUtil.show("加载中，请稍后~")
            }
            showVideoRewardAd {
                dialog.dismiss()
                NewUserApi.getNewUserReward(HashMap())
                    .subscribe(NewUserRewardConsumer(this), NewUserRewardErrorConsumer)
            }
        })
    }

    /**
     * The new-user flag is cleared first, and either callback moves DialogQueue on to its next
     * dialog.
     */
    fun showGotRedPacketDialog(result: StepData) {
        UserManager.clearNewUserFlag()
        DialogHelper.showRedPacketDialog(this, result, {
            DialogQueue.showNext()
        }, {
            DialogQueue.showNext()
        })

    }
    /**
     * The second callback uses the bean's doublePointSecret to request double points, and only
     * after the reward video's callback runs.
     */
    fun showDoubleNewUserDialog(getGoldBean: StepData) {
        DialogHelper.showDoubleRewardDialog(this, getGoldBean, {
            DialogQueue.showNext()
        }, { dialog ->
            showVideoRewardAd {
                dialog.dismiss()
                DoublePointApi.doublePoint(getGoldBean.doublePointSecret).subscribe(DoublePointConsumer(this), DoublePointErrorConsumer)
            }
        })
    }

    /**
     * The request id here comes from a random UUID, unlike the insert ad, which uses
     * RequestIdGenerator.
     */
    private fun showVideoRewardAd(callback: () -> Unit) {
        adVideoRewardRequestId = UUID.randomUUID().toString()
        AdLoader.loadAd(videoRewardAdId.toString(), adVideoRewardRequestId, this, RewardAdListener(callback))
    }
    
    /**
     * Both the icon and the title of every tab get their selected state, true only at position.
     */
    private fun updateTabSelection(position: Int) {
        // 更新tab选中状态
        for (i in 0 until ll_tab_host.childCount) {
            val tabView = ll_tab_host.getChildAt(i)
            val imageView = tabView.findViewById<ImageView>(R.id.iv_tab)
            imageView.isSelected = i == position
            
            val textView = tabView.findViewById<TextView>(R.id.tv_des)
            textView.isSelected = i == position
        }
        
        currentTab = position
    }
    
    /**
     * Presses at 5000 ms and then 5600 ms differ by 600, which is under 1000, so the activity
     * finishes; a gap of 1000 ms or more only shows the toast. Every press resets the timestamp.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressed < 1000) {
            finish()
        } else {
            ToastUtil.show("再次返回退出")
        }
        lastBackPressed = System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        
        MyApplication.setAdReady(true)
        EventBusUtil.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(student: MainPageEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(switchTab: SwitchTabEvent) {
        // Only the pager moves here; onPageSelected then updates the highlight and may count
        // toward an insert ad.
        vp_fragments.currentItem = switchTab.tabIndex
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(student: UserInfoChangedEvent) {
        FeedAdLoader.preload(this, UserManager.getInstance().adConfig)
    }

    /**
     * 切换到爱赚钱
     */
    fun showEarnTab() {
        // selectTab sets currentTab before the pager moves, so the resulting onTabClicked returns
        // early: no insert ad is counted, and the fragment is notified directly.
        selectTab(1)
        (fragments[1] as EarnFragment).onTabSwitched()
    }

    /**
     * 切换到达标赛
     */
    fun showRaceTab() {
        selectTab(3)
    }

    /**
     * 切换到送手机
     */
    fun showLuckTab() {
        selectTab(2)
        (fragments[2] as LuckFragment).onTabOpened()
    }

    /**
     * Because the highlight is updated before currentItem is set, switches made in code bypass
     * showDoubleInsertAd.
     */
    private fun selectTab(index: Int) {
        updateTabSelection(index)
        vp_fragments.currentItem = index
    }
}
