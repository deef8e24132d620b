/*
 * Builds the profile tab of a Fragment. It shows login state, avatar, nickname, invite code, point
 * and money totals, and a list of rows that open activities, web pages or a share. onInitData
 * binds the binding's views into fields, fills them from UserStore and wires the click handlers.
 * onResume repeats the binding when the stored token has changed, resets ad state when the date
 * string changes, requests a feed ad and refreshes the user views. The feed ad goes through the
 * host MainActivity into adContainer, with a 30-second throttle on repeat requests.
 */
package com.jallenia.walke.ui.fragment

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.jallenia.base.data.bean.ShareData
import com.jallenia.base.view.activity.WebViewActivity
import com.jallenia.walke.ui.activity.ChooseLoginActivity
import com.jallenia.walke.ui.activity.FeedBackActivity
import com.jallenia.walke.ui.activity.PersonalActivity
import com.jallenia.walke.ui.activity.SettingActivity
import com.jallenia.walke.ui.activity.SportRecordActivity
import com.jallenia.walke.ui.activity.WithDrawActivity
import com.jallenia.walke.ui.main.MainActivity
import com.jallenia.walke.view.weight.CircleImageView
import com.happy.walker.R
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat
import unnamed.BaseFragment
import unnamed.BaseViewModel
import unnamed.FragmentMyBinding
import unnamed.MinePresenter
import unnamed.SoundChangeEvent
import unnamed.FeedAdListener
import unnamed.PackageUtils
import unnamed.AdPreloadManager
import unnamed.clicks
import unnamed.DateUtils
import unnamed.RewardDialogHelper
import unnamed.FeatureFlags
import unnamed.TextProvider
import unnamed.ToastUtil
import unnamed.UserStore
import unnamed.ViewUtils
import unnamed.AppContext
import unnamed.SoundConfig
import com.jallenia.walke.wxapi.WechatApi

class MineFragment : BaseFragment<BaseViewModel<*>, FragmentMyBinding>() {
    companion object {
        
        /**
         * Attaches an empty arguments Bundle, so the fragment reads no creation parameters.
         */
        fun newInstance(): MineFragment {
            val args = Bundle()
            val fragment = MineFragment()
            fragment.arguments = args
            return fragment
        }
    }
    
    private var initialized = false
    /**
     * True once a feed ad request has gone out for the current view and day; onDestroyView and a
     * date change clear it.
     */
    private var adRequested = false
    /**
     * Timestamp used by loadFeedAd's 30-second throttle; it is set on a throttled retry and on
     * each loaded ad.
     */
    private var lastAdTime: Long = 0
    /**
     * Token seen at the last init, resume or stop; onResume compares against it to detect a login
     * or logout.
     */
    private var lastToken: String = ""
    /**
     * Date string from the last onResume; a different value marks a new day.
     */
    private var lastDateKey: String = ""
    
    // View references from data binding
    private var llVipTop: LinearLayout? = null
    private var adContainer: LinearLayout? = null
    
    lateinit var presenter: MinePresenter
    private lateinit var ivBanner: ImageView
    private lateinit var rlFankui: RelativeLayout
    private lateinit var switchButton: Switch
    private lateinit var switchSoundButton: Switch
    private lateinit var rlMineInvite: RelativeLayout
    private lateinit var rlMineLung: RelativeLayout
    private lateinit var rlMineSport: RelativeLayout
    private lateinit var rlMineEarn: RelativeLayout
    private lateinit var rlMineLuck: RelativeLayout
    private lateinit var rlMineMoney: RelativeLayout
    private lateinit var rlMineMarry: RelativeLayout
    private lateinit var rlMineBazi: RelativeLayout
    private lateinit var rlWithdraw: RelativeLayout
    private lateinit var llGold: LinearLayout

    private lateinit var ivHead: CircleImageView
    private lateinit var llNotLogin: LinearLayout
    private lateinit var llLogin: LinearLayout
    private lateinit var tvUserName: TextView
    private lateinit var tvInviteCode: TextView
    private lateinit var tvCopy: TextView
    private lateinit var tvBeforeTotalIncome: TextView
    private lateinit var tvBeforeJoinNum: TextView
    private lateinit var rlSetting: RelativeLayout
    private lateinit var rlDoubleGold: RelativeLayout
    private lateinit var tvLogin: TextView


