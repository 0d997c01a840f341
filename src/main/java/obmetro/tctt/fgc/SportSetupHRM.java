/*
 * Lets the user pick a heart-rate monitor for a sport and returns the chosen sport sub-type once
 * that monitor is connected. onCreate builds the spinner from addresses saved under pdev_hr_list
 * and keeps mHrDevices index-aligned with the displayed labels, so a selected position maps
 * straight to an address. Each selection is sent to the service as MSG_SET_HR_DEVICE or
 * MSG_DC_HR_DEVICE through mSender. onUpdate repaints the status text and shows the start button
 * only while mApp.Pre_HR_Stat reads connected, and start checks that state again before returning
 * RESULT_OK.
 */
package obmetro.tctt.fgc;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// Setup activity for HRM only.
public class SportSetupHRM extends SportSetup
{
	protected final static String TAG = SportSetupHRM.class.getSimpleName();
	
	private Spinner mHrSpinner;
	
	/**
	 * Runs parallel to the spinner labels: the first and last slots hold null for the prompt and
	 * the add-device entry, and the slots between hold saved monitor addresses.
	 */
	private List<String> mHrDevices = new ArrayList<String>();

	protected static Handler mServiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sport_setup_hrm);

		// The start button stays hidden until onUpdate sees a connected monitor.
		onCreateImpl();
		
		// Setup button
		findViewById(R.id.sport_start).setVisibility(View.GONE);
		
		// Setup UI.
		mHrText = (TextView) findViewById(R.id.sport_stat_hr);
		
		mHrSpinner = (Spinner) findViewById(R.id.sport_sel_hr);
		
		// Spinner HR berubah item.
		mHrSpinner.setOnItemSelectedListener(mHRItemSelectedListener);

    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

    	// Null when no monitor has been saved, which sends control to the else branch.
    	Set<String> hrlist = pref.getStringSet("pdev_hr_list", null);
		// mHrDevices is still empty here, so any non-empty saved set enters this branch. Example:
		// two saved addresses give mHrDevices [null, a1, a2, null] and labels [prompt, name1,
		// name2, add], so position 3 is the add entry.
		if (hrlist != null && mHrDevices.size() != hrlist.size()) {
			mHrDevices.clear();

			mHrDevices.add(null);
			mHrDevices.addAll(hrlist);
			
			List<String> temp = new ArrayList<String>();
			temp.add(getString(R.string.txt_hr_select));
			
			// Show the stored device name for each address.
			for (String address : hrlist) {
				// Each address is also the preference key for its display name, and a missing name
				// falls back to txt_no_name. This loop and addAll walk the same set, which keeps
				// names and addresses at matching indexes.
				temp.add(pref.getString(address, getResources().getString(R.string.txt_no_name)));
			}
			
			mHrDevices.add(null); // separator
			
			temp.add(getString(R.string.txt_device_select_add));
			
	        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, temp.toArray(new String[temp.size()]));

			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			mHrSpinner.setAdapter(spinnerArrayAdapter);
			
		} else {
			// The same layout with no devices: position 0 is the prompt and position 1 opens
			// device settings.
			mHrDevices.clear();
			mHrDevices.add(null);
			
			List<String> temp = new ArrayList<String>();
			temp.add(getString(R.string.txt_hr_select));

			mHrDevices.add(null); // separator
			
			temp.add(getString(R.string.txt_device_select_add));
			
	        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, temp.toArray(new String[temp.size()]));

			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			mHrSpinner.setAdapter(spinnerArrayAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void start(View view) {
		
		// Only a connected monitor may return a sport type.
		if (mApp.Pre_HR_Stat == BluetoothProfile.STATE_CONNECTED) {
			
			Intent resultIntent = new Intent();
			
			resultIntent.putExtra("RESULT_SPORT_TYPE", mSubTypeData[mSportSubTypeSpinner.getSelectedItemPosition()]);
			
			setResult(RESULT_OK, resultIntent);
			
			finish();
			
		} else {
			Toast.makeText(this, R.string.error_device_not_ready, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onUpdate()
	{
		super.onUpdate();
		
		// Every state except connected also hides the start button, so start cannot be pressed
		// before the monitor is ready.
		switch(mApp.Pre_HR_Stat) {
		case BluetoothProfile.STATE_DISCONNECTED:
			mHrText.setText(R.string.txt_stat_disc);
			findViewById(R.id.sport_start).setVisibility(View.GONE);
			break;
		case BluetoothProfile.STATE_CONNECTING:
			mHrText.setText(R.string.txt_stat_cont);
			findViewById(R.id.sport_start).setVisibility(View.GONE);
			break;
		case BluetoothProfile.STATE_CONNECTED:
			
			if(mApp != null) {
				mHrText.setText(getResources().getString(R.string.txt_stat_con) + "\n" + mApp.Pre_HR + " bpm");
			} else {
				mHrText.setText(R.string.txt_stat_con);
			}
			
			findViewById(R.id.sport_start).setVisibility(View.VISIBLE);
			
			break;
		case BluetoothProfile.STATE_DISCONNECTING:
			mHrText.setText(R.string.txt_stat_disct);
			findViewById(R.id.sport_start).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private TextView mHrText;

	private AdapterView.OnItemSelectedListener mHRItemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// The last position is the add-device entry. It opens device settings and closes this
			// screen with RESULT_CANCELED instead of returning a sport type.
			if (position == mHrDevices.size() - 1) {
				Intent intent = new Intent(SportSetupHRM.this, DeviceSettingActivity.class);
				startActivity(intent);
				
				Intent resultIntent = new Intent();
				
				setResult(RESULT_CANCELED, resultIntent);
				
				// Keluar
				finish();
				
			} else if (position == 0) {
				// Choosing the prompt asks the service to drop the current monitor. replyTo lets
				// the service answer through mReceiver.
				mHrText.setText(R.string.txt_stat_disc);

				Message msg = Message.obtain();
	        	msg.arg1 = MSG_DC_HR_DEVICE; // cancel HR device
	        	msg.replyTo = mReceiver;
		        try {
		            mSender.send(msg);
		        } catch (RemoteException e) {
		            Log.w(TAG, "Exception sending message", e);
		        }
			} else if (position > 0 && position < mHrDevices.size()) {
				Message msg = Message.obtain();
	        	msg.arg1 = MSG_SET_HR_DEVICE; // set HR device
	        	// Positions between the prompt and the add entry send the address stored at the
	        	// same index.
	        	msg.obj = mHrDevices.get(position);
	        	msg.replyTo = mReceiver;
		        try {
		            mSender.send(msg);
		        } catch (RemoteException e) {
		            Log.w(TAG, "Exception sending message", e);
		        }
			} else if (position > mHrDevices.size()) {
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			
		}
	};

}
