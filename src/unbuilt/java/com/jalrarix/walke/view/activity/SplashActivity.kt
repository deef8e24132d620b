/*
 * Runs the launch screen: it drops duplicate launches, starts an app-config request, posts the
 * preparation and agreement-check runnables, and waits for permissionState to turn true before
 * showing or loading a splash ad. Ad callbacks, the timeout handler and onResume all end in
 * finishSplash, which opens HomeActivity only once SdkInitManager reports it is initialized. The
 * loaded ad is held in splashAd, and adFailedOnce decides whether showSplashAdIfReady shows it,
 * loads one or only arms the timeout. Permission requests and the agreement and privacy dialogs
 * are built here, with their button and link handling given to listener classes.
 */
package com.jalrarix.walke.view.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.base.BaseActivity
import com.jalrarix.walke.base.ConfigBean
import com.happy.walker.R

import java.lang.ref.WeakReference
import java.util.Arrays

import kotlinx.android.synthetic.main.activity_splash.*

import app.core.common.net.config.AppConfigRequester
import app.core.common.manager.AdConfigManager
import app.core.common.manager.SdkInitManager
import app.ui.feed.UserManager
import app.core.common.splash.timeout.AgreementAllowClickListener
import app.core.common.splash.timeout.AgreementCheckRunnable
import app.core.common.splash.timeout.AgreementDialogShowListener
import app.core.common.splash.timeout.AgreementRefuseClickListener
import app.core.common.splash.timeout.AppConfigCallback
import app.core.common.splash.timeout.AppConfigErrorHandler
import app.core.common.splash.timeout.GoToMainCallback
import app.core.common.splash.timeout.PrivacyAllowClickListener
import app.core.common.splash.timeout.PrivacyDialogShowListener
import app.core.common.splash.timeout.PrivacyPolicySpan
import app.core.common.splash.timeout.PrivacyRefuseClickListener
import app.core.common.splash.timeout.ServiceTermsSpan
import app.core.common.splash.timeout.SplashPrepareRunnable
import app.splash.timeout.SplashTimeoutHandler
import app.core.common.splash.timeout.SplashUiRunnable
import app.core.common.helper.SplashAdHelper
import app.ad.feed.PreferenceHelper
import app.lib.util.DeviceIdUtil
import app.lib.util.PermissionHelper
import app.lib.util.StatReporter
import app.lib.ad.SplashAdLoader
import app.lib.ad.SqAd
import app.lib.log.LogUtil

class SplashActivity : BaseActivity(), SplashAdLoader.SplashAdListener {
    /**
     * Set when the user taps the ad, so returning to this screen in onResume goes straight on to
     * the home screen.
     */
    private var adClicked = false
    /**
     * Starts false; the observer in onCreate acts only on true, which the permission callback sets
     * even when some permissions are denied.
     */
    private val permissionState = MutableLiveData(false)
    private val agreementKey = "is_agree_agreement"
    /**
     * Lazy, so the handler exists only once a timeout is scheduled or cancelled; it holds the
     * activity through a WeakReference, so it does not keep a finished activity alive.
     */
    private val adHandler by lazy { SplashTimeoutHandler(WeakReference(this)) }
    private val splashAdHelper = SplashAdHelper()

    companion object {
        // @JvmField exposes these as plain static fields to Java callers.
        @JvmField
        var splashStep = 1
        @JvmField
        var showSplashKey = "is_show_splash"
    }

