/*
 * Builds the main tab screen: a row of tab views bound to a ViewPager2 whose pages are fragment
 * instances chosen once in initTabs. When AdPreloadManager reports ads enabled there are five
 * tabs, otherwise three. initView must run initTabs before adding tab views or setting the
 * adapter, because both read the same three lists by index. Tab clicks, selectLuckTab,
 * selectRaceTab, loadData and onNewIntent all funnel through setCurrentTab, which moves the pager
 * and refreshes the selected look of the tabs. The ad SDK config callback is registered at start,
 * registered again on resume while the config has not loaded, and unregistered on destroy.
 */
package com.jallenia.walke.ui.main

import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.bytedance.msdk.api.v2.GMSettingConfigCallback
import com.jallenia.walke.App
import com.jallenia.walke.ui.fragment.EarnGoldFragment
import com.jallenia.walke.ui.fragment.LuckFragment
import com.jallenia.walke.ui.fragment.MineFragment
import com.jallenia.walke.ui.fragment.RaceFragment
import com.jallenia.walke.ui.fragment.StepHomeFragment
import com.happy.walker.R
import unnamed.ActivityMainBinding
import unnamed.GroMoreInitializer
import unnamed.AdPreloadManager
import unnamed.AdSdkHelper
import unnamed.EventTracker
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.KeyValueStore
import unnamed.ToastUtil

/**
 * 主活动页面
 *
 * 底部 Tab 与 ViewPager2 联动，切换各个 Fragment。
 *
 * Intent Extras:
 * - "business_data_tab": Int类型，指定要选中的tab索引，默认 0（计步）
 */
class MainActivity : BaseActivity<BaseViewModel<*>, ActivityMainBinding>() {

    private var dialogOne: Dialog? = null
    private var dialogTwo: Dialog? = null
    private var dialogThree: Dialog? = null
    private var dialogFour: Dialog? = null

    // 在MainActivity层持有计步页
    private lateinit var mainFragment: StepHomeFragment

    /**
     * Elapsed-realtime timestamp of the last back press that showed the exit toast; 0 until the
     * first press.
     */
    private var lastBackPressTime = 0L

    /**
     * The three lists are filled together in initTabs and share indices: entry i of each belongs
     * to tab i, and tab views are added to tabLayout in that same order.
     */
    private lateinit var tabTitles: List<String>
    private lateinit var tabIconResIds: List<Int>
    private lateinit var tabFragments: List<Fragment>
    
