/*
 * Holds the ad request ids and slot numbers that subclasses share, and leaves data and ad loading
 * to subclasses through loadData and loadAd. After a pop-up closes, closePopShowInsertAd uses an
 * app-wide counter to decide whether to show a double insert ad first or go straight to the next
 * FlowController step.
 */
package com.jalrarix.walke.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.ui.feed.manager.AdShower
import app.ui.feed.manager.AdSwitch
import app.ui.feed.manager.FlowController
import app.ui.feed.UserManager
import com.jalrarix.walke.MyApplication
import com.jalrarix.walke.view.weight.RunHalfViewGroup
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import app.ad.listener.InsertAdListener

abstract class BaseFragment : Fragment() {
    var isAdFirst = true
    var refreshTimer: Timer? = null
    var refreshTimerTask:TimerTask? = null
    /**
     * Each request id starts as a random UUID string for each fragment instance.
     */
    var adFeedRequestId = UUID.randomUUID().toString()
    var adPopFeedRequestId = UUID.randomUUID().toString()
    var adNormalInsertRequestId = UUID.randomUUID().toString()
    var adDoubleInsertRequestId = UUID.randomUUID().toString()
    var adVideoRewardRequestId = UUID.randomUUID().toString()
    var adBarrierRewardRequestId = UUID.randomUUID().toString()
    var popFeedAdId = 3
    var normalInsertAdId = 0
    open var feedAdId = 0
    var doubleInsertAdId = 1
    var videoRewardAdId = 0
    var barrierRewardAdId = 1
    var lastStartDate = ""

    var isFirst = false
    lateinit var fl_ad_content: RunHalfViewGroup
    var ll_ad_content: LinearLayout? = null

    var loadingAd = false
    var loadingRewardAd = false


    abstract fun loadData()
    abstract fun loadAd()

    /**
     * If AdSwitch forbids inserts, nothing happens, and the flow does not advance either.
     * Otherwise the shared MyApplication.counter rises by one on every call, whichever branch
     * runs.
     */
    fun closePopShowInsertAd() {
        if (AdSwitch.canShowInsert()) {
            MyApplication.counter += 1
            // Only every 3rd (mode 1) or 10th close shows the double insert ad
            if ((if(UserManager.getUserInfo().mode == 1 ) (MyApplication.counter-2)%3 != 1 else (MyApplication.counter-2)%10 != 1)) {
                FlowController.goTo(FlowController.getNext())
            } else {
                // A fresh id is made for each double insert show.
                adDoubleInsertRequestId = UUID.randomUUID().toString()
                // With no attached activity, the ad is skipped and the flow does not advance.
                this.activity?.let {
                    AdShower.showInsertAd(doubleInsertAdId.toString(), adDoubleInsertRequestId, activity = it, object : InsertAdListener {
                        override fun onAdShow() {

                        }

                        fun onShowInsertError() {
                            FlowController.goTo(FlowController.getNext())
                        }

                        // Closing the ad resumes the same next-step navigation as the no-ad
                        // branch.
                        override fun onInsertClose() {
                            FlowController.goTo(FlowController.getNext())

                        }

                    })
                }
            }
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        try {
            return super.onCreateView(inflater, container, savedInstanceState)
        }catch (e:Exception){
            return super.onCreateView(inflater, container, savedInstanceState)
        }
    }

}
