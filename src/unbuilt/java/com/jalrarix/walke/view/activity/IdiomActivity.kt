/*
 * A static screen showing the activity_idiom layout; its only behaviour is the back icon, which
 * finishes the activity when tapped.
 */
package com.jalrarix.walke.view.activity

import android.os.Bundle
import android.widget.ImageView
import com.jalrarix.walke.base.BaseActivity
import com.happy.walker.R

class IdiomActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_idiom)
        val backButton = findViewById<ImageView>(R.id.iv_back)
        backButton.setOnClickListener { finish() }
    }
}
