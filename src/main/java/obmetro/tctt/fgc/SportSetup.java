/*
 * Activity where the user picks a sport type, its sub type and a cycling speed and cadence (CSC)
 * sensor before a sport starts, while it shows live sensor and GPS status. It reads a Messenger
 * from the starting intent and sends it connect and disconnect requests, with its own Messenger as
 * replyTo; replies reach a handler that acts on no code. A one-second timer posts onUpdate to the
 * main thread, which reads connection state, wheel and crank values and position from the shared
 * FgcApp fields. Start returns the chosen sub type value with RESULT_OK, while back, or choosing
 * to add a device, ends with RESULT_CANCELED.
 */
package obmetro.tctt.fgc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import obmetro.android.ObmetroBaseActivity;

/**
 * Sport setup window.
 */
public class SportSetup extends ObmetroBaseActivity
{
    /**
     * Message to and from service
     */
    public static final int MSG_SET_HR_DEVICE = 1000;
    /**
     * These codes travel in Message.arg1; only the two CSC codes are sent from this class.
     */
    public static final int MSG_DC_HR_DEVICE = 1100;
    public static final int MSG_SET_CSC_DEVICE = 2000;
    public static final int MSG_DC_CSC_DEVICE = 2100;

    /**
     * For passing regular send in service, settings to this window.
     */
    public static final String MESSENGER = "MESSENGER";

    /**
     * For returning sport type
     */
    public static final String RESULT_SPORT_TYPE = "RESULT_SPORT_TYPE";

    /**
     * Class name
     */
    private static final String TAG = SportSetup.class.getSimpleName();

    /**
     * Application pointer.
     */
    protected static FgcApp mApp = null;

