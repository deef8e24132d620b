package unnamed

import android.app.Activity
import com.jallenia.base.data.bean.BarrierBean
import com.jallenia.base.data.bean.EarnGoldBean
import com.jallenia.base.data.bean.RandomDataBean
import com.jallenia.base.data.bean.StartDoubleBean
import com.jallenia.base.data.bean.StormBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import java.util.ArrayList
import java.util.HashMap

class MainFragmentPresenter : BasePresenter<PresenterView<*>> {

    private val view: DoubleModeView?

    private var earnGoldBean: EarnGoldBean? = null

    private var clickCount = 0

    private val h5Types = intArrayOf(5, 6, 1, 5, 6, 1, 5, 6)
    private val rewardTypes = intArrayOf(5, 6)

    private var h5PositionIndex = KeyValueStore.getInt(App.getApplication(), "h5:positionIndex", 0)

    private val randomDataList = ArrayList<RandomDataBean>()

    constructor(mainFragmentViewInterface: DoubleModeView) {
        this.view = mainFragmentViewInterface
    }

    private fun showPolicyDialog(activity: Activity?) {
        if (activity == null) {
            showToast("当前网络不稳定，请重新操作")
            return
        }
        DialogHelper.showStartDialog(activity, DialogCallback(activity, this)) {
            view?.onStartDialogClosed()
            // The privacy dialog follows only outside the test channel and only while the stored
            // agreement value is empty.
            if (ChannelConfig.getChannel() != ChannelType.test.value && KeyValueStore.getString(
                    App.getApplication(), "policy:agree"
                ) == ""
            ) {
                DialogHelper.showPrivacyDialog(
                    activity, agree = PolicyAgreeAction(activity), back = FinishActivityAction(activity)
                )
            }
        }

    }

    private fun checkNetwork(activity: Activity?, randomPointOrH5: String) {
        if (activity == null) {
            showToast("当前网络不稳定，请重新操作")
            return
        }
        DialogHelper.showPointDialog(
            activity, PointDialogCallback(
                activity, this, randomPointOrH5
            )
        ) {
            startSign(activity, true)
        }
    }

    private fun handleRedPacket(activity: Activity?) {
        if (!AdSwitch.isAdShowEnabled()) {
            startSign(activity)
            return
        }
        // The red packet is skipped when it was closed or the user already has at least 58800
        // points; sign-in then runs without it.
        if (KeyValueStore.getInt(App.getApplication(), "redPacket:close") == 1) {
            startSign(activity)
        } else {
            if (activity == null) {
                showToast("当前网络不稳定，请重新操作")
                return
            }
            val userInfo = UserAssets.getUserInfo(activity)
            if (userInfo.point >= 58800) {
                startSign(activity)
            } else {
                DialogHelper.showRedPacketDialog(
                    activity,
                    DoubleRedPacketDialogHandler(activity, this)
                ) { startSign(activity, true) }
            }
        }
    }