    /**
     * Despite the name, onAdLoaded sets this to true, and onAdInfo ends the splash only on its
     * second call, when the flag is already set.
     */
    private var adFailedOnce: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Log.d("SplashActivity", "onCreate: ")
        // A launcher intent reaching a non-root activity means the app's task already exists, so
        // this copy closes instead of stacking a second splash on top.
        if (!isTaskRoot) {
            val intent = intent
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action != null && Intent.ACTION_MAIN == intent.action
            ) {
                finish()
                return
            }
        }
        // Closes without navigating when the application already reports its SDK as ready.
        if (MyApplication.sdkReady) {
            finish()
            return
        }
        ConfigBean.privacyAgreeUrl = "http://app.example/policy.html"
        ConfigBean.serviceTermUrl = "http://app.example/service.html"
        ConfigBean.shareUrl = "http://app.example/index.html"

        // LiveData delivers the initial false when the activity starts, and that value is ignored;
        // only a later true leads on to the ad.
        permissionState.observe(this, Observer {
            if (it == true) {
                showSplashAdIfReady()
            }
        })

        // Taken before the request so the callback can measure how long the config took.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        LogUtil.log("start req appconfig: ")
        AppConfigRequester.getInstance().requestAppConfig(AppConfigCallback(elapsedRealtime), AppConfigErrorHandler.INSTANCE)
        // Both runnables are posted to the container's queue, so they run after the layout pass in
        // the order posted.
        splashAdContainer.post(SplashPrepareRunnable(this))
        splashAdContainer.post(AgreementCheckRunnable(this))
    }

    override fun onAdLoaded(sqAd: SqAd) {
        // Stops the pending timeout so it cannot end the splash while the ad is being shown.
        adHandler.cancelTimeout()

        adFailedOnce = true
        sqAd.setAdListener(this)
        splashAd = sqAd
        showSplashAdIfReady()
    }

    override fun onAdShow() {
        StatReporter.reportSplashAdShow()
        splashAdHelper.onAdShow()
    }

    override fun onAdClick() {
        adClicked = true
        splashAdHelper.onAdClick()
    }

    override fun onAdSkip() {
        finishSplash()
    }

    override fun onAdInfo(code: String, msg: String) {
        // The first info callback only sets the flag; a second one ends the splash.
        if (adFailedOnce) finishSplash() else adFailedOnce = true
    }

    override fun onAdLoadFailed() {
        finishSplash()
    }

    /**
     * Examples: permissions done, ads enabled, flag set, no ad yet → arm a 4000 ms timeout and
     * load type "1"; ad held → cancel the timeout and show it; flag not set → arm the default
     * timeout only; ads disabled and agreement stored → go home; ads disabled and no agreement →
     * do nothing yet.
     */
    private fun showSplashAdIfReady() {
        if (permissionState.value != true) {
            return
        }
        if (AdConfigManager.isAdEnabled()) {
            if (adFailedOnce) {
                val ad = splashAd
                if (ad != null) {
                    adHandler.cancelTimeout()
                    ad.showAd(splashAdContainer)
                } else {
                    adHandler.scheduleTimeout(4000L)
                    showSplashAd("1")
                }
            } else {
                adHandler.scheduleTimeout()
            }
        } else if (isAgreed()) {
            finishSplash()
        }
    }

    private fun startSplashAd() {
        StatReporter.reportSplashAdRequest()
        showSplashAd("1")
    }

    private fun runSplashUiTask() {
        runOnUiThread(SplashUiRunnable(this))
    }

    fun finishSplash() {
        goToMainActivity()
    }

    /**
     * Cancels the timeout first so it cannot trigger a second navigation.
     */
    private fun goToMainActivity() {
        adHandler.cancelTimeout()
        // runOnUiThread runs at once on the main thread and posts from any other, so the same
        // lambda works whether it is invoked here or from the init callback.
        val goToMain = { runOnUiThread {
            val intent = Intent(this@SplashActivity,HomeActivity::class .java)
            startActivity(intent)
            this.finish()
        } }

        // Until the SDK finishes initializing, navigation is deferred to a callback instead of
        // being dropped.
        if (!SdkInitManager.isInitialized()) {
            SdkInitManager.addInitCallback(GoToMainCallback(
                this@SplashActivity,
                goToMain
            ))
        } else {
            goToMain.invoke()
        }
    }

    override fun onResume() {
        super.onResume()
        skipIfAdClicked()
    }

    private fun skipIfAdClicked() {
        if (!adClicked) {
            return
        }
        finishSplash()
    }

    private fun isAgreed(): Boolean {
        // Agreement counts as given only when the stored int is exactly 1.
        return PreferenceHelper.getInt(this, agreementKey) == 1
    }

    private fun requestPermissions() {
        StatReporter.reportPermissionRequest()
        // The result callback receives the denied permissions; it logs them and still sets
        // permissionState, so the ad flow continues after a denial.
        PermissionHelper.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            Log.d("SplashActivty", " Denied " + Arrays.toString(it))
            permissionState.value = true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so PermissionHelper can run the callback registered in
        // requestPermissions.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showSplashAd(adType: String) {
        // A load callback arriving after destroy would touch a dead activity, so the request is
        // skipped.
        if (isDestroyed) {
            return
        }
        var userId: String
        // A user id that renders as "0" is replaced by the device id, so the ad request always
        // carries an identifier.
        if (UserManager.getInstance().userId.toString() == "0") {
            userId = DeviceIdUtil.getDeviceId()
        } else {
            userId = UserManager.getInstance().userId.toString()
        }
        Log.d("SplashActivty", "showSplashAd:  userid = $userId")
        SplashAdLoader.loadSplashAd(adType, userId, this, this)
    }

    /**
     * Only logs; this callback does not end the splash.
     */
    override fun onTimeOut() {
        Log.d("SplashActivty", "onTimeOut: ")
    }

    private fun showAgreementDialog() {

        StatReporter.reportAgreementDialogShow()
        LogUtil.log("showAgreementDialog: ")
        val dialog = Dialog(this, R.style.NewADDialogStyle)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_yinsi, null)
        val tv_xieyi = view.findViewById<TextView>(R.id.tv_xieyi)
        val tv_not_allow = view.findViewById<TextView>(R.id.tv_not_allow)
        val tv_allow = view.findViewById<TextView>(R.id.tv_allow)

        val ivAuthPosition = view.findViewById<ImageView>(R.id.iv_auth_position)
        val ivAuthSave = view.findViewById<ImageView>(R.id.iv_auth_save)
        val ivAuthInfo = view.findViewById<ImageView>(R.id.iv_auth_info)

        val llAuthPosition = view.findViewById<LinearLayout>(R.id.ll_auth_position)
        val llAuthSave = view.findViewById<LinearLayout>(R.id.ll_auth_save)
        val llAuthInfo = view.findViewById<LinearLayout>(R.id.ll_auth_info)


        // The three permission rows start checked, and tapping a row flips its icon's selected
        // state.
        ivAuthPosition.isSelected = true
        ivAuthSave.isSelected = true
        ivAuthInfo.isSelected = true
        llAuthPosition.setOnClickListener { ivAuthPosition.isSelected = !ivAuthPosition.isSelected }
        llAuthSave.setOnClickListener { ivAuthSave.isSelected = !ivAuthSave.isSelected }
        llAuthInfo.setOnClickListener { ivAuthInfo.isSelected = !ivAuthInfo.isSelected }


        tv_allow.setOnClickListener(AgreementAllowClickListener(this, dialog))
        val spanString =
            SpannableString("查看完整版《服务协议》及《隐私条款》")
        val agreePolicy = ServiceTermsSpan(this)

        val agreeService = PrivacyPolicySpan(this)

        // In this 18-character string, offsets 5–11 cover the first bracketed title 《服务协议》 with
        // ServiceTermsSpan, and 12–18 cover 《隐私条款》 with PrivacyPolicySpan.
        spanString.setSpan(agreePolicy, 5, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanString.setSpan(agreeService, 12, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, taps on the clickable spans would not reach them.
        tv_xieyi.movementMethod = LinkMovementMethod.getInstance()
        tv_xieyi.text = spanString
        tv_not_allow.setOnClickListener(AgreementRefuseClickListener(this, dialog))
        dialog.setContentView(view)
        dialog.setOnShowListener(AgreementDialogShowListener(dialog))
        // The dialog cannot be dismissed by touching outside it or pressing back, so the user must
        // press allow or refuse.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }


    override fun onDestroy() {
        super.onDestroy()
        StatReporter.reportSplashDestroy()
        // Clears the ad views from the container when the activity is destroyed.
        splashAdContainer?.removeAllViews()
    }

    /**
     * Empty body: back presses are ignored on this screen.
     */
    override fun onBackPressed() {
    }

    /**
     * 隐私协议弹框
     */
    private fun showPrivacyDialog(context: Context) {
        val dialog = Dialog(context, R.style.NewADDialogStyle)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_yinsi_small, null)
        val tv_not_allow = view.findViewById<TextView>(R.id.tv_not_allow)
        val tv_allow = view.findViewById<TextView>(R.id.tv_allow)
        // Allow and refuse are handled by listeners that receive both the activity and the dialog.
        tv_allow.setOnClickListener(PrivacyAllowClickListener(this, dialog))
        tv_not_allow.setOnClickListener(PrivacyRefuseClickListener(this, dialog))
        dialog.setContentView(view)
        dialog.setOnShowListener(PrivacyDialogShowListener(dialog))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Holds the loaded ad until showSplashAdIfReady can show it; null means no ad has loaded yet.
     */
    private var splashAd: SqAd? = null

}