    /**
     * One instance is kept in a field so the unregister call in onDestroy matches the
     * registrations made in initVar and onResume.
     */
    private val configCallback = GMSettingConfigCallback {
        // 配置加载完成后无需额外处理
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initDataObserver() {
    }

    override fun initVar() {
        GMMediationAdSdk.registerConfigCallback(configCallback)

        GroMoreInitializer.init(this)
    }

    override fun initView() {
        // 上报事件
        EventTracker.logEvent(this, "launch_main")

        // Must come before the loop, page limit and adapter below, since all of them read the
        // lists that initTabs fills.
        initTabs()

        // 标记用户已进入主页面
        App.setMainActive(true)

        // 动态添加Tab
        for (i in tabFragments.indices) {
            val tabView = createTabView(i)
            mDataBinding.tabLayout.addView(tabView)
        }

        // With the limit equal to the page count, ViewPager2 keeps every page created once it is
        // built, so switching tabs does not recreate the fragments held in tabFragments.
        if (tabFragments.isNotEmpty()) mDataBinding.viewPager.offscreenPageLimit =
            tabFragments.size

        // 设置ViewPager适配器
        val adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabFragments.size

            // Returns the instances built in initTabs rather than new ones, so mainFragment and
            // the casts in selectLuckTab/selectRaceTab refer to the displayed fragments.
            override fun createFragment(position: Int): Fragment = tabFragments[position]

        }

        with(mDataBinding) {
            viewPager.adapter = adapter
            // Swiping is turned off, so the page changes only through tab clicks or setCurrentTab.
            viewPager.isUserInputEnabled = false
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Keeps the tab highlight in step with the pager whichever way the page was
                    // changed.
                    updateTabStates(position)
                }
            })
        }
    }

    /**
     * 初始化 Tab 图标、标题与对应的 Fragment
     */
    private fun initTabs() {
        mainFragment = StepHomeFragment.newInstance()

        // Tab图标资源
        val adShowEnabled = AdPreloadManager.isAdShowEnabled()

        // adShowEnabled is read once per initTabs call, so icons, titles and fragments always
        // agree on whether there are five tabs or three.
        tabIconResIds = if (adShowEnabled) listOf(
            R.drawable.bg_yundong,    // 计步
            R.drawable.bg_getgold,    // 爱赚钱
            R.drawable.bg_zhuanpan,   // 送手机
            R.drawable.bg_main_race,    // 达标赛
            R.drawable.bg_my     // 我的
        ) else listOf(R.drawable.bg_yundong, R.drawable.bg_main_race, R.drawable.bg_my)

        tabTitles = if (adShowEnabled) listOf("计步", "爱赚钱", "送手机", "达标赛", "我的")
        else listOf("计步", "达标赛", "我的")

        tabFragments = if (adShowEnabled) listOf(
            mainFragment,
            EarnGoldFragment.create(),
            LuckFragment.newInstance(),
            RaceFragment.newInstance(),
            MineFragment.newInstance()
        ) else listOf(
            mainFragment,
            RaceFragment.newInstance(),
            MineFragment.newInstance()
        )
    }


    /**
     * 更新Tab状态
     */
    private fun updateTabStates(selectedPosition: Int) {
        // Assumes child i of tabLayout is the view built for tab i, which holds because initView
        // adds them in index order.
        for (i in tabFragments.indices) {
            val tabView = mDataBinding.tabLayout.getChildAt(i)
            val ivIcon = tabView.findViewById<ImageView>(R.id.iv_icon)
            val tvTitle = tabView.findViewById<TextView>(R.id.tv_title)
            
            val isSelected = (i == selectedPosition)
            ivIcon.isSelected = isSelected
            tvTitle.isSelected = isSelected
        }
    }



    /**
     * The turntable tab exists only in the five-tab layout used when ads are enabled.
     */
    fun selectLuckTab() {
        // indexOfFirst yields -1 in the three-tab layout, and the method then returns without
        // switching.
        val index = tabFragments.indexOfFirst { it is LuckFragment }
        if (index < 0) return
        setCurrentTab(index)
        // 使用索引访问自定义 Fragment
        val luckFragment = tabFragments[index] as LuckFragment
        // The page is switched first, then the displayed LuckFragment instance is told to run its
        // automatic click.
        luckFragment.triggerAutoClick()
    }

    /**
     * The race tab is at index 3 with five tabs and at index 1 with three.
     */
    fun selectRaceTab() {
        val index = tabFragments.indexOfFirst { it is RaceFragment }
        setCurrentTab(index)
        val raceFragment = tabFragments[index] as RaceFragment
        raceFragment.triggerEnrollment()
    }



    override fun loadData() {
        // A missing is_new_user reads as true and a missing is_accept_agreement as false, so a
        // first launch takes the else branch.
        val firstFlag = KeyValueStore.get("is_new_user", true) as Boolean
        val agreementFlag = KeyValueStore.get("is_accept_agreement", false) as Boolean
        if (!firstFlag && agreementFlag) {
            setCurrentTab(0)
        } else {
            // Clears the new-user flag so later launches read false; both branches then select tab
            // 0.
            KeyValueStore.put("is_new_user", false)
            // 默认选中第一个Tab（计步）
            setCurrentTab(0)
        }
    }

    fun setCurrentTab(position: Int) {
        // Returns early when the pager is already on that page, so tab states are not refreshed in
        // that case.
        if (position == mDataBinding.viewPager.currentItem) return
        // 切换Tab
        mDataBinding.viewPager.setCurrentItem(position, false)
        // 更新Tab状态
        updateTabStates(position)


    }

    override fun onBackPressed() {
        // 双击退出逻辑
        val currentTime = SystemClock.elapsedRealtime()
        // Example: the first press at 10000 ms with the stored 0 gives a gap over 2000, so the
        // toast shows and 10000 is stored; a second press at 11500 gives a gap of 1500 and
        // finishes the activity.
        if (currentTime - lastBackPressTime > 2000) {
            ToastUtil.show("再按一次退出应用")
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each dialog field is dismissed only if it was set.
        dialogFour?.dismiss()
        dialogThree?.dismiss()
        dialogOne?.dismiss()
        dialogTwo?.dismiss()
        // 重置标志位
        App.setMainActive(false)
        // 注销配置回调
        GMMediationAdSdk.unregisterConfigCallback(configCallback)
        AdSdkHelper.release()
    }

    override fun regEvent(): Boolean {
        return false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // With no extra, 0 is used, which selects the step tab.
        val selectTab = intent.getIntExtra("business_data_tab", 0)
        setCurrentTab(selectTab)
    }

    override fun onResume() {
        super.onResume()
        // 当配置未加载成功时，重新注册回调
        if (!GMMediationAdSdk.configLoadSuccess()) GMMediationAdSdk.registerConfigCallback(
            configCallback
        )
    }

    /**
     * 动态创建Tab视图
     */
    private fun createTabView(position: Int): View {
        // Inflated without a parent, so its layout params are set by hand below before it is added
        // to tabLayout.
        val tabView = layoutInflater.inflate(R.layout.main_layout_tab, null)
        
        // 设置权重布局
        val layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            // Width 0 with weight 1 on every tab splits the row into equal widths.
            weight = 1f
        }
        tabView.layoutParams = layoutParams
        
        // 设置图标
        val ivIcon = tabView.findViewById<ImageView>(R.id.iv_icon)
        ivIcon.setImageResource(tabIconResIds[position])
        
        // 设置标题
        val tvTitle = tabView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = tabTitles[position]

        // 默认选中第一个
        if (position == 0) {
            ivIcon.isSelected = true
            tvTitle.isSelected = true
        }

        // 设置点击事件
        tabView.setOnClickListener {
            // Captures this tab's position, so a click selects the matching page.
            setCurrentTab(position)
        }
        
        return tabView
    }

    companion object

}
