/*
 * Settings screen that looks up its views in initView and gives each row its own action. Two
 * agreement rows open WebViewActivity with the channel added to the end of the URL, one row opens
 * the personal page, the cache row shows a success toast, and the update row depends on
 * updateBean. The account rows (logout, deregister, personal) appear only when the stored user's
 * valid flag is non-zero. Logout and deregistration both use one lazily created LogoutPresenter.
 * In its callback they close the activities AppManager tracks and then start MainActivity in a new
 * task.
 */
package com.jallenia.walke.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jallenia.base.data.bean.UpdateAppBean
import com.jallenia.base.view.activity.WebViewActivity
import com.happy.walker.R
import com.jallenia.walke.view.weight.CommonDialog
import unnamed.ActivitySettingBinding
import unnamed.AgreementUrls
import unnamed.AppContextHolder
import unnamed.AppManager
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.LogoutPresenter
import unnamed.ToastUtil
import unnamed.UserStore
import unnamed.clickWithDelay

class SettingActivity : BaseActivity<BaseViewModel<*>, ActivitySettingBinding>(){
    private lateinit var iv_back: ImageView
    private lateinit var rl_personal: RelativeLayout
    private lateinit var rl_clear_cache: RelativeLayout
    private lateinit var rl_check_update: RelativeLayout
    private lateinit var iv_red: ImageView
    private lateinit var tv_login_out: TextView
    private lateinit var tvDeregister: TextView
    private lateinit var tv_channel: TextView
    private lateinit var rlPrivacy: RelativeLayout
    private lateinit var rlService: RelativeLayout
    /**
     * Only the update row reads this field. While it is null, or its status is anything other than
     * 1, tapping that row does nothing.
     */
    private var updateBean: UpdateAppBean? = null
    /**
     * Created on first use and shared by the logout and deregistration handlers, so both paths use
     * the same presenter instance.
     */
    private val presenter by lazy { LogoutPresenter() }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        tv_channel = findViewById(R.id.tv_channel)
        // Shows the version and the channel. For example, versionName 1.2.0 gives "V1.2.0 "
        // followed by the channel text.
        tv_channel.text = "V"+ AppContextHolder.versionName()+ " " + AppContextHolder.getChannel()
        iv_back = findViewById(R.id.iv_back)
        rl_personal = findViewById(R.id.rl_personal)
        rl_clear_cache = findViewById(R.id.rl_clear_cache)
        rl_check_update = findViewById(R.id.rl_check_update)
        iv_red = findViewById(R.id.iv_red)
        tv_login_out = findViewById(R.id.tv_login_out)
        tvDeregister = findViewById(R.id.tv_zhuxiao)
        rlPrivacy = findViewById(R.id.rl_yinsi)
        rlService = findViewById(R.id.rl_fuwu)
        rlPrivacy.clickWithDelay {
            val intent = Intent(this@SettingActivity, WebViewActivity::class.java)
            // The channel string is added directly to the end of the package-specific privacy URL,
            // with no separator added here. The service row below builds its URL the same way.
            intent.putExtra("url", AgreementUrls.getPrivacyPolicyUrl(packageName) + AppContextHolder.getChannel())
            startActivity(intent)
        }
        rlService.clickWithDelay {
            val intent = Intent(this@SettingActivity, WebViewActivity::class.java)
            intent.putExtra("url", AgreementUrls.getUserAgreementUrl(packageName) + AppContextHolder.getChannel())
            startActivity(intent)
        }
        rl_personal.clickWithDelay {
            val intent = Intent(this@SettingActivity, PersonalActivity::class.java)
            startActivity(intent)
        }

        iv_back.clickWithDelay {
            finish()
        }

        rl_clear_cache.clickWithDelay {
            ToastUtil.showToast("清除成功")
        }
        rl_check_update.clickWithDelay {
            // Both checks are needed. A non-null bean whose status is not exactly 1 also ends the
            // click without a dialog.
            if (updateBean == null || updateBean?.status != 1){
                return@clickWithDelay
            }
            CommonDialog(this).apply {
                setTitle("检查更新")
                setMessage("有新版本更新，是否更新")
                setLeftText("取消")
                setRightText("更新")
                setLeftListener { ToastUtil.showToast("已取消更新") }
            }.show()
        }
        // Any non-zero valid value counts as a logged-in account and shows the three account rows.
        // A value of 0 hides them, so logout and deregistration cannot be tapped.
        if (UserStore.getUserInfo(this).valid != 0){
            tvDeregister.visibility = View.VISIBLE
            tv_login_out.visibility = View.VISIBLE
            rl_personal.visibility = View.VISIBLE
        }else{
            tvDeregister.visibility = View.GONE
            tv_login_out.visibility = View.GONE
            rl_personal.visibility = View.GONE
        }
        tv_login_out.clickWithDelay {
            // The restart runs only inside the presenter's callback, so no activity is closed
            // unless logout calls it back.
            presenter.logout(this) {
                // The tracked activities are closed first, and then MainActivity is started with
                // FLAG_ACTIVITY_NEW_TASK. This makes it the entry point after logout.
                AppManager.finishAll()
                val intent = Intent(this, com.jallenia.walke.ui.main.MainActivity::class.java).apply {
                    // 添加标志以使新活动创建新任务
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            }
        }
        // Deregistration uses the same presenter.logout call and restart sequence as logout, and
        // runs only from the dialog's 注销 button.
        tvDeregister.clickWithDelay {
            CommonDialog(this).apply {
                setTitle("温馨提示")
                setMessage("账号注销后，您的账户信息将被删除，请谨慎操作！！！确认注销？")
                setLeftText("取消")
                setRightText("注销")
                setRightListener {
                    presenter.logout(this@SettingActivity) {
                        AppManager.finishAll()
                        val intent = Intent(this@SettingActivity, com.jallenia.walke.ui.main.MainActivity::class.java).apply {
                            // 添加标志以使新活动创建新任务
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        startActivity(intent)
                    }
                }
            }.show()

        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Nothing is observed here; this screen reads all of its state synchronously in initView.
     */
    override fun initDataObserver() {
    }
}
