/*
 * An abstract base screen for one sport session, bound to a service shared through static fields,
 * showing time, distance, speed, calories, GPS state and bike sensor figures. The mUpdate,
 * mUpdateGPS and mError runnables read the service's public fields and write the views looked up
 * in onResume, and mUpdate calls onUpdate to poll the CSC sensor. Before the sport starts,
 * mSetupHandler runs a timer that copies the CSC status into the app object. A successful setup
 * result stops that poll through cleanPreHandler and calls startSport, which waits a second at a
 * time if the service is not bound yet. Pause, play and lap share pause_duration so lap times
 * leave out pauses, and each event is appended through Util.store under the sport's Timestamp.
 */
package obmetro.tctt.fgc;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import obmetro.android.ObmetroBaseActivity;
import obmetro.android.Util;

/**
 * Subclasses supply the three service hooks: onCreate calls startService, every onResume calls
 * initService, and onDestroy calls closeService after clearing mService.
 */
abstract public class SportActivity extends ObmetroBaseActivity {

    /**
     * Effort levels from 0 to 5 accepted by setLevel, each mapped to its own drawable and label
     * string.
     */
    public static final int LEVEL_MAX = 5;
    public static final int LEVEL_VERY_HARD = 4;
    public static final int LEVEL_HARD = 3;
    public static final int LEVEL_MODERATE = 2;
    public static final int LEVEL_LIGHT = 1;
    public static final int LEVEL_VERY_LIGHT = 0;
    /**
     * Passed to unbindService on every onPause.
     */
    protected ServiceConnection mServiceConn = null;

    protected AlertDialog mAlertDialog = null;

    protected ViewFlipper advView;
    protected TextView mTime;
    protected TextView mGps;
    protected ImageView m_gps_ico;
    protected TextView mDistance;
    protected TextView mSpeed;
    protected TextView mCSpeed;
    protected TextView mCadence;
    protected TextView mCal;

    protected TextView mLap;
    protected TextView mLapCount;

    protected AdView mAdView;
    protected int mLapCounter = 0;

    protected boolean mInitiated = false;
    protected long mDelay = 5;

    /**
     * Cancelled when the screen is left before the sport starts, from onBackPressed or a cancelled
     * setup result.
     */
    protected CountDownTimer mTimer = null;

    /**
     * Forward travel summed over the current drag of the unlock bar and reset at each touch start;
     * release needs it above 70.
     */
    private int mLockValue = 0;
    /**
     * Last progress seen by onProgressChanged; while it is 0 the next step is not added, so
     * jumping straight to the end adds nothing.
     */
    private int mLastLockValue = 0;
    protected RelativeLayout mUnLock;
    protected LinearLayout mUnlockLayout;

    //default value
    private double mWheelCircum = 2096.0;
    /**
     * Wall-clock ms when the current lap began, set by startSport and by each lap.
     */
    private long mLastLap = 0L;
    /**
     * Weight in the calorie formula of mUpdate; onResume replaces it only with a non-null,
     * positive BasicInfo weight.
     */
    private float m_weight = 70;
    Handler mHandler = new Handler();
    /**
     * Static and set in onResume; cleanPreHandler dereferences it, which is why onDestroy checks
     * it first.
     */
    protected static FgcApp mApp = null;

