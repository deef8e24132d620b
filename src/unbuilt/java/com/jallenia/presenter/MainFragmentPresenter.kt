/*
 * Presenter behind the main fragment: it runs the first-launch agreement and daily sign-in flow,
 * puts reward or interstitial ads in front of rewards, tracks a step count and drives a small grid
 * of random events. Control on launch goes start → startRedPacket → startSign → sign-success
 * dialog → feed ad, while refreshData loads the double-mode status, the steps and the sign record
 * from the server. State shared across calls is stepCount, the allNums cursor index and
 * randomDataList. User info is read from UserInfoManager, changed and saved back rather than kept
 * here, so each method sees the latest cached copy.
 */
package com.jallenia.presenter

import android.Manifest
import android.app.Activity
import android.content.Context
import com.jallenia.enums.ApplicationEnum
import com.jallenia.enums.ChannelEnum
import com.jallenia.enums.RandomTypeEnum
import com.jallenia.manager.AdBaseManager
import com.jallenia.util.DialogHelper
import app.core.common.AdIdBean
import app.core.common.Constants
import app.core.data.bean.SignInfoBean
import app.core.system.ChannelUtils
import app.core.system.PermissionUtils
import app.core.manager.AdSwitchUtil
import app.core.manager.UserInfoManager
import app.core.repository.remote.AccountRepository
import app.core.repository.remote.ConfigRepository
import app.core.repository.remote.CoinRepository
import app.core.repository.remote.RedPacketRepository
import app.core.repository.remote.SignRepository
import app.core.repository.remote.TaskRepository
import app.core.repository.remote.UserInfoRepository
import app.core.random.RandomUtils
import app.core.random.bean.RandomDataBean
import app.core.util.SpHelper
import app.core.util.ToastUtils
import app.core.view.main.MainFragmentView

