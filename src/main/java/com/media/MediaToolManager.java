/*
 * Keeps one shared instance holding a context and lazily creates a Vibrator and a SoundPool from
 * it. The static startVibrator and startSound forward to that instance, so init must run first.
 * Sound playback is asynchronous: each request loads the resource, and the load-complete listener
 * plays it.
 */
package com.media;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

/**
 * 媒体播放 震动、声音播放
 */

public class MediaToolManager
{
    public static MediaToolManager mMediaToolManager;
    public Context mContext;
    public Vibrator mVibrator;
    public SoundPool mSoundPool;

    private MediaToolManager(Context ct)
    {
        mContext = ct;
    }

    /**
     * Later calls keep the first context, even if they pass a different one.
     */
    public static void init(Context ct)
    {
        if (mMediaToolManager == null)
        {
            mMediaToolManager = new MediaToolManager(ct);
        }
    }

    /**
     * 设置震动时间   单位  毫秒
     * @param t 震动时间，为0时震动1秒
     */
    public static void startVibrator(long t)
    {
        mMediaToolManager.mStartVibrator(t);
    }

    /**
     * 播放声音资源
     * @param resId 声音资源id
     */
    public static void startSound(int resId)
    {
        mMediaToolManager.mStartSound(resId);
    }

    public void mStartSound(int resId)
    {
        if (mSoundPool == null)
        {
            // SoundPool.Builder exists only from Lollipop on; older devices use the constructor
            // with the music stream. Both versions allow two streams at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            }
            else
            {
                mSoundPool = new SoundPool.Builder().setMaxStreams(2).build();
            }
            // Each sample plays once loaded, at full left and right volume, priority 0, no loop, rate 1.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
            {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
                {
                    soundPool.play(sampleId, 1, 1, 0, 0, 1);
                }
            });
        }
        // Every call loads the resource again, and sound starts only when loading finishes,
        // through the listener set above.
        mSoundPool.load(mContext, resId, 1);
    }

    public void mStartVibrator(long time)
    {

        // Zero is treated as a request for the default of 1000 ms.
        if (time == 0)
        {
            time = 1000;
        }
        if (mVibrator == null)
        {
            // For an Activity, the vibrator service is fetched from its Application.
            if (mContext instanceof Activity)
            {
                Activity mActivity = (Activity) mContext;
                Application mApplication = mActivity.getApplication();
                mVibrator = (Vibrator) mApplication.getSystemService(Context.VIBRATOR_SERVICE);
            }
            else if (mContext instanceof Application)
            {
                mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            }
        }
        mVibrator.vibrate(time);
    }

}
