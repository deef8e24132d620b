/*
 * Shows the idiom layout. Its only behaviour is a back button that finishes the screen, and it
 * observes no data.
 */
package com.jallenia.walke.ui.activity

import android.view.View
import com.happy.walker.R
import unnamed.ActivityIdiomBinding
import unnamed.BaseActivity
import unnamed.BaseViewModel

class IdiomActivity : BaseActivity<BaseViewModel<*>, ActivityIdiomBinding>() {

    override fun getLayoutId() = R.layout.activity_idiom
    override fun initView() {
        mDataBinding.ivBack.setOnClickListener { v -> closePage(v) }
    }

    private fun closePage(v: View) {
        finish()
    }

    override fun initDataObserver() {
    }
}
