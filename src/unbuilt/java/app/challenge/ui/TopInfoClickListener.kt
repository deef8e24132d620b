/*
 * Handles a tap on one entry of a PrefKeys fragment's top info list. It first drops taps that come
 * less than a second after the last accepted one, then looks up the TopInfoBean at this listener's
 * position and branches on its type. Type 1 entries sometimes show an insert ad first, and type 2
 * entries always show an ad; in both, the task is submitted to TaskRepo by uniqueNo from the ad
 * callbacks. Type 3 entries hide the tapped view, open a screen or send a report, and submit the
 * task with a handler pair chosen by subType. The last-click time, the list, the point key, the
 * barrier count and the ad request ids all come from the fragment through PrefKeys or the
 * fragment's own accessors.
 */
package app.challenge.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.ad.feed.FeedRouter
import app.ad.feed.PreferenceHelper
import app.ad.feed.RewardTracker
import app.ad.feed.Toaster
import app.attendance.model.TopInfoBean
import app.net.repo.TaskRepo
import app.ui.feed.AdShower
import app.ui.feed.ConfigProvider
import app.ui.feed.LoadingGuard
import com.jalrarix.walke.base.ConfigBean
import com.jalrarix.walke.view.activity.ClockInActivity
import com.jalrarix.walke.view.activity.GuaGuaActivity
import com.jalrarix.walke.view.activity.WebViewActivity
import java.util.UUID

/**
 * position must be a valid index into the fragment's current top info list, or the lookup in
 * onClick throws.
 */
