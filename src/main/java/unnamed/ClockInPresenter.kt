/*
 * Both calls go through launch with three lambdas: the request, a result handler and a
 * network-error handler that shows a toast. On Success the data is passed on; on Failure its
 * errorMsg is shown.
 */
package unnamed

import android.app.Activity
import com.jallenia.base.data.bean.ClockInInfoBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.api
import com.jallenia.base.data.net.execute

/**
 * 早起早睡打卡：loadInfo 取当前时段，clockIn 领本时段的打卡金币（领到后弹奖励框，可看视频翻倍）。
 * 失败只提示，不回调。
 */
class ClockInPresenter : BasePresenter<PresenterView<*>>() {
    fun loadInfo(activity: Activity, onSuccess: (ClockInInfoBean) -> Unit) {
        // Sends an empty HashMap as the request parameters.
        launch({ execute { api.clockInInfo(HashMap()) } }, {
            if (it is Result.Success) onSuccess(it.data)
            if (it is Result.Failure) ToastUtil.showToast(it.errorMsg)
        }, { ToastUtil.showToast("当前网络不稳定，请重新操作") })
    }

    fun clockIn(activity: Activity, onSuccess: () -> Unit) {
        launch({ execute { api.clockIn(HashMap()) } }, {
            if (it is Result.Success) {
                val data = it.data
                // Doubling is enabled only when accessDoublePoint is exactly 1. commonReceivePoint
                // is called before onSuccess runs.
                commonReceivePoint(activity, data.doublePointSecret, data.accessDoublePoint == 1, data.receivePoint, data.point, data.money)
                onSuccess()
            }
            if (it is Result.Failure) ToastUtil.showToast(it.errorMsg)
        }, { ToastUtil.showToast("当前网络不稳定，请重新操作") })
    }
}