class MainFragmentPresenter(context: Context, mainFragmentViewInterface: MainFragmentView) :
    BasePresenter(context) {

    /**
     * Number of steps taken. refreshData loads it from the server, clickStep advances it and
     * clickRandom overwrites it when given an explicit step. Seven is the threshold at which
     * barriers become points.
     */
    private var stepCount: Int = 0

    // 数据中心
    private var accountRepository = AccountRepository(context)
    private var configRepository = ConfigRepository(context)
    private var signRepository = SignRepository(context)
    private var taskRepository = TaskRepository(context)
    private var userInfoRepository = UserInfoRepository(context)
    private var packetRepository = RedPacketRepository(context)
    private var coinRepository = CoinRepository(context)

    // 视图
    private var view: MainFragmentView? = null
    /**
     * View calls go through view?., so they are skipped if the view is null.
     */
    init {
        this.view = mainFragmentViewInterface
    }

    /**
     * Holds the data of the latest sign response with code 200 and is handed to the sign-success
     * dialog.
     */
    private var pendingInfo: SignInfoBean? = null

    // H5事件依次切换的序号
    private val allNums = intArrayOf(8, 2, 4, 7, 3, 6, 5)
    /**
     * Cursor into allNums. buildRandomList reads allNums[index] for the H5 item and clickRandom
     * advances it before reading.
     */
    private var index = 0

    /**
     * buildRandomList appends to this list and returns this same instance, so callers share it
     * with the presenter.
     */
    private val randomDataList: ArrayList<RandomDataBean> = arrayListOf<RandomDataBean>()

    /**
     * Three cases. With ads off, only a first-time user (signCount 0) sees the agreement dialog,
     * and nothing else runs. With ads on and signCount 0, the agreement dialog is shown except on
     * one channel, then the sign flow starts and permissions are requested. A returning user goes
     * straight to the sign flow and a full refresh.
     */
    fun start(activity: Activity?){
        // 不显示广告
        if (!AdSwitchUtil.instance.isEnabled(context)) {
            val isSign = UserInfoManager.instance.getUserInfo(context)
            if (isSign.signCount == 0) {
                if (activity == null) {
                    ToastUtils.show(context, Constants.errorMessage)
                    return
                }
                // The agreement callback here is empty, so agreeing neither signs in nor refreshes
                // data.
                DialogHelper.instance.showAgreementDialog(activity) { }
            }
            return
        }
        val userInfo = UserInfoManager.instance.getUserInfo(context)
        if (userInfo.signCount == 0) {
            // Only the channel whose code matches ChannelEnum.xiaomi.code skips the agreement
            // dialog.
            if (ChannelUtils.channel != ChannelEnum.xiaomi.code) {
                if (activity == null) {
                    ToastUtils.show(context, Constants.errorMessage)
                    return
                }
                // startRedPacket and the permission request run only inside the agreement
                // callback, while refreshData(true) below runs right away without waiting for the
                // dialog.
                DialogHelper.instance.showAgreementDialog(activity) {
                    startRedPacket(activity)
                    // Permissions are requested only when the running package differs from
                    // ApplicationEnum.app.packageName. The result callback is empty, so grants and
                    // denials are not acted on.
                    if (activity.packageName != ApplicationEnum.app.packageName) {
                        PermissionUtils.instance.requestPermissions(
                            activity,
                            arrayOf(
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {

                        }
                    }

                }
            } else {
                // 如果当前渠道是小米，不展示同意按钮
                startRedPacket(activity)
                // With a null activity, activity?.packageName is null and so differs from the
                // package name, which leaves the inner null check as the only guard before the
                // request.
                if (activity?.packageName != ApplicationEnum.app.packageName) {
                    if (activity != null) {
                        PermissionUtils.instance.requestPermissions(
                            activity,
                            arrayOf(
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {

                        }
                    }
                }
            }
            // isForbid true makes refreshData skip all server calls, show a double count of 0 and
            // show the local stepCount.
            refreshData(true)
        } else {
            startRedPacket(activity)
            refreshData()
        }
    }

    /**
     * 开启双倍模式
     */
    fun startDoubleMode(activity: Activity?) {
        // doubleMode 1 means double mode is already on, so the user gets a toast and no ad is
        // shown.
        val userInfo = UserInfoManager.instance.getUserInfo(context)
        if (userInfo.doubleMode == 1) {
            ToastUtils.show(context, "双倍金币模式已开启，赶紧赚金币吧~")
            return
        }
        if (activity == null) {
            ToastUtils.show(context, Constants.errorMessage)
            return
        }
        // Only a completed reward video has an effect. Video or ad errors are silent and leave
        // doubleMode unchanged.
        AdBaseManager.getInstance().startRewardAd(AdIdBean.rewardVideo, activity,
            object : AdBaseManager.AdRewordListener {
                override fun onVideoError() {

                }

                override fun onAdError() {

                }

                override fun onVideoComplete() {
                    // The user-info snapshot read before the ad is changed and saved before
                    // refreshView, so the view reads doubleMode 1, and then the notice dialog
                    // follows.
                    userInfo.doubleMode = 1
                    UserInfoManager.instance.saveUserInfo(context, userInfo)
                    view?.refreshView()
                    startDoubleNotice(activity)
                }
            })
    }

    /**
     * 展示双倍模式开启
     */
    private fun startDoubleNotice(activity: Activity?) {
        if (activity == null) {
            ToastUtils.show(context, Constants.errorMessage)
            return
        } else {
            // The first callback plays another reward video and the trailing callback only
            // refreshes the view.
            DialogHelper.instance.showDoubleNoticeDialog(activity, {
                // 观看视频双倍奖励
                AdBaseManager.getInstance().startRewardAd(AdIdBean.rewardVideo, activity,
                    object : AdBaseManager.AdRewordListener {
                        override fun onVideoError() {

                        }

                        override fun onAdError() {

                        }

                        override fun onVideoComplete() {
                            // User info is read again when the video completes, and the double
                            // reward dialog opens only if doubleMode is still 1.
                            val userInfo = UserInfoManager.instance.getUserInfo(
                                context
                            )
                            if (userInfo.doubleMode == 1) {
                                startDoubleRedPacket(activity, "2")
                            }
                        }
                    })
            }) {
                view?.refreshView()
            }
        }
    }

    /**
     * 展示双倍奖励
     */
    private fun startDoubleRedPacket(activity: Activity?, type: String) {
        if (activity == null) {
            ToastUtils.show(context, Constants.errorMessage)
            return
        }
        // Both paths end in startSign(activity, true): either the doubleVideo reward finishes, or
        // the second callback signs directly. An ad error leaves the user unsigned.
        DialogHelper.instance.showDoubleNewUserDialog(activity, { //观看广告并签到
            AdBaseManager.getInstance().startRewardAd(AdIdBean.doubleVideo, activity,
                object : AdBaseManager.AdRewordListener {
                    override fun onVideoError() {

                    }

                    override fun onAdError() {

                    }

                    override fun onVideoComplete() {
                        startSign(activity, true)
                    }
                })
        }) {
            // 关闭后直接签到
            startSign(activity, true)
        }
    }

    /**
     * 显示签到红包
     */
    private fun startRedPacket(activity: Activity?) {
        // 不显示广告
        if (!AdSwitchUtil.instance.isEnabled(context)) {
            // 直接签到
            startSign(activity)
            return
        }
        // 新手红包弹窗
        val isClose = SpHelper.instance.getInt(context, "redPacket:close")
        if (isClose == 1) {
            // 直接签到
            startSign(activity)
            return
        }
        val userInfo = UserInfoManager.instance.getUserInfo(context)
        // Users whose signCount has reached Constants.maxSignCount skip the dialog. All three
        // checks before this come ahead of the activity null check, so signing can happen without
        // an activity.
        if (userInfo.signCount >= Constants.maxSignCount) {
            // 直接签到
            startSign(activity)
            return
        }
        if (activity == null) {
            ToastUtils.show(context, Constants.errorMessage)
            return
        }
        // Both callbacks set the close flag and sign in; they differ only in the order of those
        // two steps.
        DialogHelper.instance.showNewUserDialog(
            activity,
            {
                // 签到
                startSign(activity, true)
                // 关闭弹窗
                SpHelper.instance.putInt(context, "redPacket:close", 1)
            },
            {
                //关闭弹窗
                SpHelper.instance.putInt(context, "redPacket:close", 1)
                // 直接签到
                startSign(activity, true)
            })
    }

    /**
     * 直接签到
     */
    private fun startSign(activity: Activity?, isAd: Boolean = false) {
        // The sign request sends an empty map. The success handler branches on the response code
        // string and the error handler shows the generic error toast.
        signRepository.sign(HashMap())
            .subscribe({
                // Only code 200 shows the success toast, stores the returned data and shows the
                // sign-success dialog. Code 10019 and any other code stop here.
                if (it.code == "200") {
                    // 签到成功
                    ToastUtils.show(context, "签到成功")
                } else if (it.code == "10019") {
                    ToastUtils.show(context, "今天已签到")
                    return@subscribe
                } else {
                    ToastUtils.show(context, Constants.errorMessage)
                    return@subscribe
                }
                // Reached only for code 200, because the 10019 and fallback branches return early.
                pendingInfo = it.data
                // The dialog callback loads a native feed ad for AdIdBean.weatherNative. All of
                // its listener methods are empty, so load failures and closing have no effect
                // here.
                view?.presentToSignSuccessDialog(pendingInfo) {
                    if (activity == null) {
                        ToastUtils.show(context, Constants.errorMessage)
                        return@presentToSignSuccessDialog
                    }
                    AdBaseManager.getInstance()
                        .loadDrawFeedAd(AdIdBean.weatherNative, true, activity,
                            object : AdBaseManager.AdFeedNativeListener {
                                override fun onNativeLoadFail(
                                    activity: Activity?,
                                    isFirst: Boolean
                                ) {

                                }

                                override fun onAdClose() {

                                }

                                override fun onAdError() {

                                }
                            })
                }
            }, {
                // A failed request, as opposed to a non-200 code, ends here with the generic error
                // toast.
                ToastUtils.show(context, Constants.errorMessage)
            })
    }

    /**
     * 点击障碍
     */
    fun clickBarrier(activity: Activity?,
        onSuccess: () -> Unit = {}) {
        // 广告观看完成后的回调
        val onAdComplete = {
            onSuccess.invoke()
        }
        when {
            // With no steps yet, an interstitial plays. For steps 1 to 6 a breakVideo reward ad
            // plays. For 7 or more no branch matches, so neither an ad nor onSuccess runs.
            stepCount == 0 -> {
                // The loading toast is shown before the activity check, so a null activity
                // produces two toasts.
                ToastUtils.show(context, "加载中，请稍后~")
                if (activity == null) {
                    ToastUtils.show(context, Constants.errorMessage)
                    return
                }
                AdBaseManager.getInstance().startInsertAd(AdIdBean.normalInsert, activity,
                    object : AdBaseManager.AdInsertListener {
                        override fun onVideoError() {//用户领取失败

                        }

                        override fun onAdError() {

                        }

                        override fun onVideoComplete() {//用户观看成功
                            // onSuccess runs only after the ad completes; video and ad errors are
                            // silent.
                            onAdComplete()
                        }
                    })
            }
            stepCount < 7 -> {
                // 观看激励视频
                if (activity == null) {
                    ToastUtils.show(context, Constants.errorMessage)
                    return
                }
                AdBaseManager.getInstance().startRewardAd(AdIdBean.breakVideo, activity,
                    object : AdBaseManager.AdRewordListener {
                        override fun onVideoError() {

                        }

                        override fun onAdError() {

                        }

                        override fun onVideoComplete() {
                            onAdComplete()
                        }
                    })
            }

        }
    }

    /**
     * 点阵的点击
     */
    private fun clickPoint(activity: Activity?, key: String, onSuccess: () -> Unit) {
        // 发起奖励
        val requestReward = {
            onSuccess.invoke()
        }
        // A stored click counter decides whether a point reward needs an ad first. For example,
        // with a limit of 3, the stored values 0, 1 and 2 reward at once and store 1, 2 and 3, and
        // the next click, with 3 stored, must finish an interstitial, which resets the counter to
        // 0.
        val point = SpHelper.instance.getInt(context, "random:clickCount")
        if (point == Constants.randomClickLimit) {
            if (activity == null) {
                ToastUtils.show(context, Constants.errorMessage)
                return
            }
            AdBaseManager.getInstance().startInsertAd(AdIdBean.normalInsert, activity,
                object : AdBaseManager.AdInsertListener {
                    override fun onVideoError() {
                        ToastUtils.show(context, "获取奖励失败，请稍后再试~")
                    }

                    override fun onAdError() {
                        ToastUtils.show(context, Constants.errorMessage)
                    }

                    override fun onVideoComplete() {// 广告成功
                        // 重置点击数
                        SpHelper.instance.putInt(context, "random:clickCount", 0)
                        requestReward()
                    }
                }) {
                // The trailing callback passed to startInsertAd shows the generic error toast.
                ToastUtils.show(context, Constants.errorMessage)
            }
        } else {
            // On the free path the reward runs first and the counter is incremented afterwards.
            requestReward()
            // 记录点击数
            SpHelper.instance.putInt(
                context,
                "random:clickCount",
                point + 1
            )
        }
    }

    /**
     * 随机事件的点击逻辑
     */
    fun clickRandom(activity: Activity?, position: Int, info: RandomDataBean, step: Int = -1) {
        // step -1 (the default) means a tap on the grid. Any other value comes from the step flow
        // and replaces stepCount.
        val currentStep = step
        // 如果是点阵
        if (info.type == RandomTypeEnum.point.code) {
            // A point reward marks the cell as used (state 1), draws a new value in [randomMin,
            // randomMax) through RandomUtils and redraws that cell.
            clickPoint(activity, info.value.toString()) {
                info.state = 1

                // 获取下次的幸运值
                info.value =
                    RandomUtils.nextInt(
                        Constants.randomMin,
                        Constants.randomMax
                    )

                // 刷新UI
                view?.updateRandomData(position, info)
            }
            // 如果点击的是障碍
        } else if (info.type == RandomTypeEnum.barrier.code) {
            if (currentStep == -1) {
                // From seven steps on, a tapped barrier behaves like a point: it goes through the
                // click-counter gate and then turns into a point cell.
                if (stepCount >= 7) {
                    // 重置下一次的点阵
                    clickPoint(activity, "666") {
                        info.state = 1
                        info.type = RandomTypeEnum.point.code
                        info.value =
                            RandomUtils.nextInt(
                                Constants.randomMin,
                                Constants.randomMax
                            )
                        // 刷新UI
                        view?.updateRandomData(position, info)
                    }
                    return
                }
                // 点击障碍
                clickBarrier(activity) {
                    info.state = 1
                    // stepCount is checked again when the ad completes, because refreshData or
                    // clickStep can change it while the ad plays. The cell becomes a point only if
                    // the threshold has been reached by then.
                    if (stepCount >= 7) {
                        info.type = RandomTypeEnum.point.code
                        info.value =
                            RandomUtils.nextInt(
                                Constants.randomMin,
                                Constants.randomMax
                            )
                    }
                    // 刷新UI
                    view?.updateRandomData(position, info)
                }
            } else {
                // 传入了步数，就更新当前步数
                stepCount = currentStep
                // At seven or more steps the barrier turns into a point after the counter gate.
                // Below that, the cell is redrawn with its data unchanged.
                if (currentStep >= 7) {
                    // 重置下一次的点阵
                    clickPoint(activity, "666") {
                        info.state = 1
                        info.type = RandomTypeEnum.point.code
                        info.value =
                            RandomUtils.nextInt(
                                Constants.randomMin,
                                Constants.randomMax
                            )
                        // 刷新UI
                        view?.updateRandomData(position, info)
                    }
                } else {
                    // 不到7步的话，就直接更新视图
                    view?.updateRandomData(position, info)
                }
            }
            // 如果是H5，则切换到下一个序号
        } else if (info.type == RandomTypeEnum.h5.code) {
            // The cursor is advanced before it is read, and it wraps at the end. For example,
            // index 6 becomes 7, which is greater than 6, so it resets to 0 and the sequence
            // becomes 8.
            if (++index > allNums.size - 1) {// 如果当前值已经变完了，就从第一个再开始变
                index = 0
            }
            info.state = 1
            // Marks the H5 cell as used and gives it the next number of the cycle.
            info.sequence = allNums[index]
            // 刷新UI
            view?.updateRandomData(position, info)
        }
    }

    /**
     * 点击步数，观看插屏广告
     */
    fun clickStep(activity: Activity?, step: Int, position: Int, onSuccess: () -> Unit) {
        // The loading toast comes before the activity check, so a null activity shows two toasts.
        ToastUtils.show(context, "加载中，请稍后")
        // 观看插屏
        if (activity == null) {
            ToastUtils.show(context, Constants.errorMessage)
            return
        }
        AdBaseManager.getInstance().startInsertAd(AdIdBean.normalInsert, activity,
            object : AdBaseManager.AdInsertListener {
                override fun onVideoError() {

                }

                override fun onAdError() {

                }

                override fun onVideoComplete() {//用户观看成功
                    // The clicked step is counted from zero, so finishing it makes stepCount step
                    // + 1. Step 6 gives 7 and opens the clipboard dialog with Constants.taskUrl
                    // instead of calling onSuccess; step 2 gives 3 and calls onSuccess.
                    stepCount = step + 1
                    if (stepCount == 7) {
                        view?.presentToClipboardDialog(Constants.taskUrl, stepCount, position)
                    } else {
                        onSuccess.invoke()
                    }
                }
            }) {
            // Trailing callback of startInsertAd; it shows the generic error toast.
            ToastUtils.show(context, Constants.errorMessage)
        }
    }

    /**
     * 构建随机事件
     */
    fun buildRandomList(): ArrayList<RandomDataBean> {
        // 随机事件
        // 编号1
        val item1 = RandomDataBean()
        // Cells 1 and 2 always get raw type 1 and a random value in [randomMin, randomMax).
        item1.state = 0
        item1.value =
            RandomUtils.nextInt(
                Constants.randomMin,
                Constants.randomMax
            )
        item1.type = 1
        randomDataList.add(item1)
        // 编号2
        val item2 = RandomDataBean()
        item2.state = 0
        item2.value =
            RandomUtils.nextInt(
                Constants.randomMin,
                Constants.randomMax
            )
        item2.type = 1
        randomDataList.add(item2)
        // 编号3
        if (stepCount > 6) {
            val item3 = RandomDataBean()
            item3.type = RandomTypeEnum.point.code
            item3.state = 0
            item3.value =
                RandomUtils.nextInt(
                    Constants.randomMin,
                    Constants.randomMax
                )
            randomDataList.add(item3)
        } else {
            val item3 = RandomDataBean()
            item3.state = 0
            item3.value = 0
            item3.type = RandomTypeEnum.barrier.code
            randomDataList.add(item3)
        }
        // 编号4
        val item4 = RandomDataBean()
        item4.state = 0
        item4.value = 0
        // Cell 4 uses raw type 3, and its sequence comes from the current allNums cursor.
        item4.type = 3
        item4.sequence = allNums[index]
        randomDataList.add(item4)
        // The field itself is returned, and each call appends four more cells to what it already
        // holds.
        return randomDataList
    }

    /**
     * isForbid true skips all three server requests and only shows local values. When the requests
     * do run, they are independent and their responses can arrive in any order.
     */
    fun refreshData(isForbid: Boolean = false) {
        if (!isForbid) {
            // On code 200, the server's doubleMode is copied into the cached user info and the
            // double count is shown. Other codes and errors are ignored.
            helper.status()
                .subscribe({
                    if (it.code == "200") {

                        val userInfo = UserInfoManager.instance.getUserInfo(context)
                        userInfo.doubleMode = it.data.doubleMode
                        UserInfoManager.instance.saveUserInfo(context, userInfo)

                        // 更新双倍次数
                        view?.setDoubleCount(
                            it.data.doubleCount
                        )

                    }
                }, {

                })
        } else {
            view?.setDoubleCount(0)
        }
        if (!isForbid) {
            // The response code is not checked here; the server step count replaces stepCount and
            // is displayed.
            taskRepository.steps(HashMap())
                .subscribe({
                    stepCount = it.data.step
                    // 展示步数
                    view?.showStepCount(stepCount)
                }, {})
        } else {
            // 展示步数
            view?.showStepCount(stepCount)
        }
        // 刷新签到次数
        if (!isForbid) {
            // On code 200, the cached signCount and totalDays are updated. The signCount stored
            // here decides the first-launch branch in start and the maxSignCount check in
            // startRedPacket.
            userInfoRepository.signInfo(HashMap())
                .subscribe({
                    if (it.code == "200") {
                        // 获取到了签到记录，重新存储一下
                        val account = UserInfoManager.instance.getUserInfo(context)
                        account.signCount = it.data.todayCount
                        account.totalDays = it.data.totalDays
                        UserInfoManager.instance.saveUserInfo(context, account)
                    }
                } , {

                })
        }

    }
}
