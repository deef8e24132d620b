/*
 * Shows a personal page inside a Fragment. It inflates one root view, finds its child views by id,
 * fills them from the stored user info, and wires click handlers that open activities, web pages,
 * a rules dialog or a share sheet. onViewCreated creates the presenter and then runs bindViews,
 * updateUserInfo and initListeners in that order. onResume repeats that sequence only when the
 * stored user key differs from lastUserKey. When setUserVisibleHint reports the page as shown, a
 * feed ad is loaded into ll_ad_content, guarded by the ad switch and the adLoaded flag, and
 * retried every three seconds until the load callback sets that flag.
 */
package com.jalrarix.walke.view.fragment

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.jallenia.enums.ApplicationEnum
import com.jallenia.manager.AdBaseManager
import com.jallenia.presenter.MyFragmentPresenter
import com.jallenia.util.DialogHelper
import com.jallenia.view.activity.WebViewActivity
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseFragment
import com.jalrarix.walke.view.activity.ChooseLoginActivity
import com.jalrarix.walke.view.activity.FeedBackActivity
import com.jalrarix.walke.view.activity.PersonalActivity
import com.jalrarix.walke.view.activity.SettingActivity
import com.jalrarix.walke.view.activity.SportRecordActivity
import com.jalrarix.walke.view.activity.WithDrawActivity
import com.jalrarix.walke.view.weight.CircleImageView
import com.happy.walker.R

import app.common.config.AdIdBean
import app.common.config.Constants
import app.common.data.model.ShareInfo
import app.common.data.model.SwitchEvent
import app.common.manager.AdSwitchUtil
import app.common.manager.UserInfoManager
import app.common.session.UserSession
import app.common.util.SoundManager
import app.common.util.ToastUtils
import app.common.util.ViewClickHelper
import app.share.core.helper.ShareHelper

import java.text.DecimalFormat

import p.a.a.c_2

class MyFragment : BaseFragment() {

    /**
     * Nullable, so updateUserInfo reaches it through safe calls; both branches there set it to
     * GONE.
     */
    var llContent: LinearLayout? =null
    /**
     * Bound to R.id.ll; it is visible only while AdSwitchUtil reports the ad switch as open.
     */
    lateinit var llGoldPanel: LinearLayout
    /**
     * Assigned in onViewCreated; only the switchButton click handler uses it.
     */
    lateinit var presenter: MyFragmentPresenter

    /**
     * Set true only by the ad load callback in loadAd. It is reset in onDestroyView and when
     * setUserVisibleHint sees a different user id; while it is true, loadAd returns early.
     */
    private var adLoaded = false // 是否已加载过广告

    /**
     * Set once at the end of onViewCreated and never cleared; setUserVisibleHint does nothing
     * until it is true, because the lateinit views would still be unassigned.
     */
    private var viewCreated = false

    /**
     * User key recorded in onViewCreated, onResume and onStop; onResume compares against it to
     * decide whether to rebind and refresh.
     */
    private var lastUserKey: String = ""
    /**
     * Session user id seen by the previous setUserVisibleHint call, whether or not the page was
     * visible then.
     */
    private var lastUserId: String? = ""
    /**
     * Inflated once and kept after onDestroyView, so every later onCreateView hands back the same
     * tree; bindViews dereferences it with !! and needs onCreateView to have run first.
     */
    private var rootView: View? = null
    /**
     * Puts the text on the clipboard as a plain-text clip labelled "Label". Any exception is
     * turned into a false result instead of a crash, including one from the context !! or the
     * service cast.
     */
    fun copyToClipboard(text: String): Boolean {
        return try {
            val clipboard =
                MyApplication.context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", text)
            clipboard.setPrimaryClip(clip)
            true
        } catch (e: Exception) {
            false
        }
    }


