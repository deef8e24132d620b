/*
 * Shows the signed-in user's profile: avatar, nickname, invite code, and whether a phone number
 * and WeChat are bound, all read from UserStore on each refresh. initView binds the views, fills
 * them, wires the row taps and then creates the logout presenter. onResume fills them again, so a
 * binding made on another screen shows on return.
 */
package com.jallenia.walke.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import unnamed.clickWithDelay
import unnamed.BaseActivity
import com.jallenia.base.view.activity.WebViewActivity
import unnamed.BaseViewModel
import unnamed.LogoutPresenter
import com.jallenia.walke.ui.main.MainActivity
import unnamed.AgreementUrls
import unnamed.AppContextHolder
import unnamed.AppManager
import unnamed.UserStore
import com.jallenia.walke.view.weight.CircleImageView
import unnamed.PersonalViewModel
import com.jallenia.walke.wxapi.WechatApi
import com.happy.walker.R

class PersonalActivity : BaseActivity<BaseViewModel<*>, PersonalViewModel>() {

    /**
     * Every view field is lateinit and is assigned in bindViews, so reading one before initView
     * has run throws.
     */
    private lateinit var ivBack: ImageView
    private lateinit var civHead: CircleImageView
    private lateinit var tvName: TextView
    private lateinit var tvCode: TextView
    private lateinit var rlPhone: RelativeLayout
    private lateinit var tvPhoneStatus: TextView
    private lateinit var rlWechat: RelativeLayout
    private lateinit var tvWechatStatus: TextView
    private lateinit var rlPrivacy: RelativeLayout
    private lateinit var rlService: RelativeLayout
    private lateinit var tvLoginOut: TextView
    private lateinit var presenter: LogoutPresenter

    private fun bindViews() {
        ivBack = findViewById(R.id.iv_back)
        civHead = findViewById(R.id.civ_head)
        tvName = findViewById(R.id.tv_name)
        tvCode = findViewById(R.id.tv_code)
        rlPhone = findViewById(R.id.rl_phone)
        tvPhoneStatus = findViewById(R.id.tv_phone_status)
        rlWechat = findViewById(R.id.rl_wechat)
        tvWechatStatus = findViewById(R.id.tv_wechat_status)
        rlPrivacy = findViewById(R.id.rl_yinsi)
        rlService = findViewById(R.id.rl_fuwu)
        tvLoginOut = findViewById(R.id.tv_login_out)
    }

    private fun setClickListeners() {
        ivBack.clickWithDelay {
            finish()
        }

        rlPhone.clickWithDelay {
            // Any bindMobile value other than 1 counts as unbound; once it is bound, the tap does
            // nothing. No "from" extra is sent, so the login screen keeps its default title.
            if (UserStore.getUserInfo(this).bindMobile != 1) {
                startActivity(Intent(this, PhoneLoginActivity::class.java))
            }
        }

        rlWechat.clickWithDelay {
            if (UserStore.getUserInfo(this).bindWechat != 1) {
                loginWechat()
            }
        }

        rlPrivacy.clickWithDelay {
            val intent = Intent(this, WebViewActivity::class.java)
            // The channel string is appended straight onto the policy URL, and the result is
            // passed under the "url" extra key.
            intent.putExtra("url", AgreementUrls.getPrivacyPolicyUrl(packageName) + AppContextHolder.getChannel())
            startActivity(intent)
        }

        rlService.clickWithDelay {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", AgreementUrls.getUserAgreementUrl(packageName) + AppContextHolder.getChannel())
            startActivity(intent)
        }
    }

    private fun refreshUserInfo() {
        // A null or empty avatar URL falls back to the bundled default head. The isDestroyed check
        // stops Glide from starting a load for a destroyed activity, which Glide rejects.
        if (TextUtils.isEmpty(UserStore.getUserInfo(this).headimgurl)) {
            civHead.setImageResource(R.drawable.icon_my_default_head)
        } else if (!isDestroyed) {
            Glide.with(this).load(UserStore.getUserInfo(this).headimgurl).into(civHead)
        }

        tvName.text = UserStore.getUserInfo(this).nickname
        tvCode.text = UserStore.getUserInfo(this).inviteCode

        if (UserStore.getUserInfo(this).bindMobile == 1) {
            tvPhoneStatus.text = "已绑定"
            // Clearing the compound drawables leaves the bound row showing only its text.
            tvPhoneStatus.setCompoundDrawables(null, null, null, null)
        } else {
            tvPhoneStatus.text = "去绑定"
        }

        if (UserStore.getUserInfo(this).bindWechat == 1) {
            tvWechatStatus.text = "已绑定"
            tvWechatStatus.setCompoundDrawables(null, null, null, null)
        } else {
            tvWechatStatus.text = "去绑定"
        }

        // This listener is attached during every refresh. It reads presenter only when tapped, and
        // by then initView has assigned it.
        tvLoginOut.clickWithDelay {
            // The trailing lambda calls AppManager.finishAll and then starts MainActivity with
            // FLAG_ACTIVITY_NEW_TASK.
            presenter.logout(this) {
                AppManager.finishAll()
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_personal
    }

    override fun initView() {
        bindViews()
        refreshUserInfo()
        setClickListeners()
        presenter = LogoutPresenter()
    }

    override fun initDataObserver() {

    }

    /**
     * Rereading the store here shows a binding finished in PhoneLoginActivity or through WeChat
     * once this screen is back in front. On first launch this repeats the refresh done in
     * initView.
     */
    override fun onResume() {
        super.onResume()
        refreshUserInfo()
    }

    private fun loginWechat() {
        // Only the tag "person" is passed and no result is handled here; the onResume refresh
        // rereads the stored user info.
        WechatApi().login("person")
    }
}
