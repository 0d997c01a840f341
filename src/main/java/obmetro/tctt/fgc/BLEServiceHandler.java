/*
 * Connects to one heart rate sensor and one cycling speed and cadence sensor over Bluetooth Low
 * Energy and reports their readings to a BLECallbackHandler. Heart rate arrives as beats, speed
 * and cadence as revolutions per minute. initialize must run first to obtain the adapter and store
 * the callback; setHRDevice and setCSCDevice then open GATT connections that share one
 * BluetoothGattCallback. Once a link is up, services are discovered, notifications are enabled on
 * the measurement characteristics, and every notification goes through processCharacteristic.
 * Speed and cadence keep their previous counts and event times in static fields, and a timer
 * started with the CSC device reports a miss for any value not refreshed in the last period.
 */
package obmetro.tctt.fgc;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import obmetro.android.ObmetroGattAttributes;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEServiceHandler {
	private final static String TAG = BLEServiceHandler.class.getSimpleName();

    public static final UUID UUID_HEART_RATE_MEASUREMENT = UUID.fromString(ObmetroGattAttributes.HEART_RATE_MEASUREMENT);
    public static final UUID UUID_CSC_MEASUREMENT = UUID.fromString(ObmetroGattAttributes.CSC_MEASUREMENT);
	    
    /**
     * Methods run on the thread that delivers the event: the Bluetooth callback thread for
     * readings and the Timer thread for misses.
     */
    public static abstract class BLECallbackHandler {
    	public abstract void onHeartRateRead(final int heartrate);
    	public abstract void onCSCWheelMiss();
    	public abstract void onCSCCrankMiss();
    	// -1 for a value the packet gives nothing new for.
    	public abstract void onCSCRead(int wheelRev, int crankRev);
    }
    
	private Context mContext = null;

    private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BLECallbackHandler mCallBack = null;
	
	private BluetoothGatt mHRGatt = null;
    private BluetoothGatt mCSCGatt = null;
    
    /**
     * Keyed by device address; an entry is removed when its connection is closed.
     */
    private Map<String, BluetoothGatt> mGattMap = new HashMap<String, BluetoothGatt>();
    
    private Timer mCscInputCheckService = null;
    
    /**
     * Serves twice: as the number of stalled packets tolerated before a value is reported as 0,
     * and as the base of the timer period (10 × 200 ms = 2 s).
     */
    private final static int mMaxTimeDifference = 10;
    
    // Crank cadence management
    private static int mCrankOffset = 0;
    /**
     * Event time of the last crank reading, in 1/1024 s ticks of a 16-bit counter. 0 means no
     * earlier reading, so the first packet only seeds the state. The crank and wheel fields are
     * static, so all instances share them and they keep their values across close and reconnect.
     */
    private static int mCrankLast = 0;
    private static int mCrankErrCount = 0; // number of continuing communication error
    
    // Wheel speed management
    private static int mWheelOffset = 0;
    private static int mWheelLast = 0;
    private static int mWheelErrCount = 0;// number of continuing communication error
    
    /**
     * volatile because the Bluetooth callback thread sets these flags while the timer thread reads
     * and clears them.
     */
    private static volatile boolean mWheelUpdated = false;
    private static volatile boolean mCrankUpdated = false;

	/**
	 * Any earlier heart rate connection is closed first, so at most one exists. Returns true once
	 * the connection attempt has started, not when the link is up.
	 */
	public boolean setHRDevice(String address) {
		// mBluetoothAdapter or address unspecified.
		if (mBluetoothAdapter == null) {
			Crashlytics.log(Log.WARN, TAG+":setHRDevice", "BluetoothAdapter not initialized");
			return false;
		}
		if (address == null) {
			Crashlytics.log(Log.WARN, TAG+":setHRDevice", "Unspecified address");
			return false;
		}

		if (mHRGatt != null)
			closeHeartRate();

		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Crashlytics.log(Log.WARN, TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the autoConnect
		// parameter to false.
        mHRGatt = device.connectGatt(mContext, false, mGattCallback);
        Crashlytics.log(Log.DEBUG, TAG, "Trying to create a new HR connection.");

        mGattMap.put(address, mHRGatt);
        return true;
	}
	
	public boolean connectHR() {
		if (mHRGatt == null) return false;
		
		return mHRGatt.connect();
	}
	
	public boolean setCSCDevice(String address) {
		// mBluetoothAdapter or address unspecified.
		if (mBluetoothAdapter == null) {
			Crashlytics.log(Log.WARN, TAG+":setCSCDevice", "BluetoothAdapter not initialized");
			return false;
		}
		if (address == null) {
			Crashlytics.log(Log.WARN, TAG+":setCSCDevice", "Unspecified address");
			return false;
		}

		if (mCSCGatt != null)
			closeCycleSpeedCadence();

		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Crashlytics.log(Log.WARN, TAG, "Device not found.  Unable to connect.");
			return false;
		}
		// We want to directly connect to the device, so we are setting the autoConnect
		// parameter to false.
        mCSCGatt = device.connectGatt(mContext, false, mGattCallback);
        Crashlytics.log(Log.DEBUG, TAG, "Trying to create a new SCS connection.");

        mGattMap.put(address, mCSCGatt);
        
        // Replacing a CSC device goes through closeCycleSpeedCadence above, which cancels the
        // timer, so a fresh timer is started here.
        if (mCscInputCheckService == null) {
        	mCscInputCheckService = new Timer();
        	// The initial delay is 0, so the first check runs at once and then every 2 s.
        	mCscInputCheckService.scheduleAtFixedRate(new TimerTask() {
    			@Override
    			public void run() {
    				// check if CSC data is updated
    				// miss and report it if not.
    				// otherwise reset the flag
    				if (!mWheelUpdated)
    					mCallBack.onCSCWheelMiss();
    				mWheelUpdated = false;
    				
    				if (!mCrankUpdated)
    					mCallBack.onCSCCrankMiss();
    				mCrankUpdated = false;
    				
    			}
        	}, 0, mMaxTimeDifference*200); // every 2s
        }

		return true;
	}
	
	public boolean connectCSC() {
		if (mCSCGatt == null) return false;
		
		return mCSCGatt.connect();
	}
	
	public boolean connectAll() {
		// The non-short-circuit & attempts the CSC connection even when the heart rate one fails;
		// the result is true only if both succeed.
		return connectHR() & connectCSC();
	}
	
	/**
	 * disconnect keeps the BluetoothGatt, so connectHR can reconnect it later; only closeHeartRate
	 * releases it.
	 */
	public void dcHeartRate() {
		if (mBluetoothAdapter == null || mHRGatt == null) {
			return;
		}
		mHRGatt.disconnect();
	}
	
	public void dcCycleSpeedCadence() {
		if (mBluetoothAdapter == null || mCSCGatt == null) {
			return;
		}
		mCSCGatt.disconnect();
	}
	
	public void disconnectAll() {
		dcHeartRate();
		dcCycleSpeedCadence();
	}
	
	public void closeHeartRate() {
		if (mHRGatt != null){
			mGattMap.remove(mHRGatt.getDevice().getAddress());
			mHRGatt.close();
			mHRGatt = null;
		}
	}
	
	public void closeCycleSpeedCadence() {
		if (mCSCGatt != null){
			mGattMap.remove(mCSCGatt.getDevice().getAddress());
			mCSCGatt.close();
			mCSCGatt = null;
		}
		if (mCscInputCheckService != null) {
			mCscInputCheckService.cancel();
			mCscInputCheckService = null;
		}
	}
	
	public void closeAll() {
		closeHeartRate();
		closeCycleSpeedCadence();
	}
	
	public int getHRState() {
		if (mHRGatt == null)
			return BluetoothProfile.STATE_DISCONNECTED;
		return mBluetoothManager.getConnectionState(mHRGatt.getDevice(), BluetoothProfile.GATT_SERVER);
	}
	
	public int getCSCState() {
		if (mCSCGatt == null)
			return BluetoothProfile.STATE_DISCONNECTED;
		
		return mBluetoothManager.getConnectionState(mCSCGatt.getDevice(), BluetoothProfile.GATT_SERVER);
	}
	
	/**
	 * Can be called again: the BluetoothManager is fetched only once, but the context, callback
	 * and adapter are replaced on each call. setHRDevice and setCSCDevice refuse to work until
	 * this has returned true.
	 */
	public boolean initialize(Context contex, BLECallbackHandler callback) {
		// For API level 18 and above, get a reference to BluetoothAdapter through
		// BluetoothManager.
		mContext = contex;
		if (mContext == null) {
			return false;
		}
		mCallBack = callback;

		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Crashlytics.log(Log.ERROR, TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Crashlytics.log(Log.ERROR, TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	// Various callback methods defined by the BLE API.
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Discovery starts on every transition to connected, including reconnects through
			// connect(), so notifications are set up again each time.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
	            // Attempts to discover services after successful connection.
				gatt.discoverServices();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Services and characteristics are told apart by the names
			// ObmetroGattAttributes.lookup gives their UUIDs; unknown UUIDs map to "" and are
			// skipped.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// find crank cadence and wheel RPM
					List<BluetoothGattService> gattServices = gatt.getServices();

					if (gattServices == null) {
						Crashlytics.log(Log.WARN, TAG, "No GATT services available!");
					}else{
						for (BluetoothGattService gattService : gattServices) {
		    				String uuid_s = gattService.getUuid().toString();
		    				
		    				if (ObmetroGattAttributes.lookup(uuid_s, "").equals("Heart Rate Service")){
		    					List<BluetoothGattCharacteristic> gattCharacteristics =
										gattService.getCharacteristics();
		
		    					// Loops through available Characteristics.
		    					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
									String uuidchara = gattCharacteristic.getUuid().toString();
		    	                    if(ObmetroGattAttributes.lookup(uuidchara, "").equals("Heart Rate Measurement")){
										setupHeartRateNotification(gattCharacteristic, true);
		    	                    }
		    	                }
		    				}else if (ObmetroGattAttributes.lookup(uuid_s, "").equals("Cycling Speed and Cadence Service")){
		    					List<BluetoothGattCharacteristic> gattCharacteristics =
										gattService.getCharacteristics();
		
		    					// Loops through available Characteristics.
		    					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
		    						String uuidchara = gattCharacteristic.getUuid().toString();
		    	                    if(ObmetroGattAttributes.lookup(uuidchara, "").equals("CSC Measurement")){
										setupCSCNotification(gattCharacteristic, true);
		    	                    }
		    	                }
		    				}
		    			}
					}
			} else {
				Crashlytics.log(Log.WARN, TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Only successful reads are parsed; failed ones are dropped without a log entry.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				processCharacteristic(characteristic);
			}
		}
		
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Crashlytics.setString("GATT_SERVER", "GATT characteristic change");
			processCharacteristic(characteristic);
		}
	};

	/**
	 * Enables notification locally and, for the Heart Rate Measurement characteristic, writes the
	 * enable value to its client configuration descriptor so the sensor starts sending. Always
	 * goes through mHRGatt, whichever connection reported the service.
	 */
	public void setupHeartRateNotification(BluetoothGattCharacteristic characteristic,
			boolean enabled) {
		if (mBluetoothAdapter == null) {
			Crashlytics.log(Log.WARN, TAG+":setupHeartRateNotification", "BluetoothAdapter not initialized");
			return;
		}
		if (mHRGatt == null) {
			Crashlytics.log(Log.WARN, TAG+":setupHeartRateNotification", "BluetoothGatt not initialized");
			return;
		}
		mHRGatt.setCharacteristicNotification(characteristic, enabled);

		// This is specific to Heart Rate Measurement.
		if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
					UUID.fromString(ObmetroGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mHRGatt.writeDescriptor(descriptor);
		}
	}

	public void setupCSCNotification(BluetoothGattCharacteristic characteristic,
			boolean enabled) {
		if (mBluetoothAdapter == null) {
			Crashlytics.log(Log.WARN, TAG+":setupCSCNotification", "BluetoothAdapter not initialized");
			return;
		}
		if (mCSCGatt == null) {
			Crashlytics.log(Log.WARN, TAG+":setupCSCNotification", "BluetoothGatt not initialized");
			return;
		}
		mCSCGatt.setCharacteristicNotification(characteristic, enabled);

		// This is specific to CSC Measurement.
		if (UUID_CSC_MEASUREMENT.equals(characteristic.getUuid())) {
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
					UUID.fromString(ObmetroGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mCSCGatt.writeDescriptor(descriptor);
		}
	}

	private void processCharacteristic(BluetoothGattCharacteristic characteristic) {
		// This is special handling for the Heart Rate Measurement profile.  Data
		// parsing is carried out as per profile specifications.
		if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
			// Flags bit 0 selects the width of the rate at offset 1: set means 16 bits, clear
			// means 8 bits. For example, flags 0x00 followed by byte 72 gives 72.
			int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			int format = -1;
			if ((flag & 0x01) != 0) {
				format = BluetoothGattCharacteristic.FORMAT_UINT16;
			} else {
				format = BluetoothGattCharacteristic.FORMAT_UINT8;
			}
			final int heartRate = characteristic.getIntValue(format, 1);
			mCallBack.onHeartRateRead(heartRate);
		}else if (UUID_CSC_MEASUREMENT.equals(characteristic.getUuid())) {
			// Reads one flags byte. If bit 0 is set, a 32-bit cumulative wheel count and a 16-bit
			// wheel event time follow. The 16-bit crank count and crank event time are then read
			// at the current offset whatever the flags say.
			int offset = 1;
			int wheelReading = 0;
			// Defaults to the previous event time, so a packet without wheel data looks like a
			// stalled wheel below.
			int dwheelLast = mWheelLast;
			// Flags bit 0 marks the wheel data; without it the crank data follow the flags.
			if ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) & 0x01) != 0) {
				// A packet too short for a field makes the read throw; the exception is swallowed
				// and the defaults above stay.
				try {
					wheelReading = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, offset);
				}catch (Exception e) {}
				offset += 4;
				try {
					dwheelLast = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
				}catch (Exception e) {}
				offset += 2;                    			// time in  1/1024 s
			}
			int wheelRev = wheelReading;
			
			// Event times count 1/1024 s, and dividing by 61440 (1024 × 60) gives minutes. For
			// example, times 1024 then 2048 give 1/60 min, and 2 new turns in that span give 2 /
			// (1/60) = 120 rpm.
			if (mWheelLast > 0 ){
				// time difference in minutes
				double timediff = (dwheelLast - mWheelLast) / 61440.0;
				// time out reading from device
				if (Math.abs(timediff) < 0.000001) { 
					// pause sending this information
					mWheelErrCount ++;
					// The same event time as before means no new revolution. The first 10 such
					// packets in a row report -1, and later ones report 0.
					if (mWheelErrCount <= mMaxTimeDifference)
						wheelRev = -1; // nothing new; the crank data are still read
					else
						// reset reading since this is probably the correct value
						wheelRev = 0;
				}else{
					mWheelErrCount = 0; // reset error count
					mWheelUpdated = true;
					
					if (mWheelLast>dwheelLast) {
						// The 16-bit event time wrapped, so 65536 is added back: last 65000, new
						// 500 gives 65536 + 500 − 65000 = 1036 ticks.
						timediff = (65536+dwheelLast-mWheelLast)/61440.0;
					}
					// int subtraction also counts the turns across a 32-bit wrap.
					wheelRev = (int) ((wheelReading-mWheelOffset) / timediff);
				}
			}
			// Stored for every packet, including the first and stalled ones, so the next packet is
			// measured against this one.
			mWheelLast = dwheelLast;
			mWheelOffset = wheelReading;

			int crankReading = 0;
			try {
				crankReading = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
			}catch (Exception e) {}
			offset += 2;
			int dcrankLast = mCrankLast;
			try {
				dcrankLast = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, offset);
			}catch (Exception e) {}              // time in 1/1024 s
			int crankRev = crankReading;
			// The crank count is only 16 bits, so unlike the wheel count its wrap is handled
			// explicitly below.
			if (mCrankLast>0) {
				// time difference in minutes
				double timediff = (dcrankLast-mCrankLast)/61440.0;
				// time out reading from device
				if (Math.abs(timediff) < 0.000001) { 
					// pause sending this information
					mCrankErrCount ++;
					if (mCrankErrCount <= mMaxTimeDifference)
						crankRev = -1; // nothing new; the wheel data are still reported
					else
						// reset reading since this is probably the correct value
						crankRev = 0;
				}else{
					mCrankErrCount = 0; // reset error count
					mCrankUpdated = true;
					
					if (mCrankLast > dcrankLast){
						timediff = (65536+dcrankLast-mCrankLast)/61440.0;
					}
					if (mCrankOffset > crankReading) {
						// For example, previous count 65530 and new count 4 give 65536 + 4 − 65530
						// = 10 turns.
						crankRev = (int) ((65536+crankReading-mCrankOffset)/timediff);
					}else{
						crankRev = (int) (((crankReading-mCrankOffset)/timediff));
					}
				}
			}
			mCrankLast = dcrankLast;
			mCrankOffset = crankReading;
			// Called once for every CSC packet, even when both values are -1.
			mCallBack.onCSCRead(wheelRev, crankRev);
		}
		else {
			// For all other profiles, log the characteristic.
			Log.w(TAG, "Other data: "+characteristic.toString());
			Crashlytics.log(Log.WARN, TAG, "Other data: "+characteristic.toString());
		}
	}
	
    /**
     * Refreshes the device cache through the hidden BluetoothGatt.refresh method.
     */
	@SuppressWarnings("unused")
	private boolean refreshDeviceCache(BluetoothGatt gatt){
	    try {
	        // getMethod throws rather than returning null when refresh is absent, so that case
	        // ends in the catch and yields false.
	        Method refresh = gatt.getClass().getMethod("refresh");
	        if (refresh != null) {
	            return (Boolean) refresh.invoke(gatt);
	        }
	    }
	    catch (Exception e) {
	        Log.e(TAG, "An exception occured while refreshing device");
	    }
	    return false;
	}
}