    /**
     * These views are assigned in bindViews; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvLogin: TextView
    lateinit var rlSetting: RelativeLayout
    lateinit var ivHead: CircleImageView
    lateinit var llNotLogin: LinearLayout
    lateinit var llLogin: LinearLayout
    lateinit var tvUserName: TextView
    lateinit var tvInviteCode: TextView
    lateinit var tvCopy: TextView
    lateinit var tvBeforeTotalIncome: TextView
    lateinit var tvBeforeJoinNum: TextView
    lateinit var ivBanner: ImageView
    lateinit var rlFeedback: RelativeLayout
    /**
     * Double-mode switch: bindViews hides it, and updateUserInfo sets it checked when switchState
     * equals 1.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    lateinit var switchButton: Switch // 双倍开关
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    lateinit var switchSoundButton: Switch // 声音提醒switch

    lateinit var rlMineInvite: RelativeLayout // 邀请好友
    lateinit var rlMineLung: RelativeLayout
    lateinit var rlMineSport: RelativeLayout // 运动记录
    lateinit var rlMineEarn: RelativeLayout // 赚钱规则
    lateinit var rlMineLuck: RelativeLayout // 运势
    lateinit var rlMineMoney: RelativeLayout
    lateinit var rlMineMarry: RelativeLayout
    lateinit var rlMineBazi: RelativeLayout // 八字
    lateinit var rlDoubleGold: RelativeLayout // 走路金币双倍
    lateinit var rlWithdraw: RelativeLayout // 提现
    /**
     * Looks up every view from the cached rootView, including ll_ad_content, which loadAd fills.
     * It runs from onViewCreated and again from onResume after a user change; because the tree is
     * reused, the repeated lookups return the same views.
     */
    private fun bindViews() {
        val view = rootView!!

        llContent = view.findViewById(R.id.ll_content)

        tvLogin = view.findViewById(R.id.tv_login)
        rlSetting = view.findViewById(R.id.rl_setting)
        ivHead = view.findViewById(R.id.iv_head)
        llNotLogin = view.findViewById(R.id.ll_not_login)
        llLogin = view.findViewById(R.id.ll_login)
        tvUserName = view.findViewById(R.id.tv_user_name)
        tvInviteCode = view.findViewById(R.id.tv_invite_code)
        tvCopy = view.findViewById(R.id.tv_copy)
        tvBeforeTotalIncome = view.findViewById(R.id.tv_before_total_income)
        tvBeforeJoinNum = view.findViewById(R.id.tv_before_join_num)
        ivBanner = view.findViewById(R.id.iv_banner)
        rlFeedback = view.findViewById(R.id.rl_fankui)
        switchButton = view.findViewById(R.id.switch_button)
        switchSoundButton = view.findViewById(R.id.switch_sound_button)
        rlMineInvite = view.findViewById(R.id.rl_mine_invite)
        rlMineLung = view.findViewById(R.id.rl_mine_lung)
        rlMineSport = view.findViewById(R.id.rl_mine_sport)
        rlMineEarn = view.findViewById(R.id.rl_mine_earn)
        rlMineLuck = view.findViewById(R.id.rl_mine_luck)
        rlMineMoney = view.findViewById(R.id.rl_mine_money)
        rlMineMarry = view.findViewById(R.id.rl_mine_marry)
        rlMineBazi = view.findViewById(R.id.rl_mine_bazi)
        ll_ad_content = view.findViewById(R.id.ll_ad_content)
        rlWithdraw = view.findViewById(R.id.ll_withdraw)
        llGoldPanel = view.findViewById(R.id.ll)
        rlDoubleGold = view.findViewById(R.id.rl_double_gold)

        // Hidden on every bind, so the double-mode switch stays hidden whatever the ad switch
        // says.
        switchButton.visibility = View.GONE
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cached tree can still sit inside the previous container. It is therefore detached
        // from its parent before being returned, since a view that still has a parent cannot be
        // added to another one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my, null)
        }
        (rootView!!.parent as ViewGroup?)?.removeView(rootView)
        return rootView
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the flag lets the next visible call load a fresh ad into the reused container.
        adLoaded = false
    }

    /**
     * Example: the key was recorded as A in onStop, the user signs in on another screen, and the
     * key becomes B; on return A differs from B, so the views are rebound and refreshed, and then
     * B is recorded.
     */
    override fun onResume() {
        super.onResume()
        // 仅在有用户变化的情况下刷新
        if (UserInfoManager.getUserKey(MyApplication.context!!) != lastUserKey) {
            bindViews()
            updateUserInfo()
            initListeners()
        }
        lastUserKey = UserInfoManager.getUserKey(MyApplication.context!!)

    }

    /**
     * Recording the key here means that changes made while another screen is in front are noticed
     * by the next onResume.
     */
    override fun onStop() {
        super.onStop()
        lastUserKey = UserInfoManager.getUserKey(MyApplication.context!!)
    }
    /**
     * The presenter is created before the listeners that use it. bindViews must run before
     * updateUserInfo and initListeners, which both read the lateinit views, and viewCreated is set
     * last so setUserVisibleHint only acts on a fully set-up page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = MyFragmentPresenter(MyApplication.context!!)

        bindViews()
        updateUserInfo()
        initListeners()

        viewCreated = true
        lastUserKey = UserInfoManager.getUserKey(MyApplication.context!!)
    }

    /**
     * Most handlers start an activity. The four web entries pass a url extra taken from Constants
     * to WebViewActivity.
     */
    private fun initListeners() {
        // 登录
        ViewClickHelper.onClick(tvLogin) {
            val intent = Intent(activity, ChooseLoginActivity::class.java)
            startActivity(intent)
        }


        ViewClickHelper.onClick(switchButton) {
            // Hands the activity and two callbacks to the presenter. The first marks the switch
            // checked and passes a SwitchEvent carrying changeState to c_2.c().k; the second
            // reruns updateUserInfo.
            this.presenter.startDoubleMode(
                activity,
                { changeState ->
                    switchButton.isChecked = true
                    c_2.c().k(SwitchEvent().apply {
                        value = changeState
                    })
                },
                {
                    updateUserInfo()
                }
            )
        }


        // 处理声音开关
        switchSoundButton.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            // Fires on every change of the checked state, including changes made from code, and
            // saves the new value through SoundManager.
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                SoundManager.getInstance().setSoundEnabled(MyApplication.context!!, isChecked)
            }

        })

        // 我的邀请按钮
        ViewClickHelper.onClick(rlMineInvite) {
            // The share text takes the app name looked up from the package name. If that name were
            // X, the content would read "我在XApp每天挣几十…", and the URL comes from the same package
            // lookup; the banner click below builds the same share.
            val mShareHelpter = ShareHelper()
            val info = ShareInfo()
            info.setTitle("")
            info.setDescription("每天走几步就能挣钱，健康收益两不误")
            val appName = ApplicationEnum.getAppName(MyApplication.context!!.packageName)
            info.setContent("我在" + appName + "App每天挣几十，你也一起来赚零花钱吧!")
            info.setUrl(ApplicationEnum.getShareUrl(MyApplication.context!!.packageName))
            mShareHelpter.share(false, info)
        }

        ViewClickHelper.onClick(rlMineLung) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", Constants.URL_LUNG)
            startActivity(intent)
        }

        // 运动记录按钮
        ViewClickHelper.onClick(rlMineSport) {
            val intent = Intent(activity, SportRecordActivity::class.java)
            startActivity(intent)
        }

        // 赚钱规则按钮
        ViewClickHelper.onClick(rlMineEarn) {
            // requireActivity throws if the fragment is not attached to an activity.
            DialogHelper.showHomeRuleDialog(requireActivity())
        }

        // 运势按钮
        ViewClickHelper.onClick(rlMineLuck) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", Constants.URL_LUCK)
            startActivity(intent)
        }

        ViewClickHelper.onClick(rlMineMoney) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", Constants.URL_MONEY)
            startActivity(intent)
        }

        ViewClickHelper.onClick(rlMineMarry) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", Constants.URL_MARRY)
            startActivity(intent)
        }

        // 八字按钮
        ViewClickHelper.onClick(rlMineBazi) {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", Constants.URL_BAZI)
            startActivity(intent)
        }





        // 设置按钮
        ViewClickHelper.onClick(rlSetting) {
            val intent = Intent(
                context,
                SettingActivity::class.java
            )
            startActivity(intent)
        }
        // 邀请码复制
        ViewClickHelper.onClick(tvCopy) {
            // The invite code is read from stored user info at click time, so it matches the
            // current user even if the label has not been refreshed.
            val info =
                UserInfoManager.getUserInfo(MyApplication.context!!)
            val inviteCode = info.inviteCode
            copyToClipboard(inviteCode)
            ToastUtils.show(MyApplication.context!!, "复制成功")
        }

        // 头像 + 未登录
        ViewClickHelper.onClick(llNotLogin) {
            val intent = Intent(
                context,
                ChooseLoginActivity::class.java
            )
            startActivity(intent)
        }
        // 头像 + 登录
        ViewClickHelper.onClick(llLogin) {

            val intent = Intent(
                context,
                PersonalActivity::class.java
            )
            startActivity(intent)
        }
        // 反馈
        ViewClickHelper.onClick(rlFeedback) {
            val intent = Intent(
                context,
                FeedBackActivity::class.java
            )
            startActivity(intent)
        }

        // 提现
        ViewClickHelper.onClick(rlWithdraw) {
            val intent = Intent(activity, WithDrawActivity::class.java)
            startActivity(intent)
        }
        //营销图
        ViewClickHelper.onClick(ivBanner) {
            // Same share content as the invite entry.
            val mShareHelpter = ShareHelper()
            val info = ShareInfo()
            info.setTitle("")
            info.setDescription("每天走几步就能挣钱，健康收益两不误")
            val appName =
                ApplicationEnum.getAppName(MyApplication.context!!.packageName)
            info.setContent("我在" + appName + "App每天挣几十，你也一起来赚零花钱吧!")
            info.setUrl(ApplicationEnum.getShareUrl(MyApplication.context!!.packageName))
            mShareHelpter.share(false, info)

        }

    }
    // 根据广告开关和登录状态刷新页面
    @SuppressLint("SetTextI18n")
    private fun updateUserInfo() {
        // The ad switch controls only the gold panel and the double-gold row; the content area is
        // hidden in both branches.
        val blockOpen = AdSwitchUtil.isAdOpen(MyApplication.context!!)
        // 是否打开我的页面的广告
        if (blockOpen) {
            // 显示走路金币双倍
            rlDoubleGold.visibility = View.VISIBLE
            llGoldPanel.visibility = View.VISIBLE
            // 隐藏内容区域
            llContent?.visibility = View.GONE
        } else {
            // 全部隐藏
            llContent?.visibility = View.GONE
            rlDoubleGold.visibility = View.GONE
            llGoldPanel.visibility = View.GONE
        }


        // 未登录
        if (UserInfoManager.getUserInfo(MyApplication.context!!).loginType == 0) {
            ivHead.setImageResource(R.drawable.icon_my_default_head)
            llLogin.visibility = View.GONE
            llNotLogin.visibility = View.VISIBLE
        } else {
            val standAvatar = UserInfoManager.getUserInfo(MyApplication.context!!).avatar
            // A null or empty avatar falls back to the default head image. Otherwise the image
            // loader is started only while the fragment is not detached.
            if (TextUtils.isEmpty(standAvatar)) {
                ivHead.setImageResource(R.drawable.icon_my_default_head)
            } else {
                // 如果没有单独 分离的话，
                if (!this.isDetached) {


                    i.c.a.c_2.u(requireContext())
                        .p(UserInfoManager.getUserInfo(MyApplication.context!!).avatar)
                        .p0(ivHead)
                }
            }

            llLogin.visibility = View.VISIBLE
            llNotLogin.visibility = View.GONE
            val info =
                UserInfoManager.getUserInfo(MyApplication.context!!)
            // A null nickname or invite code is shown as empty text rather than "null".
            val title = info.nickname ?: ""
            tvUserName.text = title

            val infoCode =
                UserInfoManager.getUserInfo(MyApplication.context!!)
            val inviteCode1 = infoCode.inviteCode ?: ""
            tvInviteCode.text = "邀请码：${inviteCode1}"
        }

        // Login state is checked when the click happens, so the avatar follows login changes
        // without a rebind; this handler is registered again on every refresh.
        ViewClickHelper.onClick(ivHead) {
            if (UserInfoManager.getUserInfo(MyApplication.context!!).loginType == 0) {
                val intent = Intent(
                    context,
                    ChooseLoginActivity::class.java
                )
                startActivity(intent)
            } else {
                val intent = Intent(
                    context,
                    PersonalActivity::class.java
                )
                startActivity(intent)
            }
        }

        // 走路双倍金币，是否已经打开
        switchButton.isChecked = UserInfoManager.getUserInfo(MyApplication.context!!).switchState == 1

        // Just before this, switchButton's checked state is set from switchState. The "#,###"
        // pattern groups thousands and keeps no fraction digits: 1234567 shows as "1,234,567", and
        // 1234.6 rounds to "1,235".
        val decimalFormat  = DecimalFormat("#,###")

        val global_step_num = UserInfoManager.getUserInfo(MyApplication.context!!).totalIncome
       val globalStepNumStr = decimalFormat.format(global_step_num)

         tvBeforeTotalIncome.text = globalStepNumStr
        val joinNum = UserInfoManager.getUserInfo(MyApplication.context!!).joinNum

        // The join count is shown without grouping, so 12345 appears as "12345".
        tvBeforeJoinNum.text = joinNum.toString()

    }

    /**
     * 加载广告
     */
    private fun loadAd() {
        // Returns without scheduling a retry when the ad switch is off or an ad is already loaded,
        // so the retry chain ends in either case.
        if (!AdSwitchUtil.isAdOpen(MyApplication.context!!)) {
            return
        }
        if (adLoaded) return
        // The ad starts only while the fragment is added and the container exists; the callback
        // marks success.
        if (isAdded && ll_ad_content != null) { // 确保 Fragment 已添加
                    AdBaseManager.getInstance().startAd(requireActivity(), AdIdBean.myFeed, ll_ad_content!!) {
                               adLoaded = true
                             }
        }
        // 未加载成功时 3 秒后重试
        tvBeforeTotalIncome.postDelayed({
            // A retry is posted on every call that gets past the early returns, including one that
            // has just started a request. Example: a call at 0 ms gets no callback by 3000 ms, so
            // loadAd runs again and posts the next check for 6000 ms.
            if (!adLoaded) loadAd()
        }, 3000)

    }
    /**
     * Used when the page sits in a ViewPager. A change of session user id clears adLoaded so the
     * new user gets a fresh ad, and then the ad and the user info are refreshed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewCreated) { // 适用于 ViewPager1
            if (lastUserId != UserSession.getUserId()) {
                adLoaded = false // 切换用户后允许重新加载
            }
            loadAd()
            updateUserInfo()
        }
        lastUserId = UserSession.getUserId()

    }


}