class TopInfoClickListener(
    val fragment: PrefKeys,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        val last: Long = PrefKeys.getLastClickTime(fragment)
        // ignore clicks within one second of the previous one
        if (now - last < 1000L) return
        val ctx = fragment.context ?: return
        val act = fragment.activity ?: return
        // The timestamp is saved only after context and activity are known, so a tap on a detached
        // fragment does not restart the one-second window; e.g. last accepted at 10000 ms, a tap
        // at 10600 is dropped and one at 11000 goes through.
        PrefKeys.setLastClickTime(fragment, now)
        val topList: ArrayList<TopInfoBean?>? = PrefKeys.getTopInfoList(fragment)
        if (topList == null) return
        // A null list or a null entry ends the click silently, though the click time has already
        // been saved.
        val bean = topList[position] ?: return
        // Types other than 1, 2 and 3 match no branch and do nothing.
        when (bean.type) {
            1 -> {
                val key: String = PrefKeys.getPointKey(fragment)
                val cnt = PreferenceHelper.instance.getInt(ctx, key)
                // With the default of 8, a stored count of 16 gives 16 % 8 == 0 and is non-zero,
                // so the ad shows; a count of 0 also gives remainder 0 but fails the non-zero
                // check, and a count of 5 goes straight to the task.
                val randLimit = ConfigProvider.instance.getConfig()?.randomPointLimit ?: 8
                // every randLimit-th non-zero count shows an insert ad before the task
                if (cnt % randLimit == 0 && PreferenceHelper.instance.getInt(ctx, PrefKeys.getPointKey(fragment)) != 0) {
                    // The toast is only a notice and does not stop the ad request that follows.
                    if (LoadingGuard.instance.isLoading()) {
                        Toaster.instance.show("加载中，请稍后~")
                    }
                    // A fresh id is stored on the fragment and read straight back for showAd, so
                    // each ad showing carries its own request id.
                    fragment.setAdNormalInsertRequestId(UUID.randomUUID().toString())
                    AdShower.instance.showAd(
                        fragment.getNormalInsertAdId().toString(),
                        fragment.getAdNormalInsertRequestId(),
                        act,
                        object : AdCallback {
                            override fun onReward(adId: String, bookId: String, token: String) {
                                TaskRepo.instance.task(bean.uniqueNo)
                                    .execute(TaskOkHandler(fragment, v, ctx), TaskErrorHandler.instance)
                            }
                            // Closing submits nothing; the task is sent only from onReward or
                            // onError.
                            override fun onClose(adId: String) {
                                if (LoadingGuard.instance.isLoading()) {
                                    Toaster.instance.show("加载中，请稍后~")
                                }
                            }
                            // On an ad error the task is still submitted, so a failed ad does not
                            // keep the user from the task.
                            override fun onError(code: Int, error: String) {
                                if (LoadingGuard.instance.isLoading()) {
                                    Toaster.instance.show("这次忙完啦！")
                                }
                                TaskRepo.instance.task(bean.uniqueNo)
                                    .execute(TaskOkHandler(fragment, v, ctx), TaskErrorHandler.instance)
                            }
                        }
                    )
                } else {
                    // No ad is due here, so the task goes out at once with the same handler pair
                    // as the ad paths.
                    TaskRepo.instance.task(bean.uniqueNo)
                        .execute(TaskOkHandler(fragment, v, ctx), TaskErrorHandler.instance)
                }
            }
            2 -> {
                // A count of 0 selects the normal insert ad; any other value, negative included,
                // selects the barrier reward ad.
                var cnt = PrefKeys.getBarrierCount(fragment)
                when (cnt) {
                    0 -> {
                        if (LoadingGuard.instance.isLoading()) {
                            Toaster.instance.show("加载中，请稍后~")
                        }
                        fragment.setAdNormalInsertRequestId(UUID.randomUUID().toString())
                        AdShower.instance.showAd(
                            fragment.getNormalInsertAdId().toString(),
                            fragment.getAdNormalInsertRequestId(),
                            act,
                            object : AdCallback {
                                override fun onReward(adId: String, bookId: String, token: String) {
                                    TaskRepo.instance.task(bean.uniqueNo)
                                        .execute(TaskOkHandler(fragment, v, ctx), TaskErrorHandler.instance)
                                }
                                override fun onClose(adId: String) {
                                    if (LoadingGuard.instance.isLoading()) {
                                        Toaster.instance.show("加载中，请稍后~")
                                    }
                                }
                                override fun onError(code: Int, error: String) {
                                    if (LoadingGuard.instance.isLoading()) {
                                        Toaster.instance.show("这次忙完啦！")
                                    }
                                    TaskRepo.instance.task(bean.uniqueNo)
                                        .execute(TaskOkHandler(fragment, v, ctx), TaskErrorHandler.instance)
                                }
                            }
                        )
                    }
                    else -> {
                        if (LoadingGuard.instance.isLoading()) {
                            Toaster.instance.show("加载中，请稍后~")
                        }
                        // The barrier reward ad keeps its own request id field, separate from the
                        // insert ad's.
                        fragment.setAdBarrierRewardRequestId(UUID.randomUUID().toString())
                        AdShower.instance.showAd(
                            fragment.getBarrierRewardAdId().toString(),
                            fragment.getAdBarrierRewardRequestId(),
                            act,
                            object : AdCallback {
                                override fun onReward(adId: String, bookId: String, token: String) {
                                    TaskRepo.instance.task(bean.uniqueNo)
                                        .execute(TaskOkHandler(fragment, v, ctx), TaskErrorHandler.instance)
                                }
                                override fun onClose(adId: String) {
                                    if (LoadingGuard.instance.isLoading()) {
                                        Toaster.instance.show("加载中，请稍后~")
                                    }
                                }
                                override fun onError(code: Int, error: String) {
                                    if (LoadingGuard.instance.isLoading()) {
                                        Toaster.instance.show("这次忙完啦！")
                                    }
                                }
                            }
                        )
                    }
                }
            }
            3 -> {
                when (bean.subType) {
                    1 -> {
                        // Each of subTypes 1 to 6 hides the tapped view, starts its screen or
                        // report, then submits the task; the screen starts without waiting for the
                        // task result.
                        v.visibility = View.GONE
                        val intent = Intent(fragment.activity, WebViewActivity::class.java)
                        intent.putExtra("url", ConfigBean.indexH5Link)
                        fragment.startActivity(intent)
                        TaskRepo.instance.task(bean.uniqueNo)
                            .execute(WebTaskOkHandler.instance, WebTaskErrorHandler.instance)
                    }
                    2 -> {
                        v.visibility = View.GONE
                        FeedRouter.instance.openFeed(act)
                        TaskRepo.instance.task(bean.uniqueNo)
                            .execute(FeedTaskOkHandler.instance, FeedTaskErrorHandler.instance)
                    }
                    3 -> {
                        v.visibility = View.GONE
                        // The numeric code passed to report is the same one named in the handler
                        // pair below.
                        RewardTracker.instance.report(act, 373215)
                        TaskRepo.instance.task(bean.uniqueNo)
                            .execute(Report373215OkHandler.instance, Report373215ErrorHandler.instance)
                    }
                    4 -> {
                        v.visibility = View.GONE
                        RewardTracker.instance.report(act, 373283)
                        TaskRepo.instance.task(bean.uniqueNo)
                            .execute(Report373283OkHandler.instance, Report373283ErrorHandler.instance)
                    }
                    5 -> {
                        v.visibility = View.GONE
                        val intent = Intent(fragment.activity, ClockInActivity::class.java)
                        fragment.startActivity(intent)
                        TaskRepo.instance.task(bean.uniqueNo)
                            .execute(ClockInTaskOkHandler.instance, ClockInTaskErrorHandler.instance)
                    }
                    6 -> {
                        v.visibility = View.GONE
                        // This entry starts from the fragment's context rather than the fragment,
                        // so a null context skips the launch while the task is still submitted.
                        val intent = Intent(fragment.context, GuaGuaActivity::class.java)
                        fragment.context?.startActivity(intent)
                        TaskRepo.instance.task(bean.uniqueNo)
                            .execute(GuaGuaTaskOkHandler.instance, GuaGuaTaskErrorHandler.instance)
                    }
                    else -> {
                        // Any other subType requires v to be a TextView, whose shown text is sent
                        // through submit with TextOkHandler instead of a task by uniqueNo.
                        val label = (v as TextView).text.toString()
                        TaskRepo.instance.submit(label)
                            .execute(TextOkHandler(fragment, v, ctx), TextErrorHandler.instance)
                    }
                }
            }
        }
    }
}
