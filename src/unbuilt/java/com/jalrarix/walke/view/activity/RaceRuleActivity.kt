/*
 * Shows the race rule layout and gives its back button, found by id in com.iBookStar.R, a
 * RaceRuleBackListener built with this activity.
 */
package com.jalrarix.walke.view.activity

import android.os.Bundle
import android.widget.ImageView

import com.jalrarix.walke.base.BaseActivity
import com.happy.walker.R

import app.ui.main.view.listener.RaceRuleBackListener

class RaceRuleActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_race_rule)
        val ivBack = findViewById<ImageView>(com.iBookStar.R.id.iv_back)
        ivBack.setOnClickListener(RaceRuleBackListener(this))
    }
}
