/*
 * Runs gua gua actions for a screen by calling the inherited launch with three lambdas: a request
 * sent through execute to api, a handler for the Result, and an error handler that shows a network
 * warning toast. Each method that takes an Activity only shows that toast when the activity is
 * null. addGuaGuaNum must finish a video before it sends its request, and playGuaGua sends no
 * request at all.
 */
package unnamed

import android.app.Activity
import com.jallenia.base.data.bean.GetGuaGuaBean
import com.jallenia.base.data.bean.GuaGuaBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.api
import com.jallenia.base.data.net.execute

class GuaGuaPresenter : BasePresenter<PresenterView<*>>(){


    /**
     * The video step gets onError for its own failure. The request's Failure branch and its error
     * branch also call onError, so every failure path that is shown reports back to the caller.
     */
    fun addGuaGuaNum(activity: Activity?, onSuccess: (GuaGuaBean) -> Unit, onError: () -> Unit) {
        activity?.let {
            (it as BaseActivity<*, *>).startVideo(onError) {
                launch(
                    {
                        execute {
                            val map = HashMap<String, String>()
                            api.addGuaGuaNum(map)
                        }
                    },
                    {
                        if (it is Result.Success) {
                            ToastUtil.showToast("次数已经发放")
                            onSuccess(it.data)
                        }

                        if (it is Result.Failure) {
                            ToastUtil.showToast(it.errorMsg)
                            onError()
                        }
                    },
                    {
                        ToastUtil.showToast("当前网络不稳定，请重新操作")
                        onError()
                    }
                )
            }
        } ?: ToastUtil.showToast("当前网络不稳定，请重新操作")
    }


    /**
     * isLoading decides whether a loading dialog is shown before the request and dismissed in
     * every branch afterwards. A failure only shows a toast, and no callback runs for it.
     */
    fun getGuaGuaInfo(activity: Activity?, isLoading: Boolean, onSuccess: (GuaGuaBean) -> Unit) {
        activity?.let {
            if (isLoading)
                LoadingDialog.show(activity, "加载中")
            launch(
                {
                    execute {
                        val map = HashMap<String, String>()
                        api.getGuaGuaInfo(map)
                    }
                },
                {
                    if (isLoading)
                        LoadingDialog.dismiss()
                    if (it is Result.Success) {
                        onSuccess(it.data)
                    }

                    if (it is Result.Failure) {
                        ToastUtil.showToast(it.errorMsg)
                    }
                    if (isLoading)
                        LoadingDialog.dismiss()
                },
                {
                    ToastUtil.showToast("当前网络不稳定，请重新操作")
                    if (isLoading)
                        LoadingDialog.dismiss()
                }
            )
        } ?: ToastUtil.showToast("当前网络不稳定，请重新操作")
    }

    /**
     * Passes an empty string and false to commonReceivePoint, then calls onSuccess at once without
     * waiting for any result.
     */
    fun playGuaGua(activity: Activity?, receivePoint: Int, point: Int, money: Float, chipCount: Int = 0, onSuccess:()->Unit = {}) {
        activity?.let {
            commonReceivePoint(activity, "",false, receivePoint, point, money, chipCount)
            onSuccess()
        } ?: ToastUtil.showToast("当前网络不稳定，请重新操作")
    }


    /**
     * This method takes no activity, so it has no null guard, and only a Success reaches
     * onSuccess.
     */
    fun startGuaGua(onSuccess: (GetGuaGuaBean) -> Unit) {
        launch(
            {
                execute {
                    val map = HashMap<String, String>()
                    api.startGuaGua(map)
                }
            },
            {
                if (it is Result.Success) {
                    onSuccess(it.data)
                }

                if (it is Result.Failure) {
                    ToastUtil.showToast(it.errorMsg)
                }
            },
            {
                ToastUtil.showToast("当前网络不稳定，请重新操作")
            }
        )
    }
}