    override fun getLayoutId(): Int = R.layout.fragment_my
    
    override fun onInitData() {
        presenter = MinePresenter()
        bindViews()
        updateUserInfoViews()
        setClickListeners()
        initialized = true
        lastToken = UserStore.getToken(requireContext())
    }
    
    override fun onLazyLoad() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view then makes a fresh ad request without waiting out the throttle.
        adRequested = false
    }

    override fun onResume() {
        super.onResume()
        val currentUserKey = UserStore.getToken(requireContext())
        // A changed token means another account, or none, so the views are rebound and listeners
        // attached again before the refresh below.
        if (currentUserKey != lastToken) {
            bindViews()
            updateUserInfoViews()
            setClickListeners()
        }
        lastToken = UserStore.getToken(requireContext())
        // On the first resume this key is empty, so ad state is reset and FeatureFlags refreshed
        // once per fragment instance and again on each later day change.
        if (lastDateKey != DateUtils.getDateString()) {
            adRequested = false
            FeatureFlags.refresh()
        }
        loadFeedAd()
        updateUserInfoViews()
        lastDateKey = DateUtils.getDateString()
    }

    override fun onStop() {
        super.onStop()
        // Recording the token on stop means a login done in another activity shows up as a change
        // in the next onResume.
        lastToken = UserStore.getToken(requireContext())
    }
    
    /**
     * Copies the binding's views into the lateinit fields, so this must run before
     * setClickListeners or updateUserInfoViews touch any of them.
     */
    private fun bindViews() {
        // Get views from data binding
        llVipTop = mDataBinding.llVipTop
        tvLogin = mDataBinding.tvLogin
        rlSetting = mDataBinding.rlSetting
        ivHead = mDataBinding.ivHead
        llNotLogin = mDataBinding.llNotLogin
        llLogin = mDataBinding.llLogin
        tvUserName = mDataBinding.tvUserName
        tvInviteCode = mDataBinding.tvInviteCode
        tvCopy = mDataBinding.tvCopy
        tvBeforeTotalIncome = mDataBinding.tvBeforeTotalIncome
        tvBeforeJoinNum = mDataBinding.tvBeforeJoinNum
        ivBanner = mDataBinding.ivBanner
        rlFankui = mDataBinding.rlFankui
        switchButton = mDataBinding.switchButton
        switchSoundButton = mDataBinding.switchSoundButton
        rlMineInvite = mDataBinding.rlMineInvite
        rlMineLung = mDataBinding.rlMineLung
        rlMineSport = mDataBinding.rlMineSport
        rlMineEarn = mDataBinding.rlMineEarn
        rlMineLuck = mDataBinding.rlMineLuck
        rlMineMoney = mDataBinding.rlMineMoney
        rlMineMarry = mDataBinding.rlMineMarry
        rlMineBazi = mDataBinding.rlMineBazi
        adContainer = mDataBinding.adContainer
        rlDoubleGold = mDataBinding.rlDoubleGold
        llGold = mDataBinding.ll
        rlWithdraw = mDataBinding.llWithdraw

        // Initialize views
        switchButton.visibility = View.GONE
        // Seeds the sound switch from the stored setting before its change listener is attached,
        // so this assignment does not write back.
        switchSoundButton.isChecked = SoundConfig.isSoundEnabled(requireContext())

        // With ad display disabled, the invite and earn rows stay hidden; nothing here makes them
        // visible again.
        if (!AdPreloadManager.isAdShowEnabled()) {
            rlMineInvite.visibility = View.GONE
            rlMineEarn.visibility = View.GONE
        }

    }
    
    private fun setClickListeners() {
        tvLogin.clicks {
            startActivity(Intent(activity, ChooseLoginActivity::class.java))
        }
        switchButton.clicks {
            // The first callback receives a value from the dialog, checks the switch and posts it
            // on EventBus as a SoundChangeEvent; the second only re-reads user data into the
            // views.
            presenter.showDoubleModeDialog(
                activity,
                {
                    switchButton.isChecked = true
                    val event = SoundChangeEvent()
                    event.value = it
                    EventBus.getDefault().post(event)
                },
                { updateUserInfoViews() }
            )
        }
        // Each toggle is written straight through to SoundConfig using the application context.
        switchSoundButton.setOnCheckedChangeListener { _, isChecked ->
            SoundConfig.setSoundEnabled(AppContext.getContext(), isChecked)
        }
        rlMineInvite.clicks {
            // Shares the app's name and the share URL for this package through WechatApi; the
            // banner click below builds the same ShareData.
            val wxapi = WechatApi()
            val data = ShareData()
            data.setImg_url("")
            data.setDescription("每天走几步就能挣钱，健康收益两不误")
            val app = PackageUtils.getAppName(requireActivity().packageName)
            data.setTitle("我在${app}App每天挣几十，你也一起来赚零花钱吧!")
            data.setUrl(PackageUtils.getShareUrl(requireActivity().packageName))
            wxapi.share(false, data)
        }
        rlMineLung.clicks {
            val intent = Intent(activity, WebViewActivity::class.java)
            // The WebView rows differ only in which TextProvider URL they pass under the "url"
            // extra.
            intent.putExtra("url", TextProvider.getLungUrl())
            startActivity(intent)
        }
        rlMineSport.clicks { startActivity(Intent(activity, SportRecordActivity::class.java)) }
        rlMineEarn.clicks { RewardDialogHelper.showHomeRuleDialog(requireActivity()) }
        rlMineLuck.clicks {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", TextProvider.getLuckUrl())
            startActivity(intent)
        }
        rlMineMoney.clicks {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", TextProvider.getMoneyUrl())
            startActivity(intent)
        }
        rlMineMarry.clicks {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", TextProvider.getMarryUrl())
            startActivity(intent)
        }
        rlMineBazi.clicks {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", TextProvider.getBaziUrl())
            startActivity(intent)
        }
        rlSetting.clicks {  startActivity(Intent(activity, SettingActivity::class.java)) }
        tvCopy.clicks {
            // A null invite code is copied as an empty string, and the toast is shown whatever
            // copyText returns.
            val inviteCode = UserStore.getUserInfo(requireContext()).inviteCode
            copyText(inviteCode ?: "")
            ToastUtil.show("复制成功")
        }
        llNotLogin.clicks {
            val intent = Intent(activity, ChooseLoginActivity::class.java)
            startActivity(intent)
        }
        llLogin.clicks { startActivity(Intent(activity, PersonalActivity::class.java)) }
        rlFankui.clicks { startActivity(Intent(activity, FeedBackActivity::class.java)) }
        rlWithdraw.clicks { startActivity(Intent(activity, WithDrawActivity::class.java)) }
        ivBanner.clicks {
            val wxapi = WechatApi()
            val data = ShareData()
            data.setImg_url("")
            data.setDescription("每天走几步就能挣钱，健康收益两不误")
            val app = PackageUtils.getAppName(requireActivity().packageName)
            data.setTitle("我在${app}App每天挣几十，你也一起来赚零花钱吧!")
            data.setUrl(PackageUtils.getShareUrl(requireActivity().packageName))
            wxapi.share(false, data)
        }
    }
    
    @SuppressLint("SetTextI18n")
    private fun updateUserInfoViews() {
        // The same flag used in bindViews decides whether the gold rows show; llVipTop is hidden
        // in both branches.
        val isAudit = AdPreloadManager.isAdShowEnabled()
        if (isAudit) {
            rlDoubleGold.visibility = View.VISIBLE
            llGold.visibility = View.VISIBLE
            llVipTop?.visibility = View.GONE
        } else {
            llVipTop?.visibility = View.GONE
            rlDoubleGold.visibility = View.GONE
            llGold.visibility = View.GONE
        }

        val isLogin = UserStore.getUserInfo(requireContext()).valid
        // A valid value of 0 is treated as logged out; any other value shows the logged-in block.
        if (isLogin == 0) {
            ivHead.setImageResource(R.drawable.icon_my_default_head)
            llLogin.visibility = View.GONE
            llNotLogin.visibility = View.VISIBLE
        } else {
            val head = UserStore.getUserInfo(requireContext()).headimgurl
            if (TextUtils.isEmpty(head)) {
                ivHead.setImageResource(R.drawable.icon_my_default_head)
            } else {
                // Glide.with needs an attached fragment, so loading is skipped once detached.
                if (!isDetached) {
                    Glide.with(requireContext())
                        .load(UserStore.getUserInfo(requireContext()).headimgurl)
                        .into(ivHead)
                }
            }
            llLogin.visibility = View.VISIBLE
            llNotLogin.visibility = View.GONE
            tvUserName.text = UserStore.getUserInfo(requireContext()).nickname ?: ""
            val inviteCode = UserStore.getUserInfo(requireContext()).inviteCode ?: ""
            tvInviteCode.text = "邀请码：$inviteCode"
        }
        // Registered on every refresh; the login state is read at click time, so a tap follows the
        // current account.
        ivHead.clicks {
            if (UserStore.getUserInfo(AppContext.getContext()).valid == 0) {
                val intent = Intent(context, ChooseLoginActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(context, PersonalActivity::class.java)
                startActivity(intent)
            }
        }
        // The switch shows checked only when startDoublePoint is exactly 1.
        switchButton.isChecked = UserStore.getUserInfo(AppContext.getContext()).startDoublePoint == 1
        // The pattern groups digits in threes, so 1234567 points become "1,234,567" under a locale
        // that uses commas.
        val df2 = DecimalFormat("#,###")
        val pointStr = df2.format(UserStore.getUserInfo(requireContext()).point)
        tvBeforeTotalIncome.text = pointStr
        tvBeforeJoinNum.text = UserStore.getUserInfo(requireContext()).money.toString()
    }
    

    /**
     * Returns early when ads are disabled, when this view has already requested and 30 seconds
     * have not yet passed, or when the fragment is not added or has no container.
     */
    private fun loadFeedAd() {
        if (!AdPreloadManager.isAdShowEnabled()) {
            return
        }
        if (adRequested) {
            // Example: a first request sets adRequested; on an error, loadFeedAd runs again, and
            // with lastAdTime still 0 the gap exceeds 30,000 ms, so it stamps the time and
            // requests. A third attempt inside 30 seconds returns here.
            if (System.currentTimeMillis() - lastAdTime < 30_000L) return
            lastAdTime = System.currentTimeMillis()
        }
        if (!isAdded || adContainer == null) {
            return
        }
        adRequested = true

        (activity as MainActivity).loadFeedAd(
            adContainer,
            "",
            false,
            object : FeedAdListener {
                override fun onAdLoaded(ad: GMNativeAd) {
                    lastAdTime = System.currentTimeMillis()
                    // Clears any earlier ad from the container before the new one is added.
                    adContentLayout?.removeAllViews()
                    // An Android view can have only one parent, so the express view is detached
                    // from any previous container before it is added here.
                    ViewUtils.removeFromParent(ad.expressView)
                    adContentLayout?.addView(ad.expressView)
                    adContentLayout?.let { ViewUtils.show(it) }
                }

                override fun onAdError() {
                    // Error and render-failure retries go back through the same checks, so the
                    // throttle limits how often they repeat.
                    loadFeedAd()
                }

                override fun onAdRenderFail(view: View) {
                    loadFeedAd()
                }
            }
        )
    }

    /**
     * Read-only view of adContainer that the ad callbacks use.
     */
    val adContentLayout: LinearLayout?
        get() = adContainer
    
    /**
     * Returns true when no exception is thrown while copying; a null clipboard service skips the
     * set but still returns true.
     */
    private fun copyText(copyText: String): Boolean {
        var copied = false
        try {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("Label", copyText)
            clipboard?.setPrimaryClip(clip)
            copied = true
        } catch (ignored: Exception) {
        }
        return copied
    }

}
