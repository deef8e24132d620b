/*
 * Shows the race-rule layout; its only behaviour is the back arrow, which finishes the activity,
 * and it loads or observes no data.
 */
package com.jallenia.walke.ui.activity

import android.widget.ImageView
import unnamed.BaseActivity
import unnamed.BaseViewModel
import unnamed.RaceRuleViewModel
import com.happy.walker.R

class RaceRuleActivity : BaseActivity<BaseViewModel<*>, RaceRuleViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_race_rule
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initDataObserver() {

    }
}