    /**
     * Handler of incoming messages from clients.
     */
    protected static Handler mServiceHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only a default case exists, so every reply sent back to this activity is ignored.
            switch(msg.arg1)
            {
                default:
                    break;
            }
        }
    };

    /**
     * Value get from messenger
     */
    protected static Messenger mSender = null;

    /**
     * Sent to service as the sender.
     */
    protected static Messenger mReceiver = new Messenger(mServiceHandler);

    /**
     * Status texts.
     */
    private static TextView mCscText, mGpsText;

    /**
     * Spinners
     */
    private Spinner mSportTypeSpinner, mCscSpinner;

    /**
     * Sport sub type spinner.
     */
    protected Spinner mSportSubTypeSpinner;

    /**
     * Update timer.
     */
    private Timer mUpdateHandler = null;

    /**
     * Data for passing.
     */
    protected String[] mSubTypeData = null;

    /**
     * Wheel circumference, in km.
     */
    private double mWheelCircum;

    /**
     * List of paired Devices.
     */
    private List<String> mCscDevices = new ArrayList<String>();

    /**
     * Handler for posting events from threads.
     */
    Handler mHandler = new Handler();

    /**
     * Update recall.
     */
    protected final Runnable mOnUpdate = new Runnable() {
        @Override public void run()
        {
            onUpdate();
        }
    };

    /**
     * Sensor devices spinner item listener.
     */
    private AdapterView.OnItemSelectedListener mSCSItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v,
                                   int position, long id)
        {
            // Spinner slots line up with mCscDevices: slot 0 is the prompt, the last slot is "add
            // device", and the slots between hold addresses; with two saved devices the list has
            // size 4, slot 3 opens device settings and slots 1 and 2 send addresses.
            if (position == mCscDevices.size() - 1)
            {
                // Setup closes itself with RESULT_CANCELED after opening device settings, so the
                // caller has to reopen setup to pick a newly added sensor.
                Intent intent = new Intent(SportSetup.this, DeviceSettingActivity.class);
                startActivity(intent);
                Intent result = new Intent();
                setResult(RESULT_CANCELED, result);
                finish();
            }
            else if (position == 0) {
                //stop csc
                mCscText.setText(R.string.txt_stat_disc);
                // The disconnected text is set at once, and the next onUpdate tick then shows
                // whatever state the service reports in Pre_CSC_Stat.
                Message msg = Message.obtain();
                msg.arg1 = MSG_DC_CSC_DEVICE;
                msg.replyTo = mReceiver;
                try
                {
                    // mSender comes from the MESSENGER intent extra, so the starting intent must
                    // supply it before any sensor choice is made.
                    mSender.send(msg);
                }
                catch (RemoteException e)
                {
                    Log.w(TAG, "Exception sending message", e);
                }
            }
            else if (position > 0 && position < mCscDevices.size())
            {
                // connect to device
                Message msg = Message.obtain();
                msg.arg1 = MSG_SET_CSC_DEVICE;
                // The selected slot's paired address is the payload the service uses to choose the
                // CSC device.
                msg.obj = mCscDevices.get(position);
                msg.replyTo = mReceiver;
                try
                {
                    mSender.send(msg);
                }
                catch (RemoteException e)
                {
                    Log.w(TAG, "Exception sending message", e);
                }
            }
            else if (position > mCscDevices.size()) {
                // does nothing
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Sport type spinner item listener.
     */
    private AdapterView.OnItemSelectedListener mSportTypeItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v,
                                   int position, long id)
        {
            /* setup sensors selector */
            if (position == 0)
            {
                // Sensors are offered only for the first sport type; for any other type, moving
                // the CSC spinner back to slot 0 fires its listener, which sends the disconnect
                // request.
                findViewById(R.id.sport_scs_pack).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.sport_scs_pack).setVisibility(View.GONE);
                // clear scs selection :)
                mCscSpinner.setSelection(0);
            }

            /* get sub type name */
            String[] ref = getResources().getStringArray(R.array.msg_sport_type_value);
            // Resource names are built from the type value, so a value of cycling looks up
            // entries_sport_type_cycling for names and entryvalues_sport_type_cycling for values,
            // and each type value needs both arrays.
            int entriesId = getResources().getIdentifier(
                    "entries_sport_type_" + ref[position], "array", getPackageName());
            final String[] target = getResources().getStringArray(entriesId);
            /* get sub type data */
            int entryValuesId = getResources().getIdentifier(
                    "entryvalues_sport_type_" + ref[position], "array", getPackageName());
            // Kept parallel to the displayed names because start indexes it by the sub type
            // spinner position, so both arrays need the same length and order.
            mSubTypeData = getResources().getStringArray(entryValuesId);

            /* set up sport sub type */
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    SportSetup.this, android.R.layout.simple_spinner_item,
                    target);
            spinnerArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            mSportSubTypeSpinner.setAdapter(spinnerArrayAdapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_setup);

        mApp = (FgcApp) getApplication();

        /* load sender. */
        mSender = getIntent().getParcelableExtra(MESSENGER);

        // onCreateImpl runs here only when the instance is exactly SportSetup, which leaves view
        // setup and the update timer to subclasses.
        if (getClass() == SportSetup.class)
        {
            onCreateImpl();
        }
    }

    protected void onCreateImpl()
    {
        /* sport type */
        mSportTypeSpinner = (Spinner) findViewById(R.id.sport_sel_type);
        mSportTypeSpinner.setOnItemSelectedListener(mSportTypeItemSelectedListener);

        /* sport sub type */
        mSportSubTypeSpinner = (Spinner) findViewById(R.id.sport_sel_subtype);

        /* SCS */
        mCscText = (TextView) findViewById(R.id.sport_stat_scs);
        mCscSpinner = (Spinner) findViewById(R.id.sport_sel_scs);
        mCscSpinner.setOnItemSelectedListener(mSCSItemSelectedListener);

        /* GPS */
        mGpsText = (TextView) findViewById(R.id.sport_stat_gps);

        /* load shared preference. */
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        /**
         * Create timer for timer handler task.
         */
        mUpdateHandler = new Timer();
        // No initial delay and a one-second period; posting through mHandler keeps every view
        // update on the main thread.
        mUpdateHandler.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                mHandler.post(mOnUpdate);
            }
        }, 0, 1000);

        /* load device cycle circumference. */
        String value = sp.getString("pref_tire_size", "2096");

        /* use custom value. */
        if (value.equalsIgnoreCase("-1"))
        {
            // A stored "-1" selects the custom size; either value is in millimetres and is turned
            // into kilometres next, so 2096 mm gives 0.002096 km.
            value = sp.getString("pref_tire_size_custom", "2096");
        }

        /* convert this value from mm to Km. */
        mWheelCircum = Double.parseDouble(value) * 0.000001;

        /* load CSC list */
        Set<String> bleDevices = sp.getStringSet("pdev_csc_list", null);
        // mCscDevices and temp are filled in step, a null placeholder beside the prompt and
        // another beside "add device", so spinner slot i always maps to mCscDevices.get(i).
        if (bleDevices != null && mCscDevices.size() != bleDevices.size())
        {
            mCscDevices.clear();
            mCscDevices.add(null);
            mCscDevices.addAll(bleDevices);
            List<String> temp = new ArrayList<String>();
            temp.add(getString(R.string.txt_csc_select));
            for (String address : bleDevices){
                // Display names are stored in preferences under each address as the key, falling
                // back to the no-name text.
                String name = sp.getString(address,
                        getResources().getString(R.string.txt_no_name));
                temp.add(name);
            }
            mCscDevices.add(null); //reserve for add device
            temp.add(getString(R.string.txt_device_select_add));
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item,
                    temp.toArray(new String[temp.size()]));
            spinnerArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            mCscSpinner.setAdapter(spinnerArrayAdapter);
        }
        else
        {
            // With no saved sensors the list holds only the prompt and "add device", so slot 1
            // opens device settings.
            mCscDevices.clear();
            mCscDevices.add(null);
            List<String> temp = new ArrayList<String>();
            temp.add(getString(R.string.txt_csc_select));
            mCscDevices.add(null); //reserve for add device
            temp.add(getString(R.string.txt_device_select_add));
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item,
                    temp.toArray(new String[temp.size()]));
            spinnerArrayAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            mCscSpinner.setAdapter(spinnerArrayAdapter);
        }

        /* extract sport sub type data for later use. */
        mSubTypeData = getResources().getStringArray(R.array.entryvalues_sport_type_cycling);

        /* check gps. */
        final LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            // The status text is only hidden, so onUpdate keeps writing to it every second.
            findViewById(R.id.sport_disabled_gps).setVisibility(View.VISIBLE);
            mGpsText.setVisibility(View.GONE);
        }

        /* check bluetooth */
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The sensor controls are hidden while Bluetooth is off, or when there is none.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())
        {
            // The sensor controls are hidden while Bluetooth is off or absent.
            findViewById(R.id.sport_disabled_scs).setVisibility(View.VISIBLE);
            mCscSpinner.setVisibility(View.GONE);
            mCscText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back sends RESULT_CANCELED with an intent that carries no extras, so the caller gets no
        // sport type.
        Intent result = new Intent();
        setResult(RESULT_CANCELED, result);
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Crashlytics.setString("ACTIVITY", TAG);
    }

    @Override
    protected void onDestroy()
    {
        // The timer exists only if onCreateImpl ran, so onCreateImpl has to run before the
        // activity is destroyed.
        mUpdateHandler.cancel();
        mUpdateHandler.purge();
        mUpdateHandler = null;

        super.onDestroy();
    }

    public void start(View view)
    {
        Intent result = new Intent();
        // Returns the value from mSubTypeData, not the displayed name, at the sub type spinner's
        // selected position.
        result.putExtra(RESULT_SPORT_TYPE,
                mSubTypeData[mSportSubTypeSpinner.getSelectedItemPosition()]);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Update display.
     */
    protected void onUpdate()
    {
        /* CSC. */
        switch (mApp.Pre_CSC_Stat)
        {
            // Other values leave the text unchanged.
            case BluetoothProfile.STATE_DISCONNECTED:
                mCscText.setText(R.string.txt_stat_disc);
                break;
            case BluetoothProfile.STATE_CONNECTING:
                mCscText.setText(R.string.txt_stat_cont);
                break;
            case BluetoothProfile.STATE_CONNECTED:
                if (mApp != null)
                {
                    // With the default 0.002096 km and an Extra_WheelR of 200, this gives 0.002096
                    // × 200 × 60 = 25.152, shown as 25.15 km/h, so Extra_WheelR is read as
                    // revolutions per minute.
                    double speed = mWheelCircum * mApp.Extra_WheelR * 60;
                    mCscText.setText(
                            getResources().getString(R.string.txt_stat_con) + "\n" +
                                    getResources().getString(R.string.txt_cadence) + ": " +
                                    mApp.Extra_CrankR + " rpm " +
                                    getResources().getString(R.string.txt_speed) + ": " +
                                    String.format("%.2f", speed) + " " +
                                    getResources().getString(R.string.txt_unit_kph));
                    break;
                }
                mCscText.setText(R.string.txt_stat_con);
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                mCscText.setText(R.string.txt_stat_disct);
                break;
        }
        // The flag and coordinates are written by the sport service's location callbacks, and this
        // screen only reads them once per tick.
        if (mApp.Pre_GPS_Connected)
        {
            // Coordinates are shown to two decimal places, so this is a coarse position check, not
            // an exact fix.
            mGpsText.setText("GPS " +
                    getResources().getString(R.string.txt_stat_con) + "\n" +
                    getResources().getString(R.string.txt_latitude) + ": " +
                    String.format("%.2f", mApp.Pre_Latitude) + " " +
                    getResources().getString(R.string.txt_longitude) + ": " +
                    String.format("%.2f", mApp.Pre_Longitude));
        }
        else
        {
            mGpsText.setText("GPS " + getResources().getString(R.string.txt_stat_disc));
        }
    }
}
