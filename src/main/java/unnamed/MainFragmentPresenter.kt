/*
 * Runs the main screen's reward flows: sign-in, the free and double red packets, double-coin mode,
 * the random coin and barrier slots, the H5 slot rotation and step-count exchange. Most flows
 * follow one pattern: a dialog or an ad (startVideo or startInterstitial on the activity cast to
 * BaseActivity) gates a request run through launch, and the success handler writes UserStore or
 * KeyValueStore and then calls back into view. The flows share clickCount (barrier progress),
 * earnGoldBean, h5PositionIndex (persisted under "h5:positionIndex") and randomDataList.
 * loadMainData is the entry point: handleRedPacket ends in startSign, and initMain then refreshes
 * the counters. The nested classes are function objects passed to dialogs and ads as callbacks, so
 * they can reach the presenter's private members.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import com.jallenia.base.data.bean.BarrierBean
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.GetGoldBean
import com.jallenia.base.data.bean.RandomDataBean
import com.jallenia.base.data.bean.StartDoubleBean
import com.jallenia.base.data.bean.StormBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import com.jallenia.walke.App
import unnamed.DateUtils.DateHelper
import unnamed.ToastUtil.showToast
import java.util.ArrayList
import java.util.HashMap

class MainFragmentPresenter : BasePresenter<PresenterView<*>> {

    /**
     * Typed nullable, so every update to the view goes through a safe call.
     */
    val view: DoubleModeView?

    var earnGoldBean: EarnGoldBean? = null

    /**
     * Barrier progress. It rises by one on each successful barrier claim and is overwritten by the
     * server's continuityNumber in initMain, or by a caller-supplied value in handleRandomData. At
     * 7 or more, barrier slots turn into the fixed "666" coin claim; buildRandomList's "> 6" test
     * is the same boundary.
     */
    var clickCount = 0

    /**
     * An eight-step cycle of H5 slot types. h5PositionIndex walks it and wraps from 7 back to 0.
     */
    private val h5Types = intArrayOf(5, 6, 1, 5, 6, 1, 5, 6)
    private val rewardTypes = intArrayOf(5, 6)

    /**
     * Read once at construction, so the rotation resumes from the stored position with a default
     * of 0.
     */
    private var h5PositionIndex = KeyValueStore.getInt(App.getApplication(), "h5:positionIndex", 0)

    /**
     * buildRandomList appends to this list and returns this same instance, so calling it again
     * adds four more items to what is already there.
     */
    private val randomDataList = ArrayList<RandomDataBean>()

    constructor(mainFragmentViewInterface: DoubleModeView) {
        this.view = mainFragmentViewInterface
    }

    /**
     * The trailing block passed to showDoubleModeDialog refreshes the gold views. Outside the test
     * channel, while "policy:agree" is still empty, it also shows the exit dialog: OK stores the
     * agreement and exit finishes the activity. DialogCallback handles the dialog itself.
     */
    fun showPolicyDialog(activity: Activity?) {
        if (activity == null) {
            showToast("当前网络不稳定，请重新操作")
            return
        }
        RewardDialogHelper.showDoubleModeDialog(activity, DialogCallback(activity, this)) {
            view?.refreshGoldViews()
            if (ChannelUtil.getChannelCode() != ChannelType.test.code && KeyValueStore.getString(
                    App.getApplication(), "policy:agree"
                ) == ""
            ) {
                RewardDialogHelper.showExitDialog(
                    activity, onOK = PolicyAgreeAction(activity), onExit = FinishActivityAction(activity)
                )
            }
        }

    }

    /**
     * Called by RedPacketResultHandler with the secret the server returned for the free packet.
     * Its handler plays a video before claiming the double amount, and the trailing block starts
     * sign-in with isRedPacket set to true.
     */
    private fun showDoubleRedPacketDialog(activity: Activity?, doublePointSecret: String) {
        if (activity == null) {
            showToast("当前网络不稳定，请重新操作")
            return
        }
        RewardDialogHelper.showVideoRewardDialog(
            activity, DoubleRedPacketDialogHandler(
                activity, this, doublePointSecret
            )
        ) {
            startSign(activity, true)
        }
    }

    /**
     * Skips the free red packet and goes straight to sign-in in three cases: ads are disabled,
     * "redPacket:close" is 1 (set after a successful claim), or the stored point balance is at
     * least 58800. For example, a balance of 58799 with ads enabled and the flag unset shows the
     * free reward dialog. The first two branches pass activity through without a null check.
     */
    private fun handleRedPacket(activity: Activity?) {
        if (!AdPreloadManager.isAdShowEnabled()) {
            startSign(activity)
            return
        }
        if (KeyValueStore.getInt(App.getApplication(), "redPacket:close") == 1) {
            startSign(activity)
        } else {
            if (activity == null) {
                showToast("当前网络不稳定，请重新操作")
                return
            }
            val userInfo = UserStore.getUserInfo(activity)
            if (userInfo.point >= 58800) {
                startSign(activity)
            } else {
                RewardDialogHelper.showFreeRewardDialog(
                    activity,
                    RedPacketDialogHandler(activity, this)
                ) { startSign(activity, true) }
            }
        }
    }

    /**
     * Fetches the earn-gold info and keeps it in earnGoldBean. A doubleSigned value of 1 stamps
     * today as "sign:lastDate". Because of that, a doubleSigned of 1 always reaches the else
     * branch. A stored date other than today leads to an interstitial and then SignFlowAction. A
     * non-Success result does nothing, and exceptions go to StartSignErrorHandler.
     */
    private fun startSign(activity: Activity?, isRedPacket: Boolean = false) {
        launch(
            doBlock = { fetchEarnGoldInfo() },
            onSuccess = { result ->
                if (result is Result.Success<EarnGoldBean>) {
                    earnGoldBean = result.data
                    if (earnGoldBean?.doubleSigned == 1) {
                        KeyValueStore.putString(
                            App.getApplication(), "sign:lastDate", DateHelper.getDateString()
                        )
                    }
                    // Compares date strings directly. For example, a stored date of yesterday and
                    // doubleSigned 0 take the SignFlowAction path; the same stored date of today
                    // takes the showSignInfo path.
                    if (KeyValueStore.getString(
                            App.getApplication(), "sign:lastDate"
                        ) != DateHelper.getDateString()
                    ) {
                        (activity as BaseActivity<*, *>).startInterstitial(
                            false, back = SignFlowAction(this, result, activity, isRedPacket)
                        )
                    } else {
                        view?.showSignInfo(earnGoldBean)
                        (activity as BaseActivity<*, *>).startInterstitial(false, back = PolicyCheckAction(activity))
                    }
                }
            }, onError = StartSignErrorHandler()::invoke
        )
    }

    /**
     * Claims a barrier reward. clickCount is incremented before the null-activity check, so with
     * no activity the count still rises but the view update and onSuccess are skipped. With an
     * activity, the balance goes through commonReceivePoint, then the view gets the new count and
     * onSuccess runs.
     */
    private fun receiveBarrier(activity: Activity?, onSuccess: () -> Unit) {
        launch({ execute { ReceiveBarrierCoroutine().receiveBarrier() } },
            onSuccess = { res ->
                if (res is Result.Success<BarrierBean>) {
                    clickCount++
                    val barrierBean = res.data

                    val doubleSecret = barrierBean.doublePointSecret
                    // The server sends the flag as an integer; only 1 means the double option is
                    // offered.
                    val accessDoublePoint = barrierBean.accessDoublePoint == 1
                    val receivePoint = barrierBean.receivePoint
                    val point = barrierBean.point
                    val money = barrierBean.money
                    if (activity == null) {
                        showToast("当前网络不稳定，请重新操作")
                        return@launch
                    }
                    commonReceivePoint(
                        activity, doubleSecret, accessDoublePoint, receivePoint, point, money
                    )
                    view?.updateContinuityNumber(clickCount)
                    onSuccess()
                }
                if (res is Result.Failure) {
                    showToast(res.errorMsg)
                }
            }, onError = {
                showToast("当前网络不稳定，请重新操作")
            })
    }

    /**
     * Counts plain random-coin claims under "random:clickCount". When the stored value equals
     * TextProvider.getRandomClickLimit(), the claim goes through an interstitial and
     * ConsecutiveRewardClaim instead, and this branch does not touch the counter. For example,
     * with a limit of 3, a stored 2 claims directly and stores 3, and the next click takes the
     * interstitial path. The test is equality, so a stored value above the limit keeps taking the
     * direct path.
     */
    private fun clickPoint(activity: Activity?, randomPoint: String, onSuccess: () -> Unit) {
        val value = KeyValueStore.getInt(App.getApplication(), "random:clickCount")
        if (value == TextProvider.getRandomClickLimit()) {
            if (activity == null) {
                showToast("当前网络不稳定，请重新操作")
                return
            }
            (activity as BaseActivity<*, *>).startInterstitial(
                false, back = ConsecutiveRewardClaim(activity, randomPoint, this, onSuccess)
            )
        } else {
            // 领取随机金币
            receiveRandomPoint(this, randomPoint, activity, onSuccess)
            // Written right after the request is launched, whatever the request's outcome.
            KeyValueStore.putInt(App.getApplication(), "random:clickCount", value + 1)
        }
    }


    /**
     * Takes the presenter as a parameter, so RandomClickDialogAction can invoke it. The amount is
     * sent as the "point" field. On success it logs the "random:point" event, then passes the
     * result to commonReceivePoint and runs onSuccess. A Failure result shows the server's error
     * message.
     */
    private fun receiveRandomPoint(
        mainFragmentPresenter: MainFragmentPresenter, randomPoint: String, activity: Activity?, onSuccess: () -> Unit
    ) {

        launch({
            val map = HashMap<String, String>()
            map["point"] = randomPoint
            execute { receiveRandomPointCall(map) }
        },
            onSuccess = { res ->
                if (res is Result.Success<BarrierBean>) {
                    EventTracker.track("random:point")
                    val barrierBean = res.data

                    val doubleSecret = barrierBean.doublePointSecret
                    val accessDoublePoint = barrierBean.accessDoublePoint == 1
                    val receivePoint = barrierBean.receivePoint
                    val point = barrierBean.point
                    val money = barrierBean.money
                    if (activity == null) {
                        showToast("当前网络不稳定，请重新操作")
                        return@launch
                    }
                    mainFragmentPresenter.commonReceivePoint(
                        activity, doubleSecret, accessDoublePoint, receivePoint, point, money
                    )
                    onSuccess()
                }
                if (res is Result.Failure) {
                    showToast(res.errorMsg)
                }
            }, onError = {
                showToast("当前网络不稳定，请重新操作")
            })
    }

    /**
     * Dispatches on the slot's randomType. A point slot is claimed through clickPoint and then
     * refreshed by RandomPointRewardAction. A barrier slot depends on clickCount. An H5 slot
     * advances the rotation.
     */
    fun handleRandomData(activity: Activity?, position: Int, randomDataBean: RandomDataBean, clickCount: Int = -1) {

        val type = randomDataBean.randomType
        if (RandomType.point.code == type) {
            showToast("加载中，请稍后")
            clickPoint(activity, randomDataBean.point.toString()) {
                RandomPointRewardAction(randomDataBean, this, position)()
            }
        } else if (RandomType.barrier.code == type) {
            // A value of -1 means no count was supplied and the stored clickCount decides. Any
            // other value replaces the stored count. At 7 or more it claims the fixed "666"; below
            // 7 it only refreshes the item without playing a video.
            if (clickCount != -1) {
                this.clickCount = clickCount
                if (clickCount >= 7) {
                    clickPoint(activity, "666") {
                        RandomTypeRewardAction(randomDataBean, this, position)()
                    }
                } else {
                    view?.updateRandomItem(position, randomDataBean)
                }
            } else {
                // Without a supplied count, a count below 7 plays a video through clickBarrier,
                // and the item is refreshed only after a successful claim.
                if (this.clickCount >= 7) {
                    clickPoint(activity, "666") {
                        RandomTypeRewardAltAction(randomDataBean, this, position)()
                    }
                } else {
                    // 看完视频后领取
                    clickBarrier(activity) {
                        view?.updateRandomItem(position, randomDataBean)
                    }
                }
            }
        } else if (RandomType.h5.code == type) {
            // Advances and wraps. With eight entries, index 7 becomes 8 and is reset to 0. The
            // slot now shows the type at the new index, and the persisted index makes the next
            // buildRandomList start from that same type.
            h5PositionIndex++
            if (h5PositionIndex > h5Types.size - 1) {
                h5PositionIndex = 0
            }
            // 把下次位置先存起来
            KeyValueStore.putInt(App.getApplication(), "h5:positionIndex", h5PositionIndex)
            // Items from buildRandomList start at status 0; a used H5 slot is set to 1.
            randomDataBean.status = 1
            randomDataBean.h5Type = h5Types[h5PositionIndex]
            view?.updateRandomItem(position, randomDataBean)
        }
    }


    /**
     * step becomes clickStep's count, and the parameter named rewardType becomes clickStep's
     * position, which is the value encrypted into stepData. The claim runs only after the
     * interstitial's back callback.
     */
    fun showInterstitialAd(activity: Activity?, step: Int, rewardType: Int, onSuccess: () -> Unit) {
        showToast("加载中，请稍后")
        if (activity == null) {
            showToast("当前网络不稳定，请重新操作")
            return
        }
        (activity as BaseActivity<*, *>).startInterstitial(
            false, back = { clickStep(step, activity, rewardType, onSuccess) }
        )
    }


    /**
     * Builds four slots in this order: two coin slots with random amounts from TextProvider's
     * range, a third slot, and the H5 slot at the current rotation index. The third slot is
     * another coin slot when clickCount is above 6; otherwise it is a barrier slot worth 0. For
     * example, clickCount 7 gives three coin slots plus H5, and clickCount 3 gives two coin slots,
     * a barrier slot and H5.
     */
    fun buildRandomList(): ArrayList<RandomDataBean> {
        // 1. 第一个位置随机金币
        val randomDataBean1 = RandomDataBean()
        randomDataBean1.status = 0
        randomDataBean1.point = RandomUtil.randomInRange(TextProvider.getRangeMin(), TextProvider.getRangeMax())
        randomDataBean1.randomType = RandomType.point.code
        randomDataList.add(randomDataBean1)
        // 2. 第二个位置随机金币
        val randomDataBean3 = RandomDataBean()
        randomDataBean3.status = 0
        randomDataBean3.point = RandomUtil.randomInRange(TextProvider.getRangeMin(), TextProvider.getRangeMax())
        randomDataBean3.randomType = RandomType.point.code
        randomDataList.add(randomDataBean3)

        if (clickCount > 6) {
            val randomDataBean2 = RandomDataBean()
            randomDataBean2.randomType = RandomType.point.code
            randomDataBean2.status = 0
            randomDataBean2.point = RandomUtil.randomInRange(TextProvider.getRangeMin(), TextProvider.getRangeMax())
            randomDataList.add(randomDataBean2)
        } else {
            val randomDataBean2 = RandomDataBean()
            randomDataBean2.status = 0
            randomDataBean2.point = 0
            randomDataBean2.randomType = RandomType.barrier.code
            randomDataList.add(randomDataBean2)
        }
        // H5 轮换，取当前位置
        val h5Type = RandomDataBean()
        h5Type.status = 0
        h5Type.point = 0
        h5Type.randomType = RandomType.h5.code
        h5Type.h5Type = h5Types[h5PositionIndex]
        randomDataList.add(h5Type)
        return randomDataList
    }


    /**
     * With ads disabled, it only checks policy consent for a zero-point user and then returns
     * without loading anything. Otherwise it runs the red-packet flow when an activity exists,
     * then calls initMain. A zero stored balance selects initMain's cached mode, which sends no
     * requests.
     */
    fun loadMainData(fragmentActivity: Activity?) {
        if (!AdPreloadManager.isAdShowEnabled()) {
            if (UserStore.getUserInfo(App.getApplication()).point == 0) {
                if (fragmentActivity == null) {
                    showToast("当前网络不稳定，请重新操作")
                    return
                }
                if (KeyValueStore.getString(App.getApplication(), "policy:agree") == "") {
                    RewardDialogHelper.showExitDialog(
                        activity = fragmentActivity, onExit = FinishActivityAction(fragmentActivity)
                    )
                }
            }
            return
        }
        if (fragmentActivity != null) {
            handleRedPacket(fragmentActivity)
        }
        if (UserStore.getUserInfo(App.getApplication()).point == 0) {
            initMain(true)
        } else {
            initMain()
        }
    }

    /**
     * A stored startDoublePoint of 1 means double mode is already on, so it shows a toast and
     * stops. Otherwise the request runs only after the video finishes. The userInfo read before
     * the video is handed to StartDoubleSuccess.
     */
    fun startVideoDoublePoint(activity: Activity?) {
        val userInfo = UserStore.getUserInfo(App.getApplication())
        if (userInfo.startDoublePoint == 1) {
            showToast("双倍金币模式已开启，赶紧赚金币吧~")
            return
        }
        if (activity == null) {
            showToast("当前网络不稳定，请重新操作")
            return
        }
        (activity as BaseActivity<*, *>).startVideo {
            launch(StartDoubleCall()::invoke,
                StartDoubleSuccess(userInfo, this)::invoke,
                StartDoubleFailure()::invoke
            )
        }
    }

    /**
     * Does nothing at all, not even a toast, once clickCount reaches 7. Below that, it plays a
     * video before claiming. The default onSuccess is empty.
     */
    fun clickBarrier(activity: Activity?, onSuccess: () -> Unit = {}) {
        if (clickCount < 7) {
            if (activity == null) {
                showToast("当前网络不稳定，请重新操作")
                return
            }
            (activity as BaseActivity<*, *>).startVideo {
                receiveBarrier(activity, onSuccess)
            }

        }

    }


    /**
     * Starts up to three independent requests in no fixed order: the double-mode timer, the
     * barrier count and the point info. When isCache is true, no request is sent; the timer shows
     * 0 seconds and the view gets the local clickCount.
     */
    private fun initMain(isCache: Boolean = false) {
        // 刷新双倍时间
        if (!isCache) {
            launch({ execute { getApi().doubleInfo(HashMap()) } },
                onSuccess = { res ->
                    if (res is Result.Success<StartDoubleBean>) {
                        val userInfo = UserStore.getUserInfo(App.getApplication())
                        // Saves the server's flag so that the local check in startVideoDoublePoint
                        // matches the server.
                        userInfo.startDoublePoint = res.data.startDoublePoint
                        UserStore.saveUserInfo(
                            App.getApplication(), userInfo
                        )
                        view?.updateDoubleLeftSeconds(res.data.leftSeconds)
                    }
                }, onError = InitMainErrorHandler()::invoke
            )
        } else {
            view?.updateDoubleLeftSeconds(0)
        }

        if (!isCache) {
            launch(InitMainStormCall()::invoke,
                onSuccess = { res ->
                    if (res is Result.Success<StormBean>) {
                        // The server's count replaces the local clickCount, so it decides between
                        // barrier and coin in buildRandomList and handleRandomData.
                        clickCount = res.data.continuityNumber
                        view?.updateContinuityNumber(clickCount)
                    }
                }, onError = InitMainErrorHandler()::invoke
            )
        } else {
            view?.updateContinuityNumber(clickCount)
        }


        if (!isCache) {
            launch(InitMainPointInfoCall()::invoke,
                InitMainPointInfoSuccess()::invoke, InitMainFailureLogger()::invoke
            )
        }
    }



    /**
     * count is compared with the step limit, while position is what gets sent. At or above
     * TextProvider.maxStepCount(), a select dialog is shown with count / 2 (6000 for 12000 steps).
     * Its confirm callback plays a video and only then dismisses the dialog and sends the claim.
     * Below the limit, the same request is sent with no ad. Both paths handle the result in the
     * same way.
     */
    fun clickStep(count: Int, activity: Activity?, position: Int, callback: () -> Unit) {
        if (count >= TextProvider.maxStepCount()) { // 最大步数兑换
            activity?.let {
                // Without an activity, no dialog is shown and the network toast appears instead.
                RewardDialogHelper.showSelectDialog(it, count / 2, "步数兑换超过限额", { dialog ->
                    activity?.let { act ->
                        (act as BaseActivity<*, *>).startVideo {
                            // The dialog stays open until the video callback runs, so an
                            // unfinished video leaves it showing.
                            dialog.dismiss()
                            launch(
                                doBlock = {
                                    val requestMap = HashMap<String, String>().apply {
                                        // The request carries today's capped total (position), not
                                        // the count to exchange, encrypted with the user's stepSalt.
                                        this["stepData"] =
                                            EncryptUtils.encrypt(position.toString(), UserStore.getUserInfo(AppContext.getContext()).stepSalt)
                                    }
                                    execute { getApi().receiveDailyStepPoint(requestMap) }
                                },
                                onSuccess = { result ->
                                    if (result is Result.Success) {
                                        val doubleSecret = result.data.doublePointSecret
                                        // As with the barrier claims, only an integer 1 enables
                                        // the double option passed to commonReceivePoint.
                                        val isDouble = result.data.accessDoublePoint == 1
                                        val receivePoint = result.data.receivePoint
                                        val point = result.data.point
                                        val money = result.data.money
                                        act?.let { it1 ->
                                            commonReceivePoint(
                                                it1,
                                                doubleSecret,
                                                isDouble,
                                                receivePoint,
                                                point,
                                                money,
                                            )
                                            callback.invoke()
                                        } ?: ToastUtil.show("当前网络不稳定，请重新操作")
                                    }
                                    if (result is Result.Failure) {
                                        ToastUtil.show(result.errorMsg)
                                    }
                                },
                                onError = {
                                    ToastUtil.show("当前网络不稳定，请重新操作")
                                }
                            )
                        }
                    } ?: ToastUtil.show("当前网络不稳定，请重新操作")
                })
            } ?: ToastUtil.show("当前网络不稳定，请重新操作")
        } else {
            // The path below the limit: no dialog and no video.
            launch(
                doBlock = {
                    val requestMap = HashMap<String, String>().apply {
                        // Same encryption as the capped path: position as text, keyed with the
                        // stored user's stepSalt.
                        this["stepData"] =
                            EncryptUtils.encrypt(position.toString(), UserStore.getUserInfo(AppContext.getContext()).stepSalt)
                    }
                    execute { getApi().receiveDailyStepPoint(requestMap) }
                },
                onSuccess = { result ->
                    if (result is Result.Success) {
                        val doubleSecret = result.data.doublePointSecret
                        val isDouble = result.data.accessDoublePoint == 1
                        val receivePoint = result.data.receivePoint
                        val point = result.data.point
                        val money = result.data.money
                        activity?.let { it1 ->
                            commonReceivePoint(
                                it1,
                                doubleSecret,
                                isDouble,
                                receivePoint,
                                point,
                                money,
                            )
                            callback.invoke()
                        } ?: ToastUtil.show("当前网络不稳定，请重新操作")
                    }
                    if (result is Result.Failure) {
                        ToastUtil.show(result.errorMsg)
                    }
                },
                onError = {
                    ToastUtil.show("当前网络不稳定，请重新操作")
                }
            )
        }
    }


    /**
     * A stateless callback that does nothing when invoked.
     */
    private object EmptyAction : () -> Unit {
        override fun invoke() {}
    }

    // 策略同意动作
    private class PolicyAgreeAction(
        private val activity: Activity
    ) : () -> Unit {
        /**
         * Stores "agree" under "policy:agree", which makes the empty-string consent checks in
         * showPolicyDialog, loadMainData and DialogCallback false from then on.
         */
        override fun invoke() {
            KeyValueStore.put(AppContext.getContext(), "policy:agree", "agree")
        }
    }

    // 完成活动动作
    private class FinishActivityAction(
        private val activity: Activity
    ) : () -> Unit {
        /**
         * The exit choice of the consent dialog closes the hosting activity.
         */
        override fun invoke() {
            activity.finish()
        }
    }

    // 信封对话框动作
    private class ShowDoubleRedPacketAction(
        private val presenter: MainFragmentPresenter,
        private val activity: Activity
    ) : () -> Unit {
        /**
         * Runs after the double red-packet claim, so sign-in starts with isRedPacket set to true.
         */
        override fun invoke() {
            presenter.startSign(activity, true)
        }
    }

    // 双倍红包结果处理
    private class DoubleRedPacketResultHandler(
        private val activity: Activity?,
        private val presenter: MainFragmentPresenter
    ) : suspend (Result<GetGoldBean>) -> Unit {
        /**
         * Copies the server's point and money into the stored user before the null-activity check,
         * so the new balance is saved even when no dialog can be shown. It then shows the
         * title-button dialog, whose action continues to sign-in.
         */
        override suspend fun invoke(result: Result<GetGoldBean>) {
            if (result is Result.Success) {
                val userInfo = UserStore.getUserInfo(AppContext.getContext())
                userInfo.point = result.data.point
                userInfo.money = result.data.money
                UserStore.saveUserInfo(AppContext.getContext(), userInfo)

                if (activity == null) {
                    ToastUtil.show("当前网络不稳定，请重新操作")
                    return
                }

                RewardDialogHelper.showTitleButtonDialog(
                    activity,
                    ShowDoubleRedPacketAction(presenter, activity)
                )
            }
            if (result is Result.Failure) {
                ToastUtil.show(result.errorMsg)
            }
        }
    }

    // 双倍红包错误处理
    private class DoubleRedPacketErrorHandler : suspend (Throwable) -> Unit {
        /**
         * Every exception from the double claim becomes the same network toast.
         */
        override suspend fun invoke(e: Throwable) {
            ToastUtil.show("当前网络不稳定，请重新操作")
        }
    }

    // 双倍红包对话框动作
    private class DoubleRedPacketDialogAction(
        private val dialog: Dialog,
        private val presenter: MainFragmentPresenter,
        private val doublePointSecret: String,
        private val activity: Activity?
    ) : () -> Unit {
        /**
         * Runs as the video callback: it dismisses the dialog first, then claims the double amount
         * with the secret from the first red packet.
         */
        override fun invoke() {
            dialog.dismiss()
            presenter.launch(
                {
                    val params = HashMap<String, String>()
                    params["doublePointSecret"] = doublePointSecret
                    execute { getApi().receiveDoublePoint(params) }
                },
                DoubleRedPacketResultHandler(activity, presenter),
                DoubleRedPacketErrorHandler()
            )
        }
    }

    // 双倍红包对话框处理
    private class DoubleRedPacketDialogHandler(
        private val activity: Activity?,
        private val presenter: MainFragmentPresenter,
        private val doublePointSecret: String
    ) : (Dialog) -> Unit {
        override fun invoke(doubleDialog: Dialog) {
            handleDialog(doubleDialog)
        }

        /**
         * The claim only happens inside the video's callback. Without an activity there is no
         * video and no claim.
         */
        fun handleDialog(doubleDialog: Dialog) {
            if (activity == null) {
                ToastUtil.show("当前网络不稳定，请重新操作")
                return
            }
            val baseActivity = activity as BaseActivity<*, *>
            baseActivity.startVideo(
                callback = DoubleRedPacketDialogAction(
                    doubleDialog,
                    presenter,
                    doublePointSecret,
                    activity
                )
            )
        }
    }

    // 红包结果处理（实现）
    private class RedPacketResultHandler(
        private val presenter: MainFragmentPresenter,
        private val activity: Activity
    ) : suspend (Result<GetGoldBean>) -> Unit {
        /**
         * On success it saves the balance and sets "redPacket:close" to 1, so handleRedPacket
         * skips the free packet from then on. It then chains to the double red-packet dialog with
         * the server's secret. A Failure result has no branch here and shows nothing.
         */
        override suspend fun invoke(result: Result<GetGoldBean>) {
            if (result is Result.Success) {
                val userInfo = UserStore.getUserInfo(AppContext.getContext())
                userInfo.point = result.data.point
                userInfo.money = result.data.money
                UserStore.saveUserInfo(AppContext.getContext(), userInfo)
                KeyValueStore.putInt(AppContext.getContext(), "redPacket:close", 1)
                presenter.showDoubleRedPacketDialog(activity, result.data.doublePointSecret)
            }
        }
    }

    // 红包错误处理（实现）
    private class RedPacketErrorHandler : suspend (Throwable) -> Unit {
        override suspend fun invoke(e: Throwable) {
            ToastUtil.show("当前网络不稳定，请重新操作")
        }
    }

    // 红包对话框动作（实现）
    private class RedPacketDialogAction(
        private val dialog: Dialog,
        private val presenter: MainFragmentPresenter,
        private val activity: Activity
    ) : () -> Unit {
        /**
         * Claims the free red packet with an empty parameter map after the video, then hands the
         * result to RedPacketResultHandler.
         */
        override fun invoke() {
            dialog.dismiss()
            presenter.launch(
                {
                    execute {
                        val params = HashMap<String, String>()
                        getApi().receiveRedPacketPoint(params)
                    }
                },
                RedPacketResultHandler(presenter, activity),
                RedPacketErrorHandler()
            )
        }
    }

    // 红包对话框处理（实现）
    private class RedPacketDialogHandler(
        private val activity: Activity?,
        private val presenter: MainFragmentPresenter
    ) : (Dialog) -> Unit {
        override fun invoke(firstDialog: Dialog) {
            handleDialog(firstDialog)
        }

        /**
         * Plays a video before the claim. A null activity stops the flow with a toast.
         */
        fun handleDialog(firstDialog: Dialog) {
            if (activity == null) {
                ToastUtil.show("当前网络不稳定，请重新操作")
                return
            }
            val baseActivity = activity as BaseActivity<*, *>
            baseActivity.startVideo(
                callback = RedPacketDialogAction(
                    firstDialog,
                    presenter,
                    activity
                )
            )
        }
    }

    // 随机点击对话框动作
    private class RandomClickDialogAction(
        private val dialog: Dialog,
        private val presenter: MainFragmentPresenter,
        private val text: String,
        private val activity: Activity,
        private val callback: () -> Unit
    ) : () -> Unit {
        /**
         * Claims the coins, then resets "random:clickCount" to 0, so clickPoint's equality test
         * starts a new cycle.
         */
        override fun invoke() {
            dialog.dismiss()
            presenter.receiveRandomPoint(presenter, text, activity, callback)
            KeyValueStore.putInt(AppContext.getContext(), "random:clickCount", 0)
        }
    }

    // 随机点击对话框处理
    internal class RandomClickDialogHandler(
        private val activity: Activity?,
        private val presenter: MainFragmentPresenter,
        private val text: String,
        private val callback: () -> Unit
    ) : (Dialog) -> Unit {
        override fun invoke(it: Dialog) {
            handleDialog(it)
        }

        /**
         * Requires a video before RandomClickDialogAction claims the coins and resets the counter.
         */
        fun handleDialog(dialog: Dialog) {
            if (activity == null) {
                ToastUtil.show("当前网络不稳定，请重新操作")
                return
            }

            val baseActivity = activity as BaseActivity<*, *>
            baseActivity.startVideo(
                callback = RandomClickDialogAction(
                    dialog,
                    presenter,
                    text,
                    activity,
                    callback
                )
            )
        }
    }

    private class ReceiveBarrierCoroutine() {
        /**
         * Calls the barrier endpoint with an empty map; receiveBarrier wraps this call in execute.
         */
        suspend fun receiveBarrier() = getApi().barrier(hashMapOf())
    }

    /**
     * The handler passed to showDoubleModeDialog by showPolicyDialog. It receives the dialog so
     * the dialog can be closed after a successful request.
     */
    class DialogCallback(
        private val activity: Activity?,
        private val presenter: MainFragmentPresenter
    ) : (Dialog) -> Unit {
        
        override fun invoke(dialog: Dialog) {
            onDialogShown(dialog)
        }

        /**
         * Plays a video, then requests double mode through StartDoubleNoticeCall. On success it
         * dismisses the dialog, saves startDoublePoint, shows a toast when the flag is 1, and
         * pushes the left seconds and the presenter's clickCount to the view. Outside the test
         * channel it then repeats the consent check. A Failure leaves the dialog open and shows
         * the server's message.
         */
        private fun onDialogShown(dialog: Dialog) {
            if (activity != null) {
                (activity as BaseActivity<*, *>).startVideo(
                    callback = {
                        presenter.launch(
                            doBlock = { StartDoubleNoticeCall()() },
                            onSuccess = { result ->
                                if(result is Result.Success){
                                    dialog.dismiss()
                                    val userBean = UserStore.getUserInfo(AppContext.getContext())
                                    userBean.startDoublePoint = result.data.startDoublePoint
                                    UserStore.saveUserInfo(
                                        AppContext.getContext(),
                                        userBean
                                    )
                                    if (result.data.startDoublePoint == 1) {
                                        ToastUtil.show("双倍开启成功")
                                    }
                                    presenter.view?.updateDoubleLeftSeconds(result.data.leftSeconds)
                                    presenter.view?.updateContinuityNumber(presenter.clickCount)
                                    // Outside the test channel, ask for policy consent if not yet agreed
                                    if (ChannelUtil.getChannelCode() != ChannelType.test.code) {
                                        if (KeyValueStore.get(
                                                AppContext.getContext(),
                                                "policy:agree"
                                            ) == ""
                                        ) {
                                            RewardDialogHelper.showExitDialog(
                                                activity,
                                                false,
                                                PolicyAgreeAction(activity),
                                                FinishActivityAction(activity)
                                            )
                                        }
                                    }

                                }
                                if(result is Result.Failure) {
                                    ToastUtil.show(result.errorMsg)
                                }
                            },
                            onError = {
                                ToastUtil.show("当前网络不稳定，请重新操作")
                            }
                        )
                    }
                )
            } else {
                ToastUtil.show("当前网络不稳定，请重新操作")
            }
        }

    }
}
