/*
 * Runs the sign request through the presenter and shows the sign reward dialog on every branch
 * where an activity exists. A success advances the streak, stores days and points in the key-value
 * store, saves the returned balances to the stored user and hands double-reward and finish
 * callbacks to the dialog. Any other result rebuilds the dialog from the stored values; its double
 * button plays a video and then claims the double points with the page's secret. earnPageInfo is
 * expected to be a Success, since the casts throw otherwise.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.GetGoldBean
import com.jallenia.base.data.bean.UserBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import java.util.HashMap

class SignFlowAction(
    private val presenter: MainFragmentPresenter,
    private val earnPageInfo: Result<EarnGoldBean>,
    private val activity: Activity?,
    private val needPolicy: Boolean
) : () -> Unit {

    override fun invoke() {
        // presenter.launch takes three lambdas: the request, a handler for its Result, and a third
        // block that shows the network toast.
        presenter.launch({
            doSignExecute()
        }, { signRes ->
            val userInfoBean = UserStore.getUserInfo(AppContext.getContext())
            when (signRes) {
                is Result.Success -> {
                    // The new streak is the loaded count plus one, for example 4 loaded days gives
                    // 5, and this value goes to the store and the dialog.
                    val continueDays = (earnPageInfo as Result.Success<EarnGoldBean>).data.continuityDays + 1
                    // The presenter's cached bean is incremented on its own so later refreshes
                    // from it show the same count; it must be non-null here.
                    presenter.earnGoldBean!!.continuityDays++// 更新签到天数
                    KeyValueStore.put(AppContext.getContext(), "sign:continueDays", (continueDays).toString()) // 记录签到天数
                    KeyValueStore.put(AppContext.getContext(), "sign:rewardPoints", (signRes.data.receivePoint.toString())) // 记录签到获得的金币数量
                    // Balances come from the sign response and overwrite the stored user's values
                    // before saving.
                    userInfoBean.point = signRes.data.point
                    userInfoBean.money = signRes.data.money
                    UserStore.saveUserInfo(AppContext.getContext(), userInfoBean)

                    // The user data is already saved above, so a missing activity only skips the
                    // dialog.
                    if (activity == null) {
                        ToastUtil.show("当前网络不稳定，请重新操作")
                        return@launch
                    }

                    // 弹出奖励弹窗
                    RewardDialogHelper.showSignInDialog(
                        activity,
                        continueDays,
                        signRes.data.receivePoint,
                        VideoDoubleSignDialogCallback(
                            activity,
                            presenter,
                            earnPageInfo,
                            userInfoBean,
                            needPolicy
                        ),
                        SignFinishAction(presenter, activity, needPolicy)
                    )
                }

                else -> {
                    // 弹出奖励弹窗
                    val continueDays = KeyValueStore.get(AppContext.getContext(), "sign:continueDays")
                    // Before any success has stored both values, the loaded streak and 0 points show.
                    val receivePoints = KeyValueStore.get(AppContext.getContext(), "sign:rewardPoints")
                    // With no activity nothing is shown; the stored days and points come from the
                    // last successful sign, and the fallback streak has no plus one because this
                    // run did not sign.
                    RewardDialogHelper.showSignInDialog(
                        activity ?: return@launch,
                        continueDays.toIntOrNull() ?: (earnPageInfo as Result.Success<EarnGoldBean>).data.continuityDays,
                        receivePoints.toIntOrNull() ?: 0,
                        { signDialog: Dialog ->
                            if (activity == null) {
                                ToastUtil.show("当前网络不稳定，请重新操作")
                                return@showSignInDialog
                            }

                            //当前activity强转为BaseActivity
                            val baseActivity = activity as BaseActivity<*, *>
                            // The cast requires a BaseActivity; the double claim runs inside the
                            // callback passed to startVideo.
                            baseActivity.startVideo(callback = {
                                // 双倍奖励回调
                                presenter.launch({
                                    // The request body holds only the page's double-sign secret.
                                    val map = HashMap<String, String>()
                                    map["doublePointSecret"] =
                                        (earnPageInfo as Result.Success<EarnGoldBean>).data.doubleSignedSecret
                                    execute { getApi().receiveDoubleSignPoint(map) }
                                }, { doubleSignedRes: Result<GetGoldBean> ->
                                    if (doubleSignedRes is Result.Success) {
                                        // Today's date is stored under sign:lastDate only after
                                        // the double claim succeeds.
                                        KeyValueStore.put(
                                            AppContext.getContext(),
                                            "sign:lastDate",
                                            DateUtils.DateHelper.getDateString()
                                        )
                                        // The sign dialog closes before the balances are saved and
                                        // the reward dialog opens.
                                        signDialog.dismiss()

                                        userInfoBean.point = doubleSignedRes.data.point
                                        userInfoBean.money = doubleSignedRes.data.money
                                        UserStore
                                            .saveUserInfo(AppContext.getContext(), userInfoBean)
                                        // doubleSigned is set to 1 on the cached bean before the
                                        // view is refreshed from that same bean.
                                        presenter.earnGoldBean!!.doubleSigned = 1
                                        presenter.view?.showSignInfo(presenter.earnGoldBean)   // 更新签到信息

                                        if (activity == null) {
                                            ToastUtil.show("当前网络不稳定，请重新操作")
                                            return@launch
                                        }

                                        // The reward dialog shows the points received and the new
                                        // point and money balances from the claim response.
                                        RewardDialogHelper.showRewardDialog(
                                            activity,
                                            false,
                                            doubleSignedRes.data.receivePoint,
                                            doubleSignedRes.data.point,
                                            doubleSignedRes.data.money,
                                            onOK = {
                                                if (activity == null) {
                                                    ToastUtil.show("当前网络不稳定，请重新操作")
                                                    return@showRewardDialog
                                                }
                                            }
                                        )
                                    }
                                    // A failure shows the server's message; any other result
                                    // changes nothing.
                                    if (doubleSignedRes is Result.Failure) {
                                        ToastUtil.show(doubleSignedRes.errorMsg)
                                    }
                                }, {
                                    // This block shows the network toast for the double claim, as
                                    // the outer third lambda does for the sign request.
                                    ToastUtil.show("当前网络不稳定，请重新操作")
                                })
                            })
                        },
                        {
                            // Closing the dialog refreshes the view from the cached bean, then shows
                            // the policy dialog when asked, as after a successful sign.
                            presenter.view?.showSignInfo(presenter.earnGoldBean)   // 更新签到信息
                            if (activity == null) {
                                ToastUtil.show("当前网络不稳定，请重新操作")
                                return@showSignInDialog
                            }
                            if (needPolicy) {
                                presenter.showPolicyDialog(activity)
                            }
                        }
                    )
                }
            }
        }, {
            // Here no dialog appears and nothing is stored; only this toast shows.
            ToastUtil.show("当前网络不稳定，请重新操作")
        })
    }
}