    /**
     * Shared by every instance and set to null in onDestroy; onUpdate, the runnables and
     * startSport check it for null before use.
     */
    protected static SportService mService = null;
    /**
     * Created by startSport only when the service is not there yet; its task cancels the timer
     * once it has started the work.
     */
    Timer ServiceWaiterTimer = null;
    protected String label = "SportActivity";
    /**
     * Lets mUpdate flip the ad view only once per screen, on the first tick past 5 counted
     * seconds.
     */
    protected boolean adviewed = false;
    private boolean mCspeedInitialized = false;
    /**
     * The default handler in place before onCreate, restored by onDestroy.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    protected static Messenger rSportSetupMessenger = null;
    /**
     * Non-null while the pre-start poll runs; cleanPreHandler cancels it and sets it back to null,
     * so a later message starts a fresh poll.
     */
    protected static Timer mPreHandler = null;
    /**
     * Static handler shared by every instance. It keeps the first replyTo it sees and starts one
     * CSC poll, every 3000 ms from now, which lasts until cleanPreHandler. arg1 MSG_SET_CSC_DEVICE
     * passes a device string in obj and MSG_DC_CSC_DEVICE disconnects. Both require mService to be set.
     */
    protected static Handler mSetupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (rSportSetupMessenger == null) {
                if (msg.replyTo != null) {
                    rSportSetupMessenger = msg.replyTo;
                }
            }
            // poll the CSC sensor status until the sport starts
            if (mPreHandler == null) {
                mPreHandler = new Timer();
                mPreHandler.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (mService != null) {
                            // Runs on the Timer's own background thread, not the main thread.
                            mApp.Pre_CSC_Stat = mService.getStatusCSC();
                        }
                    }
                }, 0, 3000);
            }
            switch (msg.arg1) {
                case SportSetup.MSG_SET_CSC_DEVICE:
                    SportActivity.mService.setCSCDevice((String) msg.obj);
                    break;
                case SportSetup.MSG_DC_CSC_DEVICE:
                    SportActivity.mService.dcCSCDevice();
                    break;
            }
        }
    };

    /**
     * Copies the current layout params so other settings stay, then widens the wheel-speed view to
     * the parent width aligned at its start; runs once, on the first connected update.
     */
    private void resetCSpeedView() {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(mCSpeed.getLayoutParams());
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        mCSpeed.setLayoutParams(params);
        mCspeedInitialized = true;
    }

    protected void onUpdate() {
        if (mService == null)
            return;

        // Disconnected asks the service to connect and connected updates the CSC fields. Other
        // values do nothing.
        switch (mService.getStatusCSC()) {
            case BluetoothProfile.STATE_DISCONNECTED:
                mService.connectCSCDevice();
                break;
            case BluetoothProfile.STATE_CONNECTED:
                if (mApp != null) {
                    // mWheelCircum is in km, so with the default 2096 mm tire (0.002096 km) a
                    // wheel rate of 100 gives 0.002096 × 100 × 60 = 12.576, shown as 12.6; the
                    // km/h label holds when the rate is per minute.
                    double speed = mWheelCircum * mApp.Extra_WheelR * 60; //km/h
                    // Tab-separated record: tag, current ms, crank rate, speed.
                    String message = "EXTRA_CSC\t" + System.currentTimeMillis() + "\t" + mApp.Extra_CrankR + "\t" + speed;
                    Util.store("" + mApp.getSport().Timestamp, mApp.getSport().TestMode, message);
                    mCadence.setText("" + mApp.Extra_CrankR);
                    if (!mCspeedInitialized) {
                        resetCSpeedView();
                    }
                    mCSpeed.setText(String.format("%.1f", speed));
                }
                break;
        }
    }

    protected abstract void initService();

    protected abstract void startService();

    protected abstract void closeService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept in a local so the new handler can chain to it, and in mDefaultHandler for
        // restoring.
        Thread.UncaughtExceptionHandler defaultHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        mDefaultHandler = defaultHandler;

        // setup handler for uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable) {
                        // commit writes synchronously, so the cleared "active" flag is stored
                        // before the default handler ends the process.
                        SharedPreferences sp = getSharedPreferences("PRIVATE_INFO", MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putBoolean("active", false);
                        ed.commit();
                        defaultHandler.uncaughtException(thread, throwable);
                    }
                });

        super.onCreate(savedInstanceState);
        // Starting the service after super.onCreate lets the subclass hook use a fully created
        // activity.
        startService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences sp = getSharedPreferences("PRIVATE_INFO", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // Records this screen's label; onStop writes "NONE", so the key names a sport screen only
        // while one is visible.
        ed.putString("active_activity", label);
        ed.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences sp = getSharedPreferences("PRIVATE_INFO", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("active_activity", "NONE");
        ed.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{getResources().getColor(R.color.title_top), getResources().getColor(R.color.title_bottom)});
        // A layout without fake_title gives a null view here, and the exception is only logged.
        try {
            findViewById(R.id.fake_title).setBackground(gd);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        if (mAdView != null) {
            mAdView.resume();
        }
        // initService runs before mApp is read, on every resume.
        initService();
        mApp = (FgcApp) getApplication();
        if (mApp.BasicInfo.weight != null && mApp.BasicInfo.weight > 0) {
            m_weight = mApp.BasicInfo.weight.floatValue();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference holds the tire circumference in mm as a string; "-1" selects the custom
        // entry instead.
        String rawSize = sharedPreferences.getString("pref_tire_size", "2096");
        if (rawSize.equalsIgnoreCase("-1")) {
            rawSize = sharedPreferences.getString("pref_tire_size_custom", "2096");
        }
        // Converts mm to km, e.g. 2096 to 0.002096; a non-numeric string throws
        // NumberFormatException here.
        mWheelCircum = 0.000001 * Double.parseDouble(rawSize);
        // Views are looked up again on each resume, so the runnables always write into the current
        // layout.
        mTime = (TextView) findViewById(R.id.sport_tv_time);
        mGps = (TextView) findViewById(R.id.sport_tv_gps);
        m_gps_ico = (ImageView) findViewById(R.id.sport_ico_gps);
        mDistance = (TextView) findViewById(R.id.sport_tv_distance);
        mSpeed = (TextView) findViewById(R.id.sport_tv_speed);
        mCSpeed = (TextView) findViewById(R.id.sport_tv_cspeed);
        mCadence = (TextView) findViewById(R.id.sport_tv_cadence);
        mCal = (TextView) findViewById(R.id.sport_tv_cal);
        mUnlockLayout = (LinearLayout) findViewById(R.id.sport_layout_unlock);
        mUnLock = (RelativeLayout) findViewById(R.id.sport_unlock);
        mLap = (TextView) findViewById(R.id.sport_tv_lap);
        mLapCount = (TextView) findViewById(R.id.sport_tv_lap_count);
        SeekBar sb = (SeekBar) findViewById(R.id.sport_unlock_btn);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Unlocking needs both a release past 95 and more than 70 of stepwise forward
                // travel; for example a drag 0→10→100 counts only the 90 from the second step.
                if (seekBar.getProgress() > 95 && mLockValue > 70) {
                    mUnlockLayout.setVisibility(View.VISIBLE);
                    mUnLock.setVisibility(View.GONE);
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            mUnlockLayout.setVisibility(View.GONE);
                            mUnLock.setVisibility(View.VISIBLE);
                        }
                    };
                    // Ten seconds after unlocking, the controls hide again and the lock bar
                    // returns.
                    mHandler.postDelayed(task, 10000);
                }
                // Setting 0 from another value also fires onProgressChanged, which resets
                // mLastLockValue to 0 for the next drag.
                seekBar.setProgress(0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mLockValue = 0;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mLastLockValue > 0) {
                    // Backward steps are negative and reduce the total.
                    mLockValue += progress - mLastLockValue;
                }
                mLastLockValue = progress;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Cleared before closeService, so the null checks elsewhere skip the service from here on.
        mService = null;
        closeService();
        // The pre-start poll stops with the screen, however the screen was left. mApp is set
        // once a sport screen has resumed.
        if (mApp != null) cleanPreHandler();
        // The crash handler set in onCreate gives way to the one it wrapped.
        Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
        // Each pause unbinds, and the next onResume calls initService again.
        unbindService(mServiceConn);

    }

    @Override
    public void onBackPressed() {
        // Back is ignored once the sport has started; before that it returns to MainActivity and
        // stops the countdown and poll.
        if (!FgcApp.SportData.Started) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            if (mTimer != null) {
                mTimer.cancel();
            }
            cleanPreHandler();
            finish();
        }
    }

    protected final Runnable mUpdate = new Runnable() {
        public void run() {
            // Skipped while paused, so every figure stays frozen until play.
            if (mService != null && mApp.getSport() != null && !mApp.getSport().Paused) {
                // The count is in seconds, e.g. 3725 shows 01:02:05.
                long timecount = mService.mTimeCount;
                long hours = timecount / 3600;
                long minutes = (timecount % 3600) / 60;
                long seconds = timecount % 60;
                mTime.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                // Service distance is in metres, shown as km with two decimals.
                mDistance.setText(String.format("%.2f", mService.mDistance / 1000f));
                if (timecount > 5 && !adviewed) {
                    advView.showNext();
                    adviewed = true;
                }
                // Rebuilds elapsed hours from the parts, equal to timecount / 3600; 3725 s gives
                // about 1.0347 h.
                float timeHour = (float) hours + ((float) minutes) / 60.0f + ((float) seconds) / 3600.0f;
                // Average speed over the whole session, e.g. 5000 m in 3725 s gives about 4.83
                // km/h.
                float speed = mService.mDistance / (1000f * timeHour); //km/h
                mSpeed.setText(String.format("%.2f", speed));
                // Recomputed from the current average each tick, not summed; 70 kg at 10 km/h uses
                // the higher factor and gives 70 × 10 × 0.016333332 ≈ 11.43.
                if (speed < 7f) {
                    mCal.setText(String.format("%.2f", m_weight * speed * 0.008166667f));
                } else {
                    mCal.setText(String.format("%.2f", m_weight * speed * 0.016333332f));
                }
                // Runs the CSC check on every display tick.
                onUpdate();
            }
        }
    };

    protected final Runnable mError = new Runnable() {
        public void run() {
            if (mService != null)
                SportActivity.this.alert(mService.mErrorMessage);
        }
    };

    protected final Runnable mUpdateGPS = new Runnable() {
        public void run() {
            if (mService != null) {
                if (mService.mGpsUpdated) {
                    mGps.setText(R.string.txt_gps_on);
                    m_gps_ico.setImageResource(R.drawable.gps_on_ico);
                } else {
                    mGps.setText(R.string.txt_gps_off);
                    m_gps_ico.setImageResource(R.drawable.gps_off_ico);
                }
                // Clearing the flag after reading means "on" shows only if the service set it
                // again since the previous run.
                mService.mGpsUpdated = false;
            }
        }
    };

    public void startSport() {
        if (mService != null) {
            mService.startWork();
            FgcApp.SportData.Started = true;
        } else {
            // First try after 1 s, then every second; the task runs on the Timer thread, not the
            // main thread.
            ServiceWaiterTimer = new Timer();
            ServiceWaiterTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (mService != null) {
                        mService.startWork();
                        FgcApp.SportData.Started = true;
                        ServiceWaiterTimer.cancel();
                        ServiceWaiterTimer.purge();
                    }
                }
            }, 1000, 1000);
        }
        // The first lap starts counting now, even while still waiting for the service.
        mLastLap = System.currentTimeMillis();
    }

    /**
     * Hook called by sportPause after the pause start is added; empty here.
     */
    protected void onSportPause() {
        //黙る
    }

    public void sportPause(View view) {
        // Swaps the two buttons; sportPlay reverses this.
        findViewById(R.id.sport_btn_play).setVisibility(View.GONE);
        findViewById(R.id.sport_btn_pause).setVisibility(View.VISIBLE);
        // The pause start time is added to pause_duration and sportPlay subtracts the end time,
        // so it holds minus the total length of the pauses since the last lap.
        mApp.getSport().Paused = true;
        long temp = System.currentTimeMillis();
        mApp.getSport().pause_duration += temp;
        onSportPause();
        String message = "EXTRA_PAUSE_START\t" + temp;
        // Logs the same ms value that went into pause_duration.
        Util.store("" + mApp.getSport().Timestamp, mApp.getSport().TestMode, message);
    }

    /**
     * Hook called by sportPlay after the pause end is subtracted; empty here.
     */
    protected void onSportPlay() {
        //黙る
    }

    public void sportPlay(View view) {
        findViewById(R.id.sport_btn_play).setVisibility(View.VISIBLE);
        findViewById(R.id.sport_btn_pause).setVisibility(View.GONE);
        mApp.getSport().Paused = false;
        long temp = System.currentTimeMillis();
        // Subtracting now from the added start time leaves minus the pause length in ms, e.g.
        // start 1000 and resume 4000 gives -3000, on top of earlier pauses. lap() relies on the
        // negative sign.
        mApp.getSport().pause_duration -= temp;
        onSportPlay();
        String message = "EXTRA_PAUSE_END\t" + temp;
        Util.store("" + mApp.getSport().Timestamp, mApp.getSport().TestMode, message);
    }

    public void lap(View view) {
        // Ignored while paused, so lap never sees pause_duration holding an unfinished, positive
        // start time.
        if (!mApp.getSport().Paused) {
            long temp = System.currentTimeMillis();
            long duration =
                    TimeUnit.MILLISECONDS.toSeconds(temp - mLastLap);
            mLastLap = temp;
            // A negative value means finished pauses since the last lap. Their seconds come off the
            // lap time, and the value is cleared so they count once. For example, 90 s elapsed with
            // a 30 s pause shows 00:01:00.
            if (mApp.getSport().pause_duration < 0) {
                duration -= TimeUnit.MILLISECONDS.toSeconds(mApp.getSport().pause_duration * -1);
                mApp.getSport().pause_duration = 0;
            }
            String message = "EXTRA_LAP\t" + duration;
            Util.store("" + mApp.getSport().Timestamp, mApp.getSport().TestMode, message);
            // Splits the seconds for display, e.g. 3725 becomes 01:02:05.
            int hour = (int) (duration / 3600);
            duration %= 3600;
            int min = (int) (duration / 60);
            int sec = (int) (duration % 60);
            mLap.setText(String.format("%02d:%02d:%02d", hour, min, sec));
            mLapCounter++;
            mLapCount.setText("Lap " + mLapCounter);
        }
    }

    /**
     * Only finishes; SportData.Started is left as it is.
     */
    public void cancel(View view) {
        finish();
    }

    public void end(View view) {
        // Cleared before leaving so the next screen sees no running sport.
        FgcApp.SportData.Started = false;
        // Offline mode and a missing network both return to MainActivity with the same toast; only
        // an online app with a network opens DiaryActivity.
        if (mApp.Offmode) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            alert(getString(R.string.msg_sport_end_offline));
        } else if (isNetworkAvailable()) {
            Intent intent = new Intent(this, DiaryActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            alert(getString(R.string.msg_sport_end_offline));
        }
        finish();
    }

    /**
     * Hides the controls and shows the slide-to-unlock bar.
     */
    public void lock(View view) {
        mUnlockLayout.setVisibility(View.GONE);
        mUnLock.setVisibility(View.VISIBLE);
    }

    /**
     * Levels are the LEVEL_ constants. Other values leave the indicator unchanged.
     */
    public void setLevel(int level) {
        switch (level) {
            case LEVEL_VERY_LIGHT:
                findViewById(R.id.sport_level_signal).setBackground(getResources().getDrawable(R.drawable.level_verylight));
                ((TextView) findViewById(R.id.sport_level_text)).setText(R.string.msg_level_very_light);
                break;
            case LEVEL_LIGHT:
                findViewById(R.id.sport_level_signal).setBackground(getResources().getDrawable(R.drawable.level_light));
                ((TextView) findViewById(R.id.sport_level_text)).setText(R.string.msg_level_light);
                break;
            case LEVEL_MODERATE:
                findViewById(R.id.sport_level_signal).setBackground(getResources().getDrawable(R.drawable.level_moderate));
                ((TextView) findViewById(R.id.sport_level_text)).setText(R.string.msg_level_moderate);
                break;
            case LEVEL_HARD:
                findViewById(R.id.sport_level_signal).setBackground(getResources().getDrawable(R.drawable.level_hard));
                ((TextView) findViewById(R.id.sport_level_text)).setText(R.string.msg_level_hard);
                break;
            case LEVEL_VERY_HARD:
                findViewById(R.id.sport_level_signal).setBackground(getResources().getDrawable(R.drawable.level_veryhard));
                ((TextView) findViewById(R.id.sport_level_text)).setText(R.string.msg_level_very_hard);
                break;
            case LEVEL_MAX:
                findViewById(R.id.sport_level_signal).setBackground(getResources().getDrawable(R.drawable.level_max));
                ((TextView) findViewById(R.id.sport_level_text)).setText(R.string.msg_level_max);
                break;
        }
    }

    /**
     * Short toast; mError uses it to show the service's error message.
     */
    private void alert(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ModuleIdManager.SPORT_SETUP_INTENT_ID:
                // Order matters: the type is stored and logged, the subclass hook runs, the
                // pre-start poll stops, then the sport starts.
                if (resultCode == RESULT_OK) {
                    // The OK result is expected to carry RESULT_SPORT_TYPE in data.
                    mApp.getSport().Type = data.getStringExtra("RESULT_SPORT_TYPE");
                    String message = "TYPE\t" + mApp.getSport().Type;
                    Util.store("" + mApp.getSport().Timestamp, mApp.getSport().TestMode, message);
                    onSportStart();
                    cleanPreHandler();
                    startSport();
                    break;
                } else if (resultCode == RESULT_CANCELED) {
                    Intent i = new Intent(this, MainActivity.class);
                    startActivity(i);
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    cleanPreHandler();
                    finish();
                }
        }
    }


    /**
     * Can be called when no poll runs; the app's pre-start data is still reset.
     */
    protected void cleanPreHandler() {
        if (mPreHandler != null) {
            mPreHandler.cancel();
            mPreHandler = null;
        }
        mApp.resetPreData();
    }

    /**
     * Hook called on a successful setup result before the poll stops and startSport runs; empty
     * here.
     */
    protected void onSportStart() {
        //黙る
    }
}
