/*
 * Reads three motion sensors through the platform SensorManager and keeps their latest readings so
 * callers can poll them. A shared instance from getInstance looks up the accelerometer, linear
 * acceleration and gyroscope sensors once, at construction. start registers one listener for all
 * three sensors, and its callback writes each event's three axis values into sensorValues, turning
 * gyroscope rates from radians into degrees. snapshot copies the nine current values into one
 * reused array, and stop unregisters the listener. Readings keep their last values between stop
 * and the next start, and they are zero before any event arrives.
 */
package com.common.game.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * 加速度 陀螺仪 传感器
 */
 class Accelerometer(context: Context) {
     companion object{
         private var instance: Accelerometer? = null
         /**
          * Creates the instance on the first call only; later calls ignore their context argument
          * and return that first instance.
          */
         fun getInstance(context: Context): Accelerometer {
             if (instance == null){
                 instance = Accelerometer(context)
             }
             return instance!!
         }
     }
     class Vec3 {
         var x = 0F
         var y = 0F
         var z = 0F
     }
     // 陀螺仪
     class Angles {
         var x = 0F
         var y = 0F
         var z = 0F
     }
     class SensorValues {
         var linear = Vec3()             // 线性加速度
         var accel = Vec3()              // 线性加速度+ 重力加速度
         var gyro = Angles()             //陀螺仪
     }
     /**
      * Holds the latest reading of each sensor; only the listener writes it and only snapshot
      * reads it.
      */
     private val sensorValues = SensorValues()
     private val sensorDelay: Int = SensorManager.SENSOR_DELAY_GAME
     /**
      * Guards start and stop, so repeated start calls do not register the listener again and stop
      * does nothing when nothing is registered.
      */
     private var isRegistered = false
     /**
      * Every snapshot call fills and returns this same buffer: indices 0 to 2 hold linear
      * acceleration, 3 to 5 raw acceleration, and 6 to 8 gyroscope degrees per second.
      */
     private val output = FloatArray(9)

     private var context: Context? = context
     private var sensorManager: SensorManager? = null
     private var accelSensor: Sensor? = null
     private var linearSensor: Sensor? = null
     private var gyroSensor: Sensor? = null

     init {
         sensorManager = this.context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
         accelSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
         linearSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
         gyroSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
     }
     // outputs
     fun snapshot(): FloatArray {
         output[0]=sensorValues.linear.x //    线性加速度
         output[1]=sensorValues.linear.y // 不计算重力加速度
         output[2]=sensorValues.linear.z

         output[3]=sensorValues.accel.x // 线性加速度  +  重力加速度
         output[4]=sensorValues.accel.y
         output[5]=sensorValues.accel.z

         output[6]=sensorValues.gyro.x //陀螺仪
         output[7]=sensorValues.gyro.y
         output[8]=sensorValues.gyro.z
         // Returns the shared buffer rather than a copy, so a caller that keeps it sees later
         // snapshot calls overwrite its values.
         return output
     }
     private val listener = object : SensorEventListener {
         override fun onSensorChanged(sensorEvent: SensorEvent) {
             // One listener serves all three registrations, so each event is routed by its sensor
             // type; events of any other type are ignored.
             when (sensorEvent.sensor.type) {
                 Sensor.TYPE_LINEAR_ACCELERATION -> {
                     sensorValues.linear.x = sensorEvent.values[0]
                     sensorValues.linear.y = sensorEvent.values[1]
                     sensorValues.linear.z = sensorEvent.values[2]
                 }
                 Sensor.TYPE_ACCELEROMETER -> {
                     sensorValues.accel.x = sensorEvent.values[0]
                     sensorValues.accel.y = sensorEvent.values[1]
                     sensorValues.accel.z = sensorEvent.values[2]
                 }
                 Sensor.TYPE_GYROSCOPE -> {
                     // Gyroscope values arrive in radians per second and are stored as degrees per
                     // second, so 3.1416 rad/s is stored as about 180.
                     sensorValues.gyro.x = Math.toDegrees(sensorEvent.values[0].toDouble()).toFloat()
                     sensorValues.gyro.y = Math.toDegrees(sensorEvent.values[1].toDouble()).toFloat()
                     sensorValues.gyro.z = Math.toDegrees(sensorEvent.values[2].toDouble()).toFloat()
                 }
             }
         }
         override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
         }
     }
     fun start() {
         if (!isRegistered) {
             isRegistered = true
             // Registers the same listener once per sensor, all at the game delay rate.
             sensorManager?.registerListener(listener, accelSensor, sensorDelay)
             sensorManager?.registerListener(listener, linearSensor, sensorDelay)
             sensorManager?.registerListener(listener, gyroSensor, sensorDelay)
         }
     }
     fun stop() {
         if (isRegistered) {
             isRegistered = false
             // Unregistering without naming a sensor removes the listener from all three sensors
             // in one call.
             sensorManager?.unregisterListener(listener)
         }
     }
}
