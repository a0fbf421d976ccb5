/*
 * Checks the notch and status bar helpers against Robolectric's package manager, and the
 * Accelerometer's readings from a shadow SensorManager.
 */
package com.common.game.utils

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.blankj.utilcode.util.BarUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class DeviceSensorsTest {
    @Test
    fun notchFollowsTheVendorFeatureAndStatusBarHeightIsKept() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With no vendor feature, the notch is absent and 0 high. Once the feature is declared,
        // its height is the larger of 80 and the status bar height. A null activity gives a status
        // bar height of 0.
        assertFalse(NotchUtils.hasNotch(activity))
        assertEquals(0, NotchUtils.getNotchHeight(activity))
        shadowOf(activity.packageManager).setSystemFeature(NotchUtils.OPPO_NOTCH_FEATURE, true)
        assertTrue(NotchUtils.hasNotch(activity))
        assertEquals(maxOf(80, BarUtils.getStatusBarHeight()), NotchUtils.getNotchHeight(activity))
        val height = NotchUtils.getStatusBarHeight(activity)
        assertEquals(BarUtils.getStatusBarHeight(), height)
        assertEquals(0, NotchUtils.getStatusBarHeight(null))
    }

    @Test
    fun accelerometerRecordsEventsWhileStarted() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensors = listOf(Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE)
            .map { ShadowSensor.newInstance(it).also { sensor -> shadowOf(manager).addSensor(sensor) } }
        val accelerometer = Accelerometer(context)
        // Starting registers exactly one listener for all three sensors, and stop removes it.
        accelerometer.start()
        assertEquals(1, shadowOf(manager).listeners.size)
        // Sensor i gets the values (i + 1, 0, -1). Linear acceleration fills slots 0-2, the
        // accelerometer 3-5, and the gyroscope 6-8 in degrees, so 3 rad reads about 171.887 and -1
        // rad reads -57.29578.
        sensors.forEachIndexed { i, sensor ->
            shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(i + 1f, 0f, -1f)).build()
            )
        }
        val gyro = Math.toDegrees(3.0).toFloat()
        assertArrayEquals(floatArrayOf(1f, 0f, -1f, 2f, 0f, -1f, gyro, 0f, -57.29578f), accelerometer.snapshot(), 0.001f)
        accelerometer.stop()
        assertTrue(shadowOf(manager).listeners.isEmpty())
    }
}
