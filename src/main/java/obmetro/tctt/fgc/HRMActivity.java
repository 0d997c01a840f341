/*
 * Runs a heart-rate session: the activity binds to HRMService and starts a device-setup screen the
 * first time the service connects. While setup runs, mSetupHandler receives the device choices and
 * starts a one-second timer that copies sensor states into the app. HRMService receives BLE
 * heart-rate data and stores it either in the app's Pre_HR field, while the setup timer exists, or
 * in the HRMSport session. The activity's onUpdate refreshes the views and, on every tenth tick,
 * logs a data line, folds the rate into the average and maps it to an effort level.
 */
package obmetro.tctt.fgc;

import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import obmetro.android.Util;

public class HRMActivity extends SportActivity {
    private final static String TAG = HRMActivity.class.getSimpleName();
    /**
     * Static so that the static setup handler can reach the service; it is set on connect and
     * cleared on disconnect or closeService.
     */
    private static HRMService mHRMService = null;

    private TextView m_HR_View;
    private TextView m_AVG_HR_View;
    private TextView m_MIN_HR_View;
    private TextView m_MAX_HR_View;
    private ImageView m_hrm_ico;
    private TextView  mHRM;

    public HRMActivity() {
        label = TAG;

        // Created in the constructor so the inherited binding code has it before initService
        // binds.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected( ComponentName className, IBinder binder )
            {
                final SportActivity activity = HRMActivity.this;

                HRMService.TempBinder tempBinder = (HRMService.TempBinder)binder;

                mService = tempBinder.getService();
                mService.setUpdateCB(mUpdate);
                mService.setErrorCB(mError);
                mService.setGpsCB(mUpdateGPS);
                mHRMService = (HRMService)mService;

                // If BLE cannot be set up, the screen closes, because nothing can be measured.
                if (!mHRMService.initBTLE()) {
                    Crashlytics.log( Log.ERROR, TAG, "Unable to initialize Bluetooth" );
                    finish();
                    return;
                }

                // Select Devices
                if (!mInitiated) {
                    // The Messenger lets the setup screen send device choices back to
                    // mSetupHandler; mInitiated keeps a later reconnect from opening setup again.
                    Intent intent = new Intent( activity, SportSetupHRM.class );
                    intent.putExtra("MESSENGER", new Messenger(mSetupHandler));
                    startActivityForResult(intent, ModuleIdManager.SPORT_SETUP_INTENT_ID);

                    mInitiated = true;
                }
            }

            @Override
            public void onServiceDisconnected( ComponentName className )
            {
                mHRMService = null;
                mService = null;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrm);
        mHRM = (TextView)findViewById(R.id.hrm_tv_hrm);

        // Reload Advs
        advView = (ViewFlipper) findViewById(R.id.fake_title_container);
        // The flipper animates the title banner; an ad request is loaded into the AdView on each
        // create.
        advView.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.advertise_in));
        advView.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.advertise_out));
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recorded on every resume so that a crash report shows this screen and the current app
        // state.
        Crashlytics.setString("ACTIVITY", TAG);
        mApp.stateDump();

        m_hrm_ico = (ImageView)findViewById(R.id.hrm_ico_hrm);

        m_HR_View     = (TextView)findViewById(R.id.hrm_tv_hr);
        m_AVG_HR_View = (TextView)findViewById(R.id.hrm_tv_avg_hr);
        m_MIN_HR_View = (TextView)findViewById(R.id.hrm_tv_min_hr);
        m_MAX_HR_View = (TextView)findViewById(R.id.hrm_tv_max_hr);

        // getHRM() here also makes sure the session is an HRMSport, creating one if none exists.
        m_HR_View.setText("" + mApp.getHRM().getHr());
        m_AVG_HR_View.setText("" + mApp.getHRM().getAvgHr());
        // Shows 0 rather than the 10000 placeholder before any rate is known.
        m_MIN_HR_View.setText("0");
        m_MAX_HR_View.setText("" + mApp.getHRM().getMaxHr());
    }

    /**
     * Returns early while the service is unbound, since the views depend on its state.
     */
    protected void onUpdate() {
        super.onUpdate();
        if (mService == null || mHRMService == null) return;
        m_AVG_HR_View.setText("" + mApp.getHRM().getAvgHr());
        m_MAX_HR_View.setText("" + mApp.getHRM().getMaxHr());
        // Only a real reading lowers the minimum below the 10000 placeholder.
        if (mApp.getHRM().getMinHr() < 1000) {
            m_MIN_HR_View.setText("" + mApp.getHRM().getMinHr());
        } else {
            m_MIN_HR_View.setText("0");
        }

        // The statistics, log and level run on one tick in ten, so the average is weighted per
        // logged sample, not per BLE packet.
        if (mService.getTimeCount() % 10 == 0) {
            // Nothing is logged until a session has started and has a timestamp to key its file.
            if (mApp.getSport() == null || !mApp.getSport().Started || (mApp.getSport().Timestamp == 0)) return;

            Integer hr = mApp.getHRM().getHr();
            int     stat = mHRMService.getStatusHR();

            // getHr() turns a missing rate into 0, so this block always runs.
            if (hr != null) {
                // Only rates taken while connected and not below 10 count toward the average and
                // are stored.
                if (stat == BluetoothProfile.STATE_CONNECTED && mApp.getHRM().getHr() >= 10) {
                    mApp.getHRM().updateStat();
                    // Tab-separated line: tag, current time in milliseconds, rate; it is stored
                    // under the session timestamp and mode.
                    String message = "DATA" + "\t" + System.currentTimeMillis() + "\t" + hr;
                    Util.store( "" + mApp.getSport().Timestamp, mApp.getSport().TestMode, message );
                    m_HR_View.setText("" + mApp.getHRM().getHr());
                } else {
                    m_HR_View.setText("--");
                }

                // With a known age the maximum is 208 - 0.7 * age, for example 180 at age 40.
                float maxHR = 195.4f;
                if ( mApp.age != null ) {
                    maxHR = 208 - mApp.age*0.7f;
                }

                // Heart rate as a percent of the maximum, fed into a quadratic that is mapped to
                // levels 0-5. For example, age 30 gives a maximum of 187, and a rate of 150 gives
                // about 80.2%, a level of about 3.98, and so setLevel(LEVEL_MODERATE). This also
                // runs when the monitor is not connected, using the last held rate; a rate of 0
                // gives 0.98, and so LEVEL_VERY_LIGHT.
                float exHR = (hr* 100.0f) / maxHR;
                float level = 0.0005f * exHR * exHR - 0.0027f * exHR + 0.9848f;

                if (level < 2) {
                    setLevel(LEVEL_VERY_LIGHT);
                } else if (level < 3) {
                    setLevel(LEVEL_LIGHT);
                } else if (level < 4) {
                    setLevel(LEVEL_MODERATE);
                } else if (level < 5) {
                    setLevel(LEVEL_HARD);
                } else if (level < 6) {
                    setLevel(LEVEL_VERY_HARD);
                } else {
                    setLevel(LEVEL_MAX);
                }
            }

            // Updates the label and icon; other state values leave them unchanged.
            switch (stat) {
            case BluetoothProfile.STATE_CONNECTING:
                mHRM.setText(R.string.txt_stat_cont);
                m_hrm_ico.setImageResource(R.drawable.hrm_off_ico);
                break;
            case BluetoothProfile.STATE_CONNECTED:
                mHRM.setText(R.string.txt_stat_con);
                m_hrm_ico.setImageResource(R.drawable.hrm_on_ico);
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
            case BluetoothProfile.STATE_DISCONNECTING:
                mHRM.setText(R.string.txt_stat_disc);
                m_hrm_ico.setImageResource(R.drawable.hrm_off_ico);
                break;
            }
        }
    }

    /**
     * Makes sure the current session is an HRMSport, replacing any other type, before the base
     * start runs.
     */
    public void startSport() {
        mApp.getHRM();
        super.startSport();
    }

    /**
     * Started as well as bound, so the service keeps running when the activity unbinds.
     */
    protected void startService() {
        Intent intent = new Intent(this, HRMService.class);
        startService(intent);
    }

    protected void initService() {
        Intent intent = new Intent(this, HRMService.class);
        bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears the static reference so the setup handler no longer reaches a stopped service.
     */
    protected void closeService() {
        Intent intent = new Intent(this, HRMService.class);
        stopService(intent);
        mHRMService = null;
    }

    /**
     * Returns to MainActivity and closes this screen.
     */
    public void cancel(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onSportStart() {
        // Carries the last rate read during setup into the new session. setHr and updateStat both
        // ignore rates below 10, so a Pre_HR of 0 leaves the statistics empty.
        mApp.getHRM().setHr(mApp.Pre_HR);
        mApp.getHRM().updateStat();
    }

    /**
     * Static so the system can create it, and it reaches the app only through the base class's
     * mApp.
     */
    public static class HRMService extends SportService {
        final IBinder mBinder = new TempBinder();

        @Override
        public void onCreate() {
            super.onCreate();
            // Text shown in the foreground notice built in startWork.
            mStatMessage = getString(R.string.msg_stat_hrm);
        }

        public IBinder onBind(Intent intent) {
            return mBinder;
        }

        @Override
        public boolean onUnbind(Intent intent) {
            return super.onUnbind(intent);
        }

        @Override
        public void startWork() {
            Intent notificationIntent = new Intent( this, HRMActivity.class );
            notificationIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP );
            // Tapping the notice reopens the existing HRMActivity instead of stacking a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, notificationIntent, 0 );
            Notification note = new Notification.Builder( this )
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.msg_stat_title))
                    .setContentText(mStatMessage)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent( pendingIntent ).build();
            // FLAG_NO_CLEAR stops the notice from being swiped away while the service runs.
            note.flags |= Notification.FLAG_NO_CLEAR;
            // A foreground service is less likely to be stopped by the system during a long
            // session; the base work starts only after the notice is up.
            startForeground(ModuleIdManager.SPORT_SERVICE_ID, note);

            super.startWork();
        }

        @Override
        protected void onUpdate() {
            if (getStatusHR() == BluetoothProfile.STATE_DISCONNECTED && mBTLE != null) {
                // The link is closed, so a reconnect is tried on every tick until the state
                // changes.
                mBTLE.connectHR();
            }
            super.onUpdate();
        }

        @Override
        protected void updateSetupState() {
            // During setup the service retries the heart-rate link on each call, as onUpdate does
            // during a session.
            if (getStatusHR() == BluetoothProfile.STATE_DISCONNECTED && mBTLE != null) {
                mBTLE.connectHR();
            }
        }

        /**
         * These delegate straight to mBTLE, so they must only be called after initBTLE has
         * succeeded.
         */
        public boolean setHRDevice(String address) {
            return mBTLE.setHRDevice(address);
        }

        public boolean connectHRDevice() {
            return mBTLE.connectHR();
        }

        public void dcHRDevice() {
            mBTLE.dcHeartRate();
        }

        public int getStatusHR() {
            // Reports disconnected when BLE is not set up, and onUpdate and updateSetupState then
            // try to reconnect only if mBTLE exists.
            return mBTLE != null ? mBTLE.getHRState() : BluetoothProfile.STATE_DISCONNECTED;
        }

        @Override
        protected void onHRData(int hr) {
            // Readings that arrive while paused are dropped, not buffered.
            if (mApp.getSport().Paused) return;

            // mPreHandler exists only while setup runs, so readings go to Pre_HR until it is
            // cleared and to the session after that.
            if (mPreHandler == null) {
                mApp.getHRM().setHr(hr);
            } else {
                mApp.Pre_HR = hr;
            }
        }

        public class TempBinder extends Binder {
            /**
             * Gives a caller in the same process direct access to this service object.
             */
            public HRMService getService() {
                return HRMService.this;
            }
        }
    }

    /**
     * Static, so it outlives any one activity instance and works through the static service
     * fields.
     */
    protected static Handler mSetupHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Keeps the first reply Messenger so that later replies go back to the setup screen.
            if (rSportSetupMessenger == null && msg.replyTo != null) {
                rSportSetupMessenger = msg.replyTo;
            }

            // Created once, on the first setup message; the timer thread copies both device states
            // into the app every second, starting at once.
            if (mPreHandler == null) {
                mPreHandler        = new Timer();
                TimerTask ttask = new TimerTask() {
                    public void run() {
                        if (mService != null) {
                            mApp.Pre_CSC_Stat = mService.getStatusCSC();
                            mApp.Pre_HR_Stat  = mHRMService.getStatusHR();
                        }
                    }
                };
                mPreHandler.scheduleAtFixedRate( ttask , 0, 1000 );
            }

            // The set codes carry the device address in obj; the dc codes disconnect.
            switch (msg.arg1) {
            case SportSetup.MSG_SET_HR_DEVICE: // heart rate device selected
                mHRMService.setHRDevice( (String)msg.obj );
                break;
            case SportSetup.MSG_DC_HR_DEVICE: // heart rate device deselected
                mHRMService.dcHRDevice();
                break;
            case SportSetup.MSG_SET_CSC_DEVICE: // cadence/speed device selected
                mService.setCSCDevice( (String)msg.obj );
                break;
            case SportSetup.MSG_DC_CSC_DEVICE: // cadence/speed device deselected
                mService.dcCSCDevice();
                break;
            }

        }
    };
}
