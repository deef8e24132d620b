/*
 * Feedback screen. onCreate inflates the layout, binds the back icon to finish() and hands this
 * activity to a FeedbackSubmitClickListener on the submit container.
 */
package com.jalrarix.walke.view.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalrarix.walke.base.BaseActivity
import com.happy.walker.R
import com.iBookStar.R as IBookStarR
import walker.app.common.ui.activity.FeedbackSubmitClickListener

class FeedBackActivity : BaseActivity() {
    /**
     * These lateinit fields are assigned in onCreate; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backButton: ImageView
    lateinit var feedbackEditText: EditText
    lateinit var submitButton: RelativeLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        backButton = findViewById(IBookStarR.id.iv_back)
        feedbackEditText = findViewById(R.id.et)
        submitButton = findViewById(R.id.rl_submit)

        backButton.setOnClickListener { finish() }
        submitButton.setOnClickListener(FeedbackSubmitClickListener(this))
    }
}
