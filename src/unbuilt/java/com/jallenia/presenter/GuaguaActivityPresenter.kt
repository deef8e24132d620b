/*
 * Backs the scratch-card screen by sending user actions to GuaguaRepository and reporting outcomes
 * through toasts and caller-supplied callbacks. Adding a scratch count depends on a rewarded ad:
 * only the ad manager's onAdSkip callback sends the addNum request, while onAdClose reports
 * failure straight away. Loading card data can wrap the request in the shared loading dialog,
 * which is dismissed on every completion path. Coin receipt is handed to the inherited
 * commonReceivePoint, and configuration is fetched without needing an activity or a loader.
 */
package com.jallenia.presenter

import android.app.Activity
import android.content.Context
import com.jallenia.manager.AdBaseManager
import core.base.common.AdIdBean
import core.base.common.Constants
import core.base.data.bean.ConfigBean
import core.base.data.bean.GuaguaBean
import core.base.net.repository.GuaguaRepository
import core.base.util.LoadingHelper
import core.base.util.ToastUtils

class GuaguaActivityPresenter(context: Context) : BasePresenter(context) {

    private val guaguaApi = GuaguaRepository(context)

    /**
     * 添加刮刮卡次数
     */
    fun addGuaGuaNum(activity: Activity?, onSuccess: (data: GuaguaBean) -> Unit, onError: () -> Unit) {
        // With no activity the rewarded ad cannot start, so a network-error toast is shown and
        // neither onSuccess nor onError runs.
        if(activity == null) {
            ToastUtils.show(context, Constants.NETWORK_ERROR)
            return
        }
        val adManager = AdBaseManager.instance
        adManager.startRewardAd(
            AdIdBean.rewardVideo,
            activity,
            onAdSkip = {
                val params = hashMapOf<String, Any>()
                guaguaApi.addNum(params).subscribe(
                    {
                        // Only the string code "200" counts as success; any other code shows the
                        // server message and calls onError, and a transport error does the same
                        // with the generic network message.
                        if (it.code == "200") {
                            ToastUtils.show(context, "次数已经发放")
                            onSuccess(it.data)
                        } else {
                            ToastUtils.show(context, it.message)
                            onError()
                        }
                    },
                    {
                        ToastUtils.show(context, Constants.NETWORK_ERROR)
                        onError()
                    }
                )
            },
            onAdClose = {
                onError()
            }
        )

    }

    /**
     * 加载刮刮卡数据
     */
    fun loadGuaguaData(activity: Activity?, isLoading: Boolean, onSuccess: (data: GuaguaBean) -> Unit) {
        if(activity == null) {
            ToastUtils.show(context, Constants.NETWORK_ERROR)
            return
        }
        // The loader is shown only when isLoading is true, and each dismiss below checks the same
        // flag, so a loader that was never shown is never dismissed.
        if (isLoading) {
            LoadingHelper.instance.show(activity, "加载中")
        }
        val params = hashMapOf<String, Any>()
        guaguaApi.loadGuaguaData(params).subscribe(
            {
                if (it.code == "200") {
                    onSuccess(it.data)
                } else {
                    ToastUtils.show(context, it.message)
                }
                if (isLoading) {
                    LoadingHelper.instance.dismiss()
                }
            },
            {
                ToastUtils.show(context, Constants.NETWORK_ERROR)
                if (isLoading) {
                    LoadingHelper.instance.dismiss()
                }
            }
        )
    }

    /**
     * 领取金币
     */
    fun showReceivePoint(
        activity: Activity?,
        pointType: Int,
        pointNum: Int,
        ratio: Float,
        extraNum: Int = 0,
        onSuccess: () -> Unit = {}
    ) {
        if(activity == null) {
            ToastUtils.show(context, Constants.NETWORK_ERROR)
            return
        }
        commonReceivePoint(
            activity = activity,
            method = "",
            isLoading = false,
            pointType = pointType,
            pointNum = pointNum,
            ratio = ratio,
            extraNum = extraNum
        )
        // onSuccess runs as soon as commonReceivePoint returns, not from a result callback, so it
        // fires whatever that call later reports.
        onSuccess()
    }

    fun loadConfig(onSuccess: (configBean: ConfigBean) -> Unit) {
        val params = hashMapOf<String, Any>()
        guaguaApi.getConfig(params).subscribe({
            // A non-200 code only shows a toast; callers of loadConfig get no failure callback on
            // either path.
            if (it?.code == "200") {
                onSuccess(it.data)
            } else {
                ToastUtils.show(context, it.message)
            }
        },{
            ToastUtils.show(context, Constants.NETWORK_ERROR)
        })
    }
}
