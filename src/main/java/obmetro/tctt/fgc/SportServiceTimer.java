/*
 * Adds a repeating interval timer to the sport service that calls the subclass every set number of
 * minutes while a sport is running and not paused. When an interval fires with the screen
 * unlocked, onTimerTask runs at once on the timer thread; when the keyguard is up, the device
 * vibrates, plays the default notification sound and queues the task instead. The screen broadcast
 * receiver registered in onCreate delivers that queued task through onScreenUnlock, but only after
 * a screen-on followed by an unlock. pause stops and restarts the timer with the duration last
 * given to initTimer, and onDestroy stops it and unregisters the receiver.
 */
package obmetro.tctt.fgc;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sport service supports timer.
 */
public abstract class SportServiceTimer extends SportService
{
    /**
     * Timer Test Timer.
     */
    private Timer mTestTimer = null;

    /**
     * Put a task in queue.
     */
    private boolean mTaskQueue = false;

    /**
     * Unlock ready flag for broad cast.
     */
    private boolean mUnlockReady = false;

    /**
     * Timer duration.
     */
    private int mDuration = 0;

    /**
     * Screen unlock broad cast.
     */
    private final BroadcastReceiver mScreenUnlock = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
            {
                mUnlockReady = true;
            }
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
            {
                mUnlockReady = false;
            }
            else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT))
            {
                // An unlock counts only if a SCREEN_ON arrived with no SCREEN_OFF after it, and
                // the flag is cleared so one unlock delivers at most one queued task.
                if (mUnlockReady)
                {
                    mUnlockReady = false;
                    if (mTaskQueue)
                    {
                        mTaskQueue = false;

                        // A queued task is dropped if the timer was stopped in the meantime, and
                        // if the sport is gone or not started the timer is stopped instead of
                        // calling the subclass.
                        if (mTestTimer != null)
                        {
                            FgcApp app = (FgcApp) getApplication();
                            if (app.getSport() == null) { stopTimer(); }
                            else if (!FgcApp.SportData.Started) { stopTimer(); }
                            else { onScreenUnlock(); }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();

        /* Register unlock screen handler. */
        final IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // Registered here and unregistered in onDestroy, so these two calls must stay paired.
        registerReceiver(mScreenUnlock, filter);
    }

    @Override
    public abstract IBinder onBind(Intent intent);

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        /* Stop test service. */
        stopTimer();

        /* Remove unlock screen handler. */
        unregisterReceiver(mScreenUnlock);
    }

    /**
     * Pause.
     */
    public void pause(boolean flag)
    {
        /** test timer */
        if (mDuration > 0)
        {
            // Acts only once initTimer has stored a positive duration; resuming builds a new
            // timer, so the first interval after a pause is a full duration counted from the
            // resume.
            if (flag) { stopTimer(); }
            else { initTimer(mDuration); }
        }
    }

    /**
     * Stop test Timer.
     */
    protected synchronized void stopTimer()
    {
        if (mTestTimer != null)
        {
            // Cancel followed by purge discards pending runs, and setting the field to null is
            // what makes the unlock receiver drop any queued task.
            mTestTimer.cancel();
            mTestTimer.purge();
            mTestTimer = null;
        }
    }

    /**
     * Do test
     */
    protected synchronized void initTimer(int duration)
    {
        /* put duration in. */
        mDuration = duration;

        /* start new timer, period in minutes. */
        mTestTimer = new Timer();
        // Delay and period are both duration minutes in milliseconds, so duration 5 gives 300000
        // ms and the first run comes one full interval after the start.
        mTestTimer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                // Intervals that fall during a pause, or with no sport, are skipped, not deferred.
                if (mApp.getSport() != null && !mApp.getSport().Paused)
                {
                    /* locker */
                    KeyguardManager kgMgr =
                            (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

                /* screen is locked */
                    if (kgMgr.inKeyguardRestrictedInputMode())
                    {
                        final Vibrator vibe =
                                (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                        // Waits 0 ms, vibrates 300 ms, pauses 200 ms, vibrates 300 ms; the -1
                        // plays the pattern once without repeating.
                        final long[] pattern = { 0, 300, 200, 300 };
                        vibe.vibrate(pattern, -1);

                        final Uri notification =
                                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        final Ringtone r = RingtoneManager.getRingtone(
                                getApplicationContext(), notification);
                        r.play();

                        // This is a flag rather than a count, so several locked intervals still
                        // leave a single queued task.
                        mTaskQueue = true;
                    }

                    /* screen is not locked. */
                    else
                    {
                        // Runs on the timer's background thread, so onTimerTask must not touch
                        // views directly.
                        FgcApp app = (FgcApp) getApplication();
                        if (app.getSport() == null) { stopTimer(); }
                        else if (!FgcApp.SportData.Started) { stopTimer(); }
                        else { onTimerTask(); }
                    }
                }
            }
        }, duration * 60000, duration * 60000);
    }

    /**
     * VIRTUAL METHOD
     */
    protected abstract void onTimerTask();

    /**
     * VIRTUAL METHOD
     */
    protected abstract void onScreenUnlock();
}
