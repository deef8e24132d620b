/*
 * Checks that step-counter readings reach today's total as the change since the first reading, and
 * that the bound service answers a query with that total. The test registers a step-counter sensor
 * with the shadow sensor manager, binds to a created StepService, and feeds three readings. It
 * then checks the total in two ways: directly through StepManager, and by sending a message to the
 * service and reading its reply on the main looper.
 */
package com.jallenia.walke.service

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import unnamed.StepManager

@RunWith(RobolectricTestRunner::class)
class StepServiceTest {
    @Test
    fun counterReadingsAddTheirChangeToTodayAndTheServiceAnswersIt() {
        val app = RuntimeEnvironment.getApplication()
        val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        sensors.addSensor(counter)
        // onBind must run before any readings are sent, or the service may have no listener
        // registered on the counter yet.
        val binder = Robolectric.buildService(StepService::class.java).create().get().onBind(Intent())!!
        // 第一次读数只作基准
        for (reading in listOf(5000f, 5030f, 5100f)) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(reading)).build())
        }
        // 5000 only sets the base, so the total is (5030 − 5000) + (5100 − 5030) = 100.
        assertEquals(100, StepManager.getTodaySteps(app))

        var answer = -1
        val client = Messenger(Handler(Looper.getMainLooper()) { answer = it.data.getInt("steps"); true })
        // The request has what = 0, and replyTo carries the client Messenger the service answers
        // through.
        Messenger(binder).send(Message.obtain(null, 0).apply { replyTo = client })
        // The reply is posted to the main looper, so it must be idled before answer changes from
        // −1.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(100, answer)
    }
}
