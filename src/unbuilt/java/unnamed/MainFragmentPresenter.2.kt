/*
 * Drives the main screen's step-reward and floating random-data features for a MainFragmentView.
 * clickStep encrypts a step position and requests a daily step reward. Once the step count reaches
 * the configured maximum, it first sends the user through a dialog and a video. setRandomData runs
 * a timer that grows a shared list of random entries and hands it to setData on every tick.
 * setData hides all slots and reshows the first entries after random delays. Each shown entry gets
 * a RandomDataCallback that adds to the shared clickCount. From the seventh count on, both tapped
 * entries and new timer fillers become random point entries.
 */
package unnamed

import android.app.Activity
import com.jallenia.base.data.bean.RandomDataBean
import com.jallenia.base.data.net.Result
import com.jallenia.base.data.net.execute
import com.jallenia.base.data.net.getApi
import java.util.HashMap
import kotlin.random.Random
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

 class MainFragmentPresenter : BasePresenter<MainFragmentContract.MainFragmentView>(),
    MainFragmentContract.MainFragmentPresenter {
    /**
     * Shared by every RandomDataCallback and by the timer in setRandomData, which resets it to 0.
     * Once it reaches 7, fillers and tapped entries become point entries.
     */
    private var clickCount = 0
    override fun updateUserInfo() {
        viewState.onUserInfoUpdated(UserStore.userInfo)
    }
    /**
     * Both branches send the same request and handle its result the same way. They differ only in
     * whether the dialog and video come first.
     */
    override fun clickStep(count: Int, activity: Activity?, position: Int, callback: () -> Unit) {
        // Example: if maxStepCount() is 10000, a count of 10000 or more takes the dialog path, and
        // anything lower sends the request at once.
        if (count >= TextProvider.maxStepCount()) { // 最大步数兑换
            activity?.let {
                // The dialog is given count / 2 through integer division, so a count of 10001
                // passes 5000.
                RewardDialogHelper.showStepLimitDialog(it, count / 2, "步数兑换超过限额", { dialog ->
                    activity?.let { act ->
                        (act as BaseActivity).startVideo {
                            dialog.dismiss()
                            launch(
                                block = {
                                    val requestMap = HashMap<String, String>().apply {
                                        // stepData carries the position, not count, encrypted with
                                        // the stepSalt read from UserStore at request time.
                                        this["stepData"] =
                                            encrypt(position.toString(), UserStore.instance.getUserInfo(context = AppContext.instance.context).stepSalt)
                                    }
                                    execute { getApi().receiveDailyStepPoint(requestMap) }
                                },
                                onSuccess = { result ->
                                    if (result is Result.Success) {
                                        val doubleSecret = result.data.doublePointSecret
                                        // Only the value 1 counts as true; 0 or any other value
                                        // means false.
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
                                            // Runs only after a Success reaches commonReceivePoint
                                            // with a non-null activity. A Failure or an error
                                            // shows a toast and never calls callback.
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
            // Same request and result handling as the dialog path, but sent immediately and using
            // the activity parameter directly.
            launch(
                block = {
                    val requestMap = HashMap<String, String>().apply {
                        this["stepData"] =
                            encrypt(position.toString(), UserStore.instance.getUserInfo(context = AppContext.instance.context).stepSalt)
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
     * Resetting clickCount restarts the seven-click threshold for the new round.
     */
    override fun setRandomData() {
        clickCount = 0
        mainScope.launch{
            // This list must be mutable, because the timer appends to and trims this same list on
            // every tick.
            val randomDataList = TextProvider.randomDataList()
            Lg.d("tag_0","${randomDataList.size}")
            val otherList = mutableListOf<RandomDataBean>()
            val task = mutableMapOf<String, MutableList<RandomDataBean>>()
            val taskList = mutableListOf<RandomDataBean>()

            task["tasks"] = taskList
                // otherList is built once, before the timer starts, from the entries flagged
                // isCountRedState. Each copy keeps its type and gets a point computed from its
                // scoreRedRatio and the base point.
                otherList.addAll(randomDataList.filter { it.isCountRedState }.map{
                    RandomDataBean(it.randomType.toString(),RandomPoint.fromRatio(it.scoreRedRatio,TextProvider.basePoint()))
                })
            // The tick value it indexes otherList. With two flagged entries, ticks 0 and 1 append
            // otherList[0] and otherList[1], and tick 2 onward appends fillers.
            timers(activity = requireActivity()){
                lg("定时器触发:$it, 总数: ${otherList.size}")
                // When otherList is empty, only this branch appends, so each tick adds one filler
                // entry.
                if (otherList.isEmpty() || randomDataList.isEmpty()) {
                    // The filler depends on clickCount at tick time. Below 7 it is a toast entry
                    // with fixed text; from 7 on it is a point entry with a random value between
                    // the min and max random points.
                    if (clickCount >= 7) {
                        randomDataList.add(RandomDataBean(PointType.point.code.toString(), RandomPoint.create(
                            TextProvider.minRandomPoint(), TextProvider.maxRandomPoint())))
                    } else {
                        randomDataList.add(RandomDataBean(PointType.toast.code.toString(), "让他飞一会儿"))
                    }
                }
                else if (it >= otherList.size) {
                    // Same filler choice as the empty-list branch above.
                    if (clickCount >= 7) {
                        randomDataList.add(RandomDataBean(PointType.point.code.toString(), RandomPoint.create(TextProvider.minRandomPoint(), TextProvider.maxRandomPoint())))
                    } else {
                        randomDataList.add(RandomDataBean(PointType.toast.code.toString(), "让他飞一会儿"))
                    }
                } else {
                    randomDataList.add(otherList[it])
                }
                // setData shows only the first MAX_DISPLAY_COUNT entries, so the oldest entries
                // are dropped while the list is longer than that.
                while (randomDataList.size > MetricConfig.MAX_DISPLAY_COUNT) {
                    randomDataList.removeAt(0)
                }
                // The placeholder taskList is replaced here, so setData always receives
                // randomDataList itself rather than a copy.
                task["tasks"] = randomDataList
                Lg.d("tag_1","$task")
                // setData runs on every tick and launches a fresh display pass each time.
                setData(task)
            }
        }
    }

    override fun setData(map: MutableMap<String, MutableList<RandomDataBean>>) {
        // Values below 15 are replaced by a random 5 to 14, since nextInt excludes its upper
        // bound. For example, 10 becomes something in 5..14 while 20 stays 20.
        var interval = TextProvider.randomInterval()
        if (interval < 15) {
            interval = Random.nextInt(5, 15)
        }

        // A map without a tasks list does nothing and leaves the current slots as they are.
        map["tasks"]?.let {
            mainScope.launch{
                // 隐藏所有现有悬浮框
                for (i in 0 until MetricConfig.MAX_DISPLAY_COUNT) {
                    viewState.hideRandomData(i)
                }

                // 处理每个任务，最多显示指定数量的悬浮框
                val displayCount = minOf(it.size, MetricConfig.MAX_DISPLAY_COUNT)
                val deferreds = mutableListOf<Deferred<Unit>>()

                for (i in 0 until displayCount) {
                    // bean is read before async starts. A later tick that trims the shared list
                    // during the delay therefore cannot change which entry lands in slot i.
                    val bean = it[i]
                    deferreds += async {
                        // 计算随机延迟
                        val randomDelay = Random.nextLong(
                            MetricConfig.MIN_START_DELAY_MS, MetricConfig.MAX_START_DELAY_MS + 1
                        )
                        // After the delay, flagged entries get repeatCount Integer.MAX_VALUE and
                        // the rest get 0. Every slot in this pass shares the same interval.
                        lg("==== 开始 ${i}")
                        // 等待随机延迟
                        delay(randomDelay)

                        // 在随机延迟后显示悬浮数据
                        viewState.setRandomData(
                            i,
                            bean,
                            RandomDataCallback(
                                bean = bean,
                                presenter = this@MainFragmentPresenter,
                                index = i,
                            ),
                            interval = interval,
                            repeatCount = if (bean.isCountRedState) Integer.MAX_VALUE else 0
                        )
                    }
                }

                // 等待所有任务完成
                deferreds.awaitAll()

            }
        }
    }
    /**
     * Requests doubleInfo with an empty map and passes the result to startDouble without checking
     * for Success or Failure. Errors are dropped.
     */
    override fun initMain() {
        launch(
            block = {
                execute { getApi().doubleInfo(HashMap()) }
            },
            onSuccess = {
                viewState.startDouble(it)
            },
            onError = {
                // 请求失败时不做处理
            }
        )
    }

    // 随机数据回调类
    class RandomDataCallback(
        private val bean: RandomDataBean, private val presenter: MainFragmentPresenter, private val index: Int,
    ) : () -> Unit {
        /**
         * Marks the bean with status 1 and counts the click on the owning presenter. For example,
         * the seventh call since the last setRandomData turns this bean into a point entry with a
         * random value, and every later call does the same.
         */
        override fun invoke() {
            bean.status = 1
            presenter.clickCount++
            if (presenter.clickCount >= 7) {
                bean.randomType = PointType.point.code
                bean.point = RandomPoint.create(TextProvider.minRandomPoint(), TextProvider.maxRandomPoint())
            }
            // The same bean object is passed back, so the view receives the type and point changes
            // above for slot index.
            presenter.viewState?.showRandomData(index, bean)
        }
    }
}
