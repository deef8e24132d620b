/*
 * Wraps the WeChat open SDK with one API object that is created and registered at construction and
 * then sends auth and share requests. login and authorize show a toast and stop when WeChat is not
 * installed; otherwise they send an auth request carrying the caller's state. onAuth posts the
 * returned code to wechatLogin through execute. On Success it stores the session, on Failure it
 * shows the server message, and if the request throws it shows a network message.
 */
package com.jallenia.walke.wxapi

import com.jallenia.base.data.bean.ShareData
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import unnamed.AppContext
import unnamed.BasePresenter
import unnamed.KeyValueStore
import unnamed.PresenterView
import unnamed.StepManager
import unnamed.ToastUtil
import unnamed.UserStore

/**
 * 微信开放平台：授权登录（或给当前用户绑定微信）和分享。微信的回应送到
 * com.happy.walker.wxapi.WXEntryActivity，授权码由 onAuth 交给服务端。
 */
class WechatApi {
    /**
     * registerApp runs once, as the instance is built and before any sendReq. The third argument,
     * true, tells the SDK to check the app signature.
     */
    private val api = WXAPIFactory.createWXAPI(AppContext.getContext(), APP_ID, true).apply { registerApp(APP_ID) }

    /** state 标明从哪里发起（choose、earn、person），随回应带回。 */
    fun login(state: String) {
        // Returns before sendReq, so no auth request goes out for this state.
        if (!api.isWXAppInstalled) {
            ToastUtil.show("请先安装微信")
            return
        }
        // The snsapi_userinfo scope asks for profile authorization. state comes back unchanged in
        // the response, so the receiver can tell which screen started the request.
        api.sendReq(SendAuth.Req().also {
            it.scope = "snsapi_userinfo"
            it.state = state
        })
    }

    /** 提现前的授权，同登录：服务端把微信绑到当前用户。 */
    fun authorize(state: String) = login(state)

    /** 分享网页，timeline 为 true 时发朋友圈，否则发给好友。 */
    fun share(timeline: Boolean, data: ShareData) {
        // Only url, title and description go into the message; the card is built as a webpage
        // object from data.url.
        val message = WXMediaMessage(WXWebpageObject(data.url)).also {
            it.title = data.title
            it.description = data.description
        }
        api.sendReq(SendMessageToWX.Req().also {
            // The "share" prefix plus the current milliseconds gives each request its own
            // transaction id.
            it.transaction = "share" + System.currentTimeMillis()
            it.message = message
            it.scene = if (timeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        })
    }

    companion object {
        /** 本应用在微信开放平台的 AppID（占位，真号由微信开放平台发给应用的包名）。 */
        const val APP_ID = "wx0000000000000000"

        /** 用授权码向服务端登录或绑定微信，存下 token 和用户（同手机号登录）。 */
        @JvmStatic
        fun onAuth(code: String) = object : BasePresenter<PresenterView<*>>() {}.launch({
            execute { getApi().wechatLogin(hashMapOf("code" to code)) }
        }, {
            val ctx = AppContext.getContext()
            if (it is Result.Success) {
                // The token is saved first, then the user bean, then its step number, all taken
                // from the same it.data.
                UserStore.saveToken(ctx, it.data.token)
                UserStore.saveUserInfo(ctx, it.data)
                StepManager.saveStepNumber(ctx, it.data.stepNumber)
                // Overwrites sign:lastDate with an empty string, so no sign date stored before
                // this login remains.
                KeyValueStore.put(ctx, "sign:lastDate", "")
                ToastUtil.show("绑定成功")
            } else if (it is Result.Failure) {
                ToastUtil.show(it.errorMsg)
            }
        }, { ToastUtil.show("当前网络不稳定，请重新操作") })
    }
}
