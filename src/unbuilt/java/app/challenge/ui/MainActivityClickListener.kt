/*
 * Forwards every click to the fragment's activity, cast to MainActivity, via onChildFragmentClick.
 */
package app.challenge.ui

import android.view.View
import com.jalrarix.walke.view.activity.MainActivity

class MainActivityClickListener(val fragment: PrefKeys) : View.OnClickListener {
    override fun onClick(v: View) {
        (fragment.activity as MainActivity).onChildFragmentClick()
    }
}