    private fun startSign(activity: Activity?, isRedPacket: Boolean = false) {
        launch(
            requestFunc = FetchEarnGoldInfo(null),
            success = { result ->
                if (result is Result.Success<EarnGoldBean>) {
                    earnGoldBean = result.data
                    val earnGoldBean1 = earnGoldBean
                    // Today's date must be written before the comparison below, so a double-signed
                    // result takes the sign-info branch.
                    if (earnGoldBean1 != null && earnGoldBean1.doubleSigned == 1) {
                        KeyValueStore.putString(
                            App.getApplication(), "sign:lastDate", DateHelper.getDateString()
                        )
                    }
                    // A stored date other than today's runs the sign flow; a match shows the sign
                    // info and then the policy check.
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
            }, error = StartSignErrorHandler(null)
        )
    }

    private fun receiveBarrier(activity: Activity?, onSuccess: () -> Unit) {
        launch({ execute(ReceiveBarrierRequest(null)) },
            success = { res ->
                if (res is Result.Success<BarrierBean>) {
                    // Incremented before the null-activity check, so the count rises even when the
                    // reward is not shown.
                    clickCount++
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
                    commonReceivePoint(
                        activity, doubleSecret, accessDoublePoint, receivePoint, point, money
                    )
                    view?.updateContinuityNumber(clickCount)
                    onSuccess()
                }
                if (res is Result.Failure) {
                    showToast(res.errorMsg)
                }
            }, error = {
                showToast("当前网络不稳定，请重新操作")
            })
    }

    private fun clickPoint(activity: Activity?, randomPoint: String, onSuccess: () -> Unit) {
        val value = KeyValueStore.getInt(App.getApplication(), "random:clickCount")
        // Exact equality: this branch does not increment the stored count, so it stays at the
        // limit and every later tap shows an interstitial first.
        if (value == TextProvider.getRandomClickLimit()) {
            if (activity == null) {
                showToast("当前网络不稳定，请重新操作")
                return
            }
            (activity as BaseActivity<*, *>).startInterstitial(
                false, back = RandomPointRewardAction(activity, randomPoint, this, onSuccess)
            )
        } else {
            // 领取随机金币
            receiveRandomPoint(this, randomPoint, activity, onSuccess)
            // Runs as soon as the request is launched, so the count rises even when the claim then
            // fails.
            KeyValueStore.putInt(App.getApplication(), "random:clickCount", value + 1)
        }
    }


    private fun receiveRandomPoint(
        mainFragmentPresenter: MainFragmentPresenter, randomPoint: String, activity: Activity?, onSuccess: () -> Unit
    ) {

        launch({
            val map = HashMap<String, String>()
            map["point"] = randomPoint
            execute(ReceiveRandomPointRequest(map, null))
        },
            success = { res ->
                if (res is Result.Success<BarrierBean>) {
                    // Recorded before the activity check, so it counts claims whose reward is not
                    // shown.
                    PointTracker.get().record()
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
            }, error = {
                showToast("当前网络不稳定，请重新操作")
            })
    }

    fun handleRandomData(activity: Activity?, position: Int, randomDataBean: RandomDataBean, clickCount: Int = -1) {

        val type = randomDataBean.randomType
        if (RandomType.point.code == type) {
            showToast("加载中，请稍后")
            clickPoint(activity, randomDataBean.point.toString()) {
                view?.updateRandomItem(position, randomDataBean)
            }
        } else if (RandomType.barrier.code == type) {
            // -1 means no count was passed; any other value replaces the presenter's count.
            if (clickCount != -1) {
                this.clickCount = clickCount
                // From 7 on, a barrier tap claims a fixed 666 random point instead of a barrier
                // reward.
                if (clickCount >= 7) {
                    clickPoint(activity, "666") {
                        view?.updateRandomItem(position, randomDataBean)
                    }
                } else {
                    // Under 7 with a passed count, the item is only refreshed and nothing is
                    // claimed.
                    view?.updateRandomItem(position, randomDataBean)
                }
            } else {
                if (this.clickCount >= 7) {
                    clickPoint(activity, "666") {
                        view?.updateRandomItem(position, randomDataBean)
                    }
                } else {
                    // 看完视频后领取
                    clickBarrier(activity) {
                        view?.updateRandomItem(position, randomDataBean)
                    }
                }
            }
        } else if (RandomType.h5.code == type) {
            // Advances before assigning, so the tapped item gets the next type; the index wraps
            // after the last slot, e.g. 7 becomes 8, exceeds 7, resets to 0 and yields h5Types[0]
            // = 5.
            h5PositionIndex++
            if (h5PositionIndex > h5Types.size - 1) {
                h5PositionIndex = 0
            }
            // 把下次位置先存起来
            KeyValueStore.putInt(App.getApplication(), "h5:positionIndex", h5PositionIndex)
            randomDataBean.status = 1
            randomDataBean.h5Type = h5Types[h5PositionIndex]
            view?.updateRandomItem(position, randomDataBean)
        }
    }


    fun showInterstitialAd(activity: Activity?, step: Int, rewardType: Int, onSuccess: () -> Unit) {
        showToast("加载中，请稍后")
        if (activity == null) {
            showToast("当前网络不稳定，请重新操作")
            return
        }
        (activity as BaseActivity<*, *>).startInterstitial(
            false, back = StepExchangeAction(step, activity, this, rewardType, onSuccess)
        )
    }


    fun buildRandomList(): ArrayList<RandomDataBean> {
        // 1. 第一个位置随机金币
        val randomDataBean1 = RandomDataBean()
        randomDataBean1.status = 0
        randomDataBean1.point = RandomUtil.randomInRange(TextProvider.getRangeMin(), TextProvider.getRangeMax())
        randomDataBean1.randomType = 1
        randomDataList.add(randomDataBean1)
        // 2. 第二个位置随机金币
        val randomDataBean3 = RandomDataBean()
        randomDataBean3.status = 0
        randomDataBean3.point = RandomUtil.randomInRange(TextProvider.getRangeMin(), TextProvider.getRangeMax())
        randomDataBean3.randomType = 1
        randomDataList.add(randomDataBean3)

        // Same threshold as handleRandomData: above 6, meaning 7 or more, the third slot is a
        // plain point item instead of a barrier.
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
        h5Type.randomType = 3
        // Reads the current index without advancing it; only handleRandomData moves the rotation
        // forward.
        h5Type.h5Type = h5Types[h5PositionIndex]
        randomDataList.add(h5Type)
        return randomDataList
    }


    fun loadMainData(fragmentActivity: Activity?) {
        // Without ads, only zero-point users may see the privacy dialog, and no main data is
        // loaded.
        if (!AdSwitch.isAdShowEnabled()) {
            if (UserAssets.getUserInfo(App.getApplication()).point == 0) {
                if (fragmentActivity == null) {
                    showToast("当前网络不稳定，请重新操作")
                    return
                }
                if (KeyValueStore.getString(App.getApplication(), "policy:agree") == "") {
                    DialogHelper.showPrivacyDialog(
                        activity = fragmentActivity, back = PrivacyRefuseAction(fragmentActivity)
                    )
                }
            }
            return
        }
        if (fragmentActivity != null) {
            // Runs only when an activity is present; main data loads either way.
            handleRedPacket(fragmentActivity)
        }
        // Zero points selects the cached path, which sends no requests.
        if (UserAssets.getUserInfo(App.getApplication()).point == 0) {
            initMain(true)
        } else {
            initMain()
        }
    }

    fun startVideoDoublePoint(activity: Activity?) {
        val userInfo = UserAssets.getUserInfo(App.getApplication())
        // Already in double mode: the video is not shown again.
        if (userInfo.startDoublePoint == 1) {
            showToast("双倍金币模式已开启，赶紧赚金币吧~")
            return
        }
        if (activity == null) {
            showToast("当前网络不稳定，请重新操作")
            return
        }
        (activity as BaseActivity<*, *>).startVideo {
            // The request runs only after the video callback.
            launch(requestFunc = StartDoubleCall(null),
                success = StartDoubleSuccess(userInfo, this, null),
                error = StartDoubleFailure(null)
            )
        }
    }

    fun clickBarrier(activity: Activity?, onSuccess: () -> Unit = {}) {
        // From 7 on, nothing happens and onSuccess is never called.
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
     * isCache skips all three requests and shows 0 double seconds and the in-memory count.
     */
    private fun initMain(isCache: Boolean = false) {
        // 刷新双倍时间
        if (!isCache) {
            launch(requestFunc = InitMainDoubleCall(null),
                success = { res ->
                    if (res is Result.Success<StartDoubleBean>) {
                        val userInfo = UserAssets.getUserInfo(App.getApplication())
                        userInfo.startDoublePoint = res.data.startDoublePoint
                        UserAssets.saveUserInfo(
                            App.getApplication(), userInfo
                        )
                        view?.updateDoubleLeftSeconds(res.data.leftSeconds)
                    }
                }, error = InitMainErrorHandler(null)
            )
        } else {
            view?.updateDoubleLeftSeconds(0)
        }

        if (!isCache) {
            launch(requestFunc = InitMainStormCall(null),
                success = { res ->
                    if (res is Result.Success<StormBean>) {
                        // The server's continuity number replaces the local count that gates
                        // barrier claims.
                        clickCount = res.data.continuityNumber
                        view?.updateContinuityNumber(clickCount)
                    }
                }, error = InitMainStormError(null)
            )
        } else {
            view?.updateContinuityNumber(clickCount)
        }


        if (!isCache) {
            launch(requestFunc = InitMainPointInfoCall(null),
                success = InitMainPointInfoSuccess(null), error = InitMainFailureLogger(null)
            )
        }
    }


}
