package obmetro.tctt.fgc;

import android.app.Service;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

import obmetro.android.Util;

/**
 * Abstract sport service.
 */
public abstract class SportService extends Service implements
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener
{
    /**
     * Shared by every instance. Updates are asked for every 5 s, but the 16 ms fastest interval
     * lets fixes requested by others arrive much more often, so onLocationChanged filters them.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000) // 5 seconds
            .setFastestInterval(16) // 16ms
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * Application pointer.
     */
    protected static FgcApp mApp = null;

    /**
     * Set up Timer
     */
    protected static Timer mSetupHandler = null;

    /**
     * Update Timer.
     */
    protected static Timer mUpdateHandler = null;

    /**
     * If the service is started.
     */
    public static boolean mStarted = false;

    /**
     * Location Client
     */
    private LocationClient mLocationClient;

    /**
     * The last (global) known position.
     */
    private LatLng mLastPosition = null;

    /**
     * Accumulated distance.
     */
    protected float mDistance = 0;

    /**
     * Call back of update.
     */
    private Runnable mUpdateCB = null;

    /**
     * Call back of Error.
     */
    private Runnable mErrorCB = null;

    /**
     * Call back of GPS update.
     */
    private Runnable mGpsCB = null;

    /**
     * Handler for posting events from threads.
     */
    protected Handler mHandler = new Handler();

    /**
     * GPS check delay, in seconds;
     */
    protected int mGpsCheckDelay = 10;

    /**
     * If GPS is update.
     */
    protected boolean mGpsUpdated = false;

    /**
     * Time count, in seconds.
     */
    protected long mTimeCount = 0;

    /**
     * Get time count.
     */
    public long getTimeCount() { return mTimeCount; }

    /**
     * Status Message of subclass.
     */
    protected String mStatMessage = "";

    /**
     * Error Message of subclass.
     */
    protected String mErrorMessage = "";

    /**
     * BTLE handler.
     */
    protected BLEServiceHandler mBTLE = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        /* log service run. */
        mStarted = true;
        // Paired with the false value set in onDestroy.
        Crashlytics.setBool("Sport_Service_Run", true);

        mStatMessage = getString(R.string.msg_stat_default);

        // mApp is static and first set here. The timer tasks and location callbacks dereference
        // it, so none of them may run before onCreate.
        mApp = (FgcApp) getApplication();

        /* create BTLE handler if enabled */
        if (mApp.BTLE_ENABLE)
        {
            // mBTLE stays null when BTLE is disabled. Every CSC helper below checks for that and
            // falls back to false or 0.
            mBTLE = new BLEServiceHandler();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        // The system will not recreate this service after killing it. Tracking resumes only when a
        // client starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        /* stop update handler. */
        if (mUpdateHandler != null)
        {
            // Nulled as well as cancelled, so a later startWork creates a fresh Timer instead of
            // reusing a cancelled one.
            mUpdateHandler.cancel();
            mUpdateHandler = null;
        }

        /* stop setup handler, if startWork never did. */
        if (mSetupHandler != null)
        {
            mSetupHandler.cancel();
            mSetupHandler = null;
        }

        /* stop location services. */
        if (mLocationClient != null)
        {
            if (mLocationClient.isConnected()) { mLocationClient.removeLocationUpdates(this); }
            mLocationClient.disconnect();
        }

        /* log service stop */
        mStarted = false;
        Crashlytics.setBool("Sport_Service_Run", false);

        /* reset sport data. */
        mApp.resetSport();

        /* close BTLE */
        if (mBTLE != null)
        {
            // Runs after the sport data is reset.
            mBTLE.closeAll();
            mBTLE = null;
        }
    }

    /**
     * Set call back of update.
     */
    public void setUpdateCB(Runnable callback)
    {
        mUpdateCB = callback;
    }

    /**
     * Set call back of error.
     */
    public void setErrorCB(Runnable callback)
    {
        mErrorCB = callback;
    }

    /**
     * Set call back of GPS.
     */
    public void setGpsCB(Runnable callback)
    {
        mGpsCB = callback;
    }

    /**
     * On update called every second.
     */
    protected void onUpdate()
    {
        /*
         * Automatically connect BT
         */
        if (getStatusCSC() == BluetoothProfile.STATE_DISCONNECTED &&
                mBTLE != null)
        {
            // Retries the CSC connection on every tick while disconnected. The null check is
            // needed because getStatusCSC also reports disconnected when there is no handler.
            mBTLE.connectCSC();
        }

        if (mUpdateCB != null)
        {
            // onUpdate runs on the Timer thread, so callbacks are posted to mHandler and run on
            // the thread that created the service.
            mHandler.post(mUpdateCB);
        }

        // Counts down once per tick from 10. The first GPS callback fires on tick 12, then every
        // 11 ticks after that.
        if (mGpsCheckDelay < 0)
        {
            mGpsCheckDelay = 10;
            if (mGpsCB != null)
            {
                mHandler.post(mGpsCB);
            }
        }
        mGpsCheckDelay--;
    }

    /**
     * Start Location services.
     */
    public void startLocationServices()
    {
        setUpLocationClientIfNeeded();
        // Connecting is asynchronous. Updates are requested in onConnected, and repeated calls
        // reuse the same client.
        mLocationClient.connect();
    }

    /**
     * Switches from setup to tracking: stops the setup timer, connects location and starts the 1 s
     * update timer.
     */
    public void startWork()
    {
        /* stop setup handler, not needed. */
        if (mSetupHandler != null)
        {
            mSetupHandler.cancel();
            mSetupHandler = null;
        }

        /* start location services. */
        startLocationServices();

        /**
         * Create timer for timer handler task.
         */
        mUpdateHandler = new Timer();
        // Fixed rate catches up after delays, so mTimeCount keeps pace with wall-clock seconds.
        // The first tick comes after 1 s.
        mUpdateHandler.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                // Only a sport that exists, is started and is paused stops the count and onUpdate.
                // With no sport, or a sport not yet started, the count keeps running.
                if (mApp.getSport() == null ||
                    !FgcApp.SportData.Started ||
                    !mApp.getSport().Paused)
                {
                    /* do count. */
                    mTimeCount++;

                    /* call on update. */
                    onUpdate();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Set Up a location client if needed.
     */
    private void setUpLocationClientIfNeeded()
    {
        if (mLocationClient == null)
        {
            // This service is both the connection and the failure listener.
            mLocationClient = new LocationClient(getApplicationContext(), this,
                    this);
        }
    }

    /**
     * Called by Location Services when the request to connect the client
     * finishes successfully. At this point, you can request the current
     * location or start periodic updates
     */
    @Override
    public void onConnected(Bundle bundle)
    {
        mApp.Pre_GPS_Connected = true;
        Crashlytics.setString("Location", "Connected");
        // Updates can only be requested on a connected client, so this is done here and not in
        // startLocationServices.
        mLocationClient.requestLocationUpdates(REQUEST, this);
    }

    /**
     * Called by Location Services if the connection to the location client
     * drops because of an error.
     */
    @Override
    public void onDisconnected()
    {
        mApp.Pre_GPS_Connected = false;
        Crashlytics.setString("Location", "Disconnected");
        mErrorMessage = "Map service disconnected!";
        // mErrorMessage is set before posting because the error callback reads it.
        if (mErrorCB != null) { mHandler.post(mErrorCB); }
    }

    /**
     * Called by Location Services if the attempt to Location Services fails.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        mApp.Pre_GPS_Connected = false;
        Crashlytics.setString("Location", "Connection Failed");
        mErrorMessage = "Map service connection failed : " + connectionResult.getErrorCode();
        if (mErrorCB != null) { mHandler.post(mErrorCB); }
    }

    /**
     * on Location changed
     */
    @Override
    public void onLocationChanged(Location location)
    {
        Crashlytics.setString("Location", "Location Changed");

        /* update dash board data */
        mApp.Pre_Latitude = location.getLatitude();
        mApp.Pre_Longitude = location.getLongitude();

        // The dashboard position above is always updated. Distance and logging happen only for a
        // started, unpaused sport with a nonzero Timestamp.
        if (mApp.getSport() != null &&
            FgcApp.SportData.Started &&
            mApp.getSport().Timestamp != 0 &&
            !mApp.getSport().Paused)
        {
            mGpsUpdated = true;

            /* load position. */
            LatLng newPos = new LatLng(mApp.Pre_Latitude, mApp.Pre_Longitude);

            /* add data to position value list. */
            if (mLastPosition != null)
            {
                // Accepts a fix only if it moved more than 0.00001 degree (about 1.1 m of
                // latitude) and is accurate to 15 m or better. Rejected fixes keep mLastPosition,
                // so the next accepted fix is measured from the last accepted point.
                if ((Math.abs(mLastPosition.latitude - newPos.latitude) > 0.00001 ||
                     Math.abs(mLastPosition.longitude - newPos.longitude) > 0.00001) &&
                    location.getAccuracy() <= 15.0f)
                {
                    float distance = 0;
                    float[] result = new float[1];
                    try
                    {
                        Location.distanceBetween(
                                mLastPosition.latitude,
                                mLastPosition.longitude,
                                newPos.latitude,
                                newPos.longitude,
                                result);
                        // Metres. If the call throws, distance stays 0 but the position still
                        // advances, so that segment is dropped.
                        distance = result[0];
                    }
                    catch (Exception e) { /* nothing to do */ }

                    /* add distance to sport distance. */
                    mDistance += distance;

                    /* update last position. */
                    mLastPosition = newPos;
                }
            }
            else
            {
                // The first fix only sets the starting point and adds no distance.
                mLastPosition = newPos;
            }

            // One tab-separated row per fix: tag, epoch ms, accuracy, speed, latitude, longitude,
            // altitude.
            String data = "MAP" + "\t" + System.currentTimeMillis() + "\t" +
                            location.getAccuracy() + "\t" + location.getSpeed() + "\t" +
                            newPos.latitude + "\t" +
                            newPos.longitude + "\t" +
                            location.getAltitude();

            /* store test data. */
            Util.store(
                    "" + mApp.getSport().Timestamp,
                    mApp.getSport().TestMode,
                    data);
        }
    }

    /**
     * Initialize BT LE
     */
    public boolean initBTLE()
    {
        // Also starts location services, so GPS state is available during setup, before startWork.
        // Returns true when BTLE is disabled.
        startLocationServices();

        boolean ret = true;

        if (mBTLE != null)
        {
            /*
             * Create timer for timer handler task.
             */
            if (mSetupHandler == null)
            {
                // Static and created once. It ticks immediately and then every second until
                // startWork cancels it.
                mSetupHandler = new Timer();
                mSetupHandler.scheduleAtFixedRate(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        /*
                         * Automatically connect BT
                         */
                        if (getStatusCSC() == BluetoothProfile.STATE_DISCONNECTED &&
                                mBTLE != null)
                        {
                            mBTLE.connectCSC();
                        }

                        updateSetupState();
                    }
                }, 0, 1000);
            }

            // Sensor values go into mApp; -1 leaves a value as it is. A wheel or crank miss zeroes
            // only its own value.
            ret = mBTLE.initialize(this, new BLEServiceHandler.BLECallbackHandler()
            {
                @Override
                public void onHeartRateRead(int heartRate)
                {
                    onHRData(heartRate);
                }

                @Override
                public void onCSCRead(int wheel, int crank)
                {
                    if (wheel >= 0) { mApp.Extra_WheelR = wheel; }
                    if (crank >= 0) { mApp.Extra_CrankR = crank; }
                }

                @Override
                public void onCSCWheelMiss()
                {
                    mApp.Extra_WheelR = 0;
                }

                @Override
                public void onCSCCrankMiss()
                {
                    mApp.Extra_CrankR = 0;
                }
            });
        }

        return ret;
    }

    /**
     * Set CSC device.
     */
    public boolean setCSCDevice(String address)
    {
        // false when BTLE is disabled.
        return (mBTLE == null ? false : mBTLE.setCSCDevice(address));
    }

    /**
     * connect CSC device.
     */
    public boolean connectCSCDevice()
    {
        return (mBTLE == null ? false : mBTLE.connectCSC());
    }

    /**
     * Disconnect CSC device.
     */
    public void dcCSCDevice()
    {
        if (mBTLE != null) { mBTLE.dcCycleSpeedCadence(); }
    }

    /**
     * Get CSC Status. See {@link BLEServiceHandler#getCSCState()}
     */
    public int getStatusCSC()
    {
        return (mBTLE != null) ? mBTLE.getCSCState() : BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * VIRTUAL METHOD
     */
    protected void onHRData(int heartRate)
    {

    }

    /**
     * VIRTUAL METHOD
     */
    protected void updateSetupState()
    {

    }
}
