/*
 * Handles a tap on one daily task row by choosing an action from the task's type and editing that
 * same SignInfoBean.DayTask in place. Most branches call the presenter's receiveTaskPoint with an
 * endpoint path. They pass a callback that updates the task's fields and then calls
 * refreshEarnPage, so the page redraws from the edited bean. Type 4 instead launches, installs or
 * downloads a separate weather app, depending on whether its package is installed and whether an
 * APK is already saved.
 */
package com.jalrarix.walke.view.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View

import com.jallenia.enums.ApplicationEnum
import com.jallenia.util.AppUpdateUtils
import com.jalrarix.walke.MyApplication

import base.common.config.AdIdBean
import base.common.config.CommonBean
import base.common.data.bean.ShareBean
import base.common.data.bean.SignInfoBean
import base.common.util.ToastUtils
import base.common.util.TuiaUtils
import base.ui.kit.share.ShareHelper

import java.io.File

internal class DayTaskClick(
    private val fragment: EarnFragment,
    private val dayTask: SignInfoBean.DayTask
) : (View) -> Unit {

    override fun invoke(it: View) {
        // 1: lottery, 2: video, 3: share / withdraw, 4: weather app
        when (dayTask.type) {
            1 -> {
                // Claims only when progress is not 1 and signCount is at least 3. With signCount 2
                // the lottery opens instead, and with progress 1 and signCount 5 the tap does
                // nothing.
                if (dayTask.progress != 1 && fragment.signCount >= 3) {
                    fragment.presenter.receiveTaskPoint(
                        fragment.activity,
                        "/point/receiveLotteryPoint"
                    ) {
                        dayTask.progress = 1
                        fragment.refreshEarnPage()
                    }
                } else if (fragment.signCount < 3) {
                    // The shown flag is set even when the fragment has no activity and the lottery
                    // cannot open.
                    fragment.setLotteryShown(true)
                    fragment.activity?.let {
                        TuiaUtils.openLottery(it, ApplicationEnum.getTuiaLotteryKey(it.packageName).toInt())
                    }
                }
            }

            2 -> {
                // Acts only while progress is below maxProgress and remainSeconds is zero or less.
                // With progress 2, maxProgress 3 and remainSeconds 0, a claim runs and its
                // callback lifts progress to 3, so later taps do nothing.
                if (dayTask.progress < dayTask.maxProgress) {
                    if (dayTask.remainSeconds <= 0) {
                        fragment.presenter.receiveTaskPoint(
                            fragment.activity,
                            "/point/receiveVideoPoint",
                            showDialog = true,
                            adId = AdIdBean.breakVideo,
                            action = {
                                dayTask.progress += 1
                                fragment.refreshEarnPage()
                            })
                    }
                }
            }

            3 -> {
                // A receiveStatus of 1 claims the point, and the callback sets it to 0, so the
                // next tap takes the share branch.
                if (dayTask.receiveStatus == 1) {
                    fragment.presenter.receiveTaskPoint(
                        fragment.activity,
                        "point/receiveOtherWithdrawPoint",
                        showDialog = true
                    ) {
                        fragment.setWithdrawPending(false)
                        dayTask.receiveStatus = 0
                        fragment.refreshEarnPage()
                    }
                } else {
                    ShareHelper().apply {
                        // The share has an empty image and fixed description text, plus a title
                        // and URL that ApplicationEnum picks from the running package name.
                        val reward = ShareBean().apply {
                            setImage("")
                            setDescription("每天走几步就能挣钱，健康收益两不误")
                            setTitle("我在${
                                ApplicationEnum.getAppName(
                                    MyApplication.b!!.packageName
                                )
                            }App每天挣几十，你也一起来赚零花钱吧!")
                            setUrl(ApplicationEnum.getShareUrl(MyApplication.b!!.packageName))
                        }

                        share(false, reward)
                    }
                }
            }

            4 -> {
                val context: Context = MyApplication.b!!

                if (AppUpdateUtils.isAppInstalled(context, CommonBean.weatherPackageName)) {
                    val intent = Intent()
                    intent.component = ComponentName(CommonBean.weatherPackageName, CommonBean.weatherActivityName)
                    intent.putExtra("activateKey", fragment.activateKey)

                    fragment.startActivity(intent)

                } else {

                    val saveApkPath = AppUpdateUtils.getSaveApkPath(MyApplication.b!!, CommonBean.weatherPackageName)
                    // The download below writes to this same path, so a tap after a finished
                    // download installs the file here.
                    if (File(saveApkPath).exists()) {

                        // Sets mode 755 through a shell process and waits for it to exit so the
                        // mode is applied before installApk runs.
                        val chmod = Runtime.getRuntime().exec("chmod 755 $saveApkPath")
                        chmod.waitFor()
                        chmod.outputStream.close()
                        chmod.inputStream.close()
                        chmod.errorStream.close()
                        chmod.destroy()
                        AppUpdateUtils.installApk(
                            MyApplication.b!!,
                            saveApkPath,
                            MyApplication.b!!.packageName,
                            fragment.activateKey
                        )

                        fragment.setInstalling(true)

                    } else {

                        // With no saved file, this shows a toast, notifies the fragment and starts
                        // the download. apkCallback must be set beforehand, or the !! throws.
                        ToastUtils.show(MyApplication.b!!,  "下载中，请稍后~")

                        fragment.onDownloadStarted()
                        fragment.downloadWeatherApk(
                            url = CommonBean.weatherApkUrl,
                            apkName = saveApkPath,
                            callback = fragment.apkCallback!!
                        )

                    }

                }
            }
        }
    }
}
