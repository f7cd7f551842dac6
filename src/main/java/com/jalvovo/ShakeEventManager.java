/*
 * Watches the accelerometer through one shared instance and calls a listener when the device is
 * shaken. start creates the instance, and the constructor registers it with the sensor service.
 * Each accepted reading is compared with the previous accepted one, and a jump of at least 5 in
 * the vector difference counts as a shake. setListenser needs start to have run first. stop only
 * unregisters and keeps the instance, so a later start does not register again; register() must
 * then be called on the instance.
 */
package com.jalvovo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.kjframe.utils.KJLoger;

public class ShakeEventManager implements SensorEventListener
{
    public static ShakeEventManager mShakeEventManager;
    private SensorManager mSensorManager;
    private Sensor accelerateSensor;
    public ShakeListener listener;

    /**
     * Used in onSensorChanged as the minimum gap in milliseconds between two compared readings.
     */
    public long MOV_COUNTS = 200;
    public float MOV_THRESHOLD = 10;
    public float ALPHA = 6;
    public double SPEED_SHRESHOLD = 0.1;
    /**
     * onSensorChanged keeps the last compared raw reading here as the baseline for the next
     * comparison.
     */
    float[] gravity = new float[3];
    public long firstMovTime;
    /**
     * Zero only before the first event; it becomes 1 and stays there.
     */
    public int counter;

    private ShakeEventManager(Context ctx)
    {
        mSensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        accelerateSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        register();
    }


    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // The first event only seeds the baseline and the timer, so it can never fire a shake.
        if (counter == 0)
        {
            counter++;
            firstMovTime = System.currentTimeMillis();
            gravity[0] = event.values[0];
            gravity[1] = event.values[1];
            gravity[2] = event.values[2];
        }
        else
        {
            long now = System.currentTimeMillis();
            // Readings closer than MOV_COUNTS to the last compared one are dropped. For example,
            // seeded at 0 ms, an event at 150 ms is ignored, and one at 210 ms is compared and
            // becomes the new baseline.
            if (now - firstMovTime >= MOV_COUNTS)
            {
                firstMovTime = now;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                //1.移动向量
                float xChange = x - gravity[0];
                float yChange = y - gravity[1];
                float zChange = z - gravity[2];
                gravity[0] = x;
                gravity[1] = y;
                gravity[2] = z;
                //2.移动幅度
                if (Math.sqrt(xChange * xChange + yChange * yChange + zChange * zChange) >= 5)
                {
                    if (listener != null)
                    {
                        listener.onShake();
                    }
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    public static void setListenser(ShakeListener listener)
    {
        mShakeEventManager.setOnShakeListener(listener);
    }

    public void setOnShakeListener(ShakeListener mlistener)
    {
        this.listener = mlistener;
    }

    /**
     * Only the first call builds the instance; any context passed later is ignored.
     */
    public static void start(Context ctx)
    {
        if (mShakeEventManager == null)
        {
            mShakeEventManager = new ShakeEventManager(ctx);
        }
    }

    public static void stop()
    {
        if (mShakeEventManager != null)
        {
            mShakeEventManager.unRegister();
        }
    }

    public void unRegister()
    {
        mSensorManager.unregisterListener(this);
    }

    public void register()
    {
        mSensorManager.registerListener(this,
                accelerateSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private float calcMaxAcceleration(SensorEvent event)
    {
        gravity[0] = calcGravityForce(event.values[0], 0);
        gravity[1] = calcGravityForce(event.values[1], 1);
        gravity[2] = calcGravityForce(event.values[2], 2);

        float maxX = event.values[0] - gravity[0];
        float maxY = event.values[1] - gravity[1];
        float maxZ = event.values[2] - gravity[2];

        maxX = Math.max(maxX, maxY);
        maxX = Math.max(maxX, maxZ);
        return maxX;
    }

    private float calcGravityForce(float currentVal, int index)
    {
        KJLoger.debug("index:" + index + "==" + currentVal);
        return ALPHA * gravity[index] + (1 - ALPHA) * currentVal;
    }

}
