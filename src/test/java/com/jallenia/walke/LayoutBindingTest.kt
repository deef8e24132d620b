/*
 * Robolectric checks of the app's layouts, the idiom adapter and the animation assets. The first
 * test inflates each listed layout through DataBindingUtil and asserts the binding is an instance
 * of the mapped class. It then walks the binding's public fields by reflection, descending into
 * nested bindings for included layouts, and asserts that every View field is non-null. A view id
 * missing from a layout therefore fails the test. The second test binds two idiom items and checks
 * that the hidden cell shows blank text. The third parses three Lottie JSON assets synchronously.
 */
package com.jallenia.walke

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.airbnb.lottie.LottieCompositionFactory
import com.happy.walker.R
import com.jallenia.base.data.bean.IdiomItemBean
import com.happy.walker.databinding.ActivitySplashBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class LayoutBindingTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun everyLayoutInflatesIntoItsBindingWithItsViews() {
        // Wrapping the application in its manifest theme lets layouts that read theme attributes
        // inflate as they do in the app.
        val inflater = LayoutInflater.from(ContextThemeWrapper(app, app.applicationInfo.theme))
        mapOf(
            R.layout.activity_splash to ActivitySplashBinding::class, R.layout.activity_front_splash to ActivityFrontSplashBinding::class,
            R.layout.activity_main to ActivityMainBinding::class, R.layout.fragment_main to FragmentMainBinding::class,
            R.layout.fragment_earn_gold to FragmentEarnGoldBinding::class, R.layout.fragment_lucky to FragmentLuckyBinding::class,
            R.layout.fragment_race to FragmentRaceBinding::class, R.layout.fragment_my to FragmentMyBinding::class,
            R.layout.fragment_idiom to FragmentIdiomBinding::class, R.layout.activity_clock_in to ActivityClockInBinding::class,
            R.layout.activity_guagua to ActivityGuaGuaBinding::class, R.layout.activity_withdraw to ActivityWithdrawBinding::class,
            R.layout.activity_setting to ActivitySettingBinding::class, R.layout.activity_personal to PersonalViewModel::class,
            R.layout.activity_phone_login to PhoneLoginViewModel::class, R.layout.activity_choose_login to ActivityChooseLoginBinding::class,
            R.layout.activity_feedback to ActivityFeedbackBinding::class, R.layout.activity_sport_record to ActivitySportRecordBinding::class,
            R.layout.activity_race to ActivityRaceBinding::class, R.layout.activity_race_rule to RaceRuleViewModel::class,
            R.layout.activity_third to ActivityThirdBinding::class, R.layout.activity_guide to ActivityGuideBindingImpl::class,
            R.layout.activity_sport to ActivitySportBindingImpl::class, R.layout.activity_write_invitecode to ActivityWriteInvitecodeBindingImpl::class,
            R.layout.activity_wx to ActivityWxBindingImpl::class,
            R.layout.include_splash_layout_loading to IncludeSplashLayoutLoadingBindingImpl::class,
        ).forEach { (layout, type) ->
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, null, false)
            // The layout's entry name is the failure message, so a mismatch names the layout, such
            // as fragment_race.
            assertTrue(app.resources.getResourceEntryName(layout), type.isInstance(binding))
            // Each field name is the message, so a null points straight at the view that did not
            // bind.
            views(binding).forEach { (name, view) -> assertNotNull(name, view) }
        }
    }

    // fields returns public fields, inherited ones included. The value check runs first, so a
    // field holding a binding recurses into its views even though its type is not a View, and
    // fields of other types are skipped.
    private fun views(binding: Any): List<Pair<String, Any?>> = binding.javaClass.fields.flatMap {
        val value = it.get(binding)
        if (value is ViewDataBinding) views(value) else if (View::class.java.isAssignableFrom(it.type)) listOf(it.name to value) else emptyList()
    }

    @Test
    fun idiomGridShowsWordsAndBlanksTheHiddenCells() {
        val adapter = IdiomAdapter(R.layout.item_idiom, null)
        // Only the first item has isShowWorld set, so only its word should appear.
        adapter.setList(listOf(IdiomItemBean().apply { isShowWorld = true; world = "一" }, IdiomItemBean().apply { world = "二" }))
        assertEquals(2, adapter.itemCount)
        val texts = (0..1).map { i ->
            adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, i) }.getView<TextView>(R.id.tv_world).text.toString()
        }
        // The second cell expects empty text although its world is "二", so a hidden cell is bound
        // blank rather than dropped; itemCount is still 2.
        assertEquals(listOf("一", ""), texts)
    }

    @Test
    fun lottieAssetsParse() {
        listOf("walkjson.json", "doublejson.json", "racejson.json").forEach {
            // A parse failure leaves value null, so a broken or missing asset fails with its file
            // name as the message.
            assertNotNull(it, LottieCompositionFactory.fromAssetSync(app, it).value)
        }
    }
}
