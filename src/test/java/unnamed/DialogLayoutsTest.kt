/*
 * Robolectric check that each dialog layout inflates, holds views of the expected classes under
 * the given ids, and can be shown in a Dialog with the given style. The short class fields keep
 * the long id lists readable. Layouts come from both the app's R and the base module's R, while
 * the ids and styles come from the base R.
 */
package unnamed

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jallenia.base.R
import com.jallenia.base.view.weight.RunHalfViewGroup
import com.jallenia.base.view.weight.StrokeTextView
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogLayoutsTest {
    private val half = RunHalfViewGroup::class.java
    private val stroke = StrokeTextView::class.java
    private val tv = TextView::class.java
    private val iv = ImageView::class.java
    private val fl = FrameLayout::class.java
    private val rl = RelativeLayout::class.java

    @Test
    fun dialogLayoutsInflateWithTheirViews() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(activity)
        // Inflates with no parent, then requires each id to find a view of its class. isInstance
        // is false for null, so a missing id fails as well.
        fun check(layout: Int, style: Int, vararg ids: Pair<Int, Class<*>>) {
            val view = inflater.inflate(layout, null)
            // The message carries the layout and id numbers so a failure can be traced.
            for ((id, type) in ids) assertTrue("$layout/$id", type.isInstance(view.findViewById(id)))
            // Showing and then dismissing checks that the view can be displayed in a window with
            // that style.
            Dialog(activity, style).apply { setContentView(view); show(); assertTrue(isShowing); dismiss() }
        }
        check(com.happy.walker.R.layout.dialog_withdraw, R.style.d, R.id.S to tv, R.id.A to tv)
        check(com.happy.walker.R.layout.dialog_allow_close, R.style.d, R.id.A to tv, R.id.E to tv)
        // R.id.j is checked only for presence, since any view passes View::class.java.
        check(com.happy.walker.R.layout.dialog_reward, R.style.a, R.id.i to iv, R.id.r to iv, R.id.O to tv,
            R.id.B to tv, R.id.R to tv, R.id.H to tv, R.id.h to iv, R.id.c to half, R.id.j to View::class.java)
        check(com.happy.walker.R.layout.dialog_video_reward, R.style.d, R.id.Q to tv, R.id.B to tv, R.id.r to iv,
            R.id.h to iv, R.id.w to rl)
        check(com.happy.walker.R.layout.dialog_double_notice, R.style.d, R.id.U to tv, R.id.h to iv,
            R.id.u to LinearLayout::class.java, R.id.F to tv, R.id.G to tv, R.id.I to tv)
        check(com.happy.walker.R.layout.dialog_home_rule, R.style.d, R.id.B to tv, R.id.J to tv, R.id.K to tv,
            R.id.L to tv, R.id.M to tv)
        // Here R.id.N must be a StrokeTextView and R.id.c a FrameLayout, while in the reward and
        // select layouts R.id.c is a RunHalfViewGroup.
        check(com.happy.walker.R.layout.dialog_idiom_reward, R.style.f, R.id.n to iv, R.id.h to iv, R.id.N to stroke,
            R.id.h0 to tv, R.id.i0 to tv, R.id.I to tv, R.id.X to tv, R.id.f to iv, R.id.l to iv, R.id.V to tv,
            R.id.c0 to tv, R.id.c to fl)
        check(com.happy.walker.R.layout.dialog_idiom_extra_reward, R.style.f, R.id.j0 to tv, R.id.h to iv,
            R.id.f to iv, R.id.t to LinearLayout::class.java)
        // The layouts y0, r and W come from the base module's R, not the app's.
        check(R.layout.y0, R.style.f, R.id.k0 to tv, R.id.P to tv, R.id.C to tv, R.id.v to ProgressBar::class.java)
        check(R.layout.r, R.style.f, R.id.g to iv, R.id.p to iv)
        check(com.happy.walker.R.layout.dialog_invite_code, R.style.d, R.id.b to EditText::class.java, R.id.x to rl,
            R.id.h to iv)
        check(com.happy.walker.R.layout.dialog_luck_rule, R.style.a, R.id.B to tv)
        check(R.layout.W, R.style.g, R.id.l0 to tv, R.id.T to tv, R.id.h to iv)
        check(com.happy.walker.R.layout.dialog_exit, R.style.d, R.id.m0 to tv, R.id.S to tv, R.id.A to tv)
        check(com.happy.walker.R.layout.dialog_free_reward, R.style.d, R.id.k to iv, R.id.h to iv, R.id.z to tv,
            R.id.w to rl)
        check(com.happy.walker.R.layout.dialog_race, R.style.a, R.id.W to tv, R.id.d0 to tv, R.id.e0 to tv,
            R.id.f0 to tv, R.id.g0 to tv, R.id.B to tv)
        check(com.happy.walker.R.layout.dialog_select, R.style.a, R.id.B to tv, R.id.R to tv, R.id.h to iv,
            R.id.D to tv, R.id.j0 to tv, R.id.c to half)
        check(com.happy.walker.R.layout.dialog_sign_in, R.style.a, R.id.Z to tv, R.id.a0 to tv, R.id.b0 to tv,
            R.id.e to fl, R.id.d to fl, R.id.Q to tv, R.id.h to iv, R.id.c to half, R.id.j to View::class.java)
        // The last three layouts use named styles from the base module.
        check(R.layout.dialog_loading1, R.style.loading_dialog, R.id.loading_layout to LinearLayout::class.java,
            R.id.loading_tip to tv)
        check(R.layout.dialog_common_sg, R.style.common_dialog, R.id.tv_message to tv, R.id.tv_left to tv,
            R.id.tv_right to tv, R.id.tv_title to tv, R.id.line to View::class.java)
        check(R.layout.dialog_guagua_rule, R.style.NewADDialogStyle, R.id.tv_button to tv)
        // Three drawables must also resolve through the activity.
        for (art in listOf(R.drawable.i, R.drawable.C, R.drawable.D)) assertNotNull(activity.getDrawable(art))
    }
}
