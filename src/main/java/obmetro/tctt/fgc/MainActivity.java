/*
 * Home screen that shows the signed-in user's activity summary and launches the sport screens.
 * onResume chooses between login, offline and online modes. In online mode it runs a
 * QuerySummaryTask through the inherited exec; that task's parseResult stores the server totals on
 * FgcApp, and afterPost formats them into the text views. Each sport button builds a
 * SportPrerequisite, whose constructor first waits for a running SportService to stop, then checks
 * GPS and Bluetooth before calling onSportReady. A Bluetooth enable request comes back through
 * onActivityResult to that same object, held in mSportPrerequisite.
 */
package obmetro.tctt.fgc;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import obmetro.android.PostActivity;
import obmetro.android.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends PostActivity{

	private static final String TAG = MainActivity.class.getSimpleName();

	private Spinner mDuration;
	private ProgressBar mProgress;
	private View mOfflineView;
	private View mOnlineView;

	private String mKey = null;
	private String mEmail = null;
	private int mSummaryId = 0;

	private AdView mAdView;

	Handler mHandler = new Handler();
	private SportPrerequisite mSportPrerequisite = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When this activity sits above others in its task and was started by the launcher's main
		// intent, it is a duplicate home screen, so it closes at once; the return keeps the rest
		// of onCreate from using views that were never inflated.
		if (!isTaskRoot()){
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (    intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    intentAction != null &&
                    intentAction.equals(Intent.ACTION_MAIN) ) {

                //Main Activity is not root.
                //Finishing Main Activity since it was relaunched from the launcher
                finish();
                return;  
            }
        }
		
		//Setup Crashlytics
		Crashlytics.start(this);
		//Check Test/Prerelease/Production
		try {
			// The build type comes from a manifest meta-data entry keyed by the package name.
			// DEBUG and PRERELEASE swap the server path, and DEBUG also renames the app; any other
			// value keeps the defaults. A missing bundle or key throws inside the try and is
			// swallowed, leaving the Config server path unchanged.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			String build_setting = ai.metaData.getString("obmetro.tctt.fgc");
			Config.APP_NAME = getString(R.string.app_name);
			if(build_setting.equals("DEBUG")){
				Config.SERVER_PATH = Config.SERVER_PATH_DEBUG;
				Config.APP_NAME = "DevTCTT";
			}
			else if(build_setting.equals("PRERELEASE")){
			    Config.SERVER_PATH = Config.SERVER_PATH_PRERELEASE;
			}
		}
		catch (Exception e) {
			/* Do nothing. */
		}
		//End of Checking Test/Prerelease/Production

		setTitle(getString(R.string.title_activity_main));
		setContentView(R.layout.activity_main);

		mDuration = (Spinner) findViewById(R.id.main_spinner_sum);
		mProgress = (ProgressBar) findViewById(R.id.main_sum_load);
		mOnlineView = findViewById(R.id.main_online_view);
		mOfflineView = findViewById(R.id.main_offline_view);

		// Picking a spinner entry re-queries the summary with mode set to the selected position (0
		// for the first entry). Nothing is sent until onResume has copied credentials into mKey
		// and mEmail, and a task object is created only when none exists yet.
		mDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				if(mKey != null && mEmail != null){
					mSummaryId = pos;
					if (mPostTask == null){
						mPostTask = new QuerySummaryTask();
					}
					exec(Config.SERVER_PATH + "/mobile/querySummary");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		//Set up ads
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * In offline mode the logout item is relabelled as login and the user item is hidden; logout()
	 * branches on the same Offmode flag to handle both labels.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		FgcApp app = (FgcApp)getApplication();
		MenuItem menu_logout = menu.findItem(R.id.action_logout);
		MenuItem menu_user = menu.findItem(R.id.action_user);
		if(app.Offmode){
			menu_logout.setTitle(R.string.action_login);
			menu_user.setVisible(false);
		}
		else{
			menu_logout.setTitle(R.string.action_logout);
			menu_user.setVisible(true);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pause Admob
		if (mAdView != null) {
			mAdView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// destroy Admob
		if (mAdView != null) {
			mAdView.destroy();
		}
		// A sport check still waiting for the service stops polling with this screen.
		if (mSportPrerequisite != null && mSportPrerequisite.ServiceWaiterTimer != null) {
			mSportPrerequisite.ServiceWaiterTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resume Admob
		if (mAdView != null) {
			mAdView.resume();
		}
		
		Crashlytics.setString("ACTIVITY", TAG);
		FgcApp app = (FgcApp)getApplication();
		app.stateDump();

		// Because && binds tighter than ||, this branch runs when both email and key are
		// non-empty, or when offline mode is already on. Without either, the user is sent to
		// LoginActivity.
		if(!"".equals(app.Email) && !"".equals(app.Key) || app.Offmode){
			// The forced offline flag is stored on the shared FgcApp, so it stays set after this
			// screen is left.
			if(!isNetworkAvailable()){
				app.Offmode = true;
			}

			mKey = app.Key;
			mEmail = app.Email;

			if(app.Offmode){
				mDuration.setVisibility(View.GONE);
				mOnlineView.setVisibility(View.GONE);
				mOfflineView.setVisibility(View.VISIBLE);
			}
			else{
				mDuration.setVisibility(View.VISIBLE);
				mOnlineView.setVisibility(View.VISIBLE);
				mOfflineView.setVisibility(View.GONE);
				if (mPostTask == null){
					mPostTask = new QuerySummaryTask();
				}
				exec(Config.SERVER_PATH + "/mobile/querySummary");
			}

			// onActivityResult runs before onResume, so a pending Bluetooth result still reaches
			// the prerequisite before it is dropped here. Results arriving later find null and are
			// ignored.
			mSportPrerequisite = null;
		}
		else{
			// go to Login
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation first. Confirming brings the home screen to the front and
		// finishes this activity; Cancel leaves everything as it is.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            //Yes button clicked
		        	Intent startMain = new Intent(Intent.ACTION_MAIN);
		        	startMain.addCategory(Intent.CATEGORY_HOME);
		        	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	startActivity(startMain);
		            finish();
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            //No button clicked
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.prompt_exit))
			   .setPositiveButton(getString(R.string.txt_Ok), dialogClickListener)
		       .setNegativeButton(getString(R.string.txt_Cancel), dialogClickListener).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the Bluetooth enable request is handled here. Its result goes to whichever
		// SportPrerequisite issued it, which then calls onSportReady whether or not the user
		// agreed.
		case ModuleIdManager.BLUETOOTH_INTENT_ID:
			if(mSportPrerequisite != null){
				mSportPrerequisite.onBTActivityResult(resultCode);
			}
			break;
		}
	}


	public void user(MenuItem item) {
		Intent intent = new Intent(this, UserActivity.class);
		startActivity(intent);
	}

	public void setting(MenuItem item){
		Intent intent = new Intent(this,SettingsActivity.class);
		startActivity(intent);
	}

	public void rpe(View view) {
		// The checks start from the prerequisite's constructor, so merely creating it begins the
		// sequence; RPEActivity opens once the checks pass.
		mSportPrerequisite = new SportPrerequisite(){
			@Override
			protected void onSportReady() {
				Intent intent = new Intent(MainActivity.this, RPEActivity.class);
				startActivity(intent);
			}
		};

	}

	public void hrm(View view) {
		FgcApp app = (FgcApp) getApplication();

		//First, check if BLE is supported
		if(!app.BTLE_ENABLE){
			Toast.makeText(this, R.string.error_ble_not_supported, Toast.LENGTH_SHORT).show();
		}else{
			mSportPrerequisite = new SportPrerequisite(){
				@Override
				protected void onSportReady() {
					// The heart-rate screen opens only when Bluetooth was found on or was enabled.
					// Otherwise a toast is posted through mHandler, which was created with the
					// activity on the main thread.
					if(mBtleOn)
					{
						Intent intent = new Intent(MainActivity.this, HRMActivity.class);
						startActivity(intent);                  
					}else{
						Runnable message = new Runnable() {
							public void run() {
								Toast.makeText(MainActivity.this, R.string.error_bluetooth_required, Toast.LENGTH_SHORT).show();
							}
						};
						mHandler.post(message);
					}
				}
			};

		}
	}

	public void tctt(final View view) {
		mSportPrerequisite = new SportPrerequisite(){
			@Override
			protected void onSportReady() {
				Intent intent = new Intent(MainActivity.this, TCTTActivity.class);
				startActivity(intent);
			}
		};
	}

	public void diary(View view) {
		FgcApp app = (FgcApp)getApplication();
		// The diary button is ignored in offline mode.
		if(!app.Offmode){
			Intent intent = new Intent(this, DiaryActivity.class);
			startActivity(intent);
		}
	}

	public void logout(MenuItem item) {
		final FgcApp app = (FgcApp)getApplication();

		// When online, saved login is switched off and the server is notified before the shared
		// state is cleared. Offline, only the reset runs. In both cases recreate() restarts this
		// screen, so onResume re-evaluates the reset state.
		if(!app.Offmode){
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putBoolean("pref_save_login", false);
			editor.commit();
			LoginActivity.tryLogout();

			// logout background jobs begin//
			// Read now: app.reset() below clears them before the thread runs.
			final String fbid = app.FB_ID, email = app.Email, key = app.Key;
			// The server call blocks, so it runs on its own thread. Its outcome is not checked,
			// and the UI does not wait for it.
			Thread logout_jobs = new Thread() {
			    public void run() {
			    	String target = Config.SERVER_PATH + "/mobile/logout";
		    		JSONObject json_data = new JSONObject();
		    		try {
						json_data.put("fbid", fbid);
						json_data.put("email", email);
						json_data.put("key", key);
					}
		    		catch (JSONException e) {
				    	Crashlytics.logException(e);
					}
		    		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		    		pairs.add(new BasicNameValuePair("_lang", "en_us"));
		    		pairs.add(new BasicNameValuePair("data", json_data.toString()));
		    		
			    	//blocking function call here!
			        Util.post(target, pairs);
			    }
		    };
		    logout_jobs.start();
		}

		app.reset();
		recreate();
	}

	@Override
	protected void afterPost() {
		FgcApp app = (FgcApp)getApplication();
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();

		((TextView) findViewById(R.id.main_value_freq))
			.setText(formatter.format(app.Sum_Freq) + " " +
				getString(R.string.txt_unit_times));
		int second = app.Sum_Time;
		int hour = second / 3600;
		second = second % 3600;
		int minute = second / 60;
		second = second % 60;
		String time = ((hour > 0) ? hour + " " + getString(R.string.txt_unit_hour) + " " : "") +
			minute + " " + getString(R.string.txt_unit_minute) + " " +
			second + " " + getString(R.string.txt_unit_second);
		((TextView) findViewById(R.id.main_value_time)).setText(time);
		((TextView) findViewById(R.id.main_value_distance))
			.setText(formatter.format(app.Sum_Dist) + " " +
				getString(R.string.txt_unit_km));
		((TextView) findViewById(R.id.main_value_speed))
			.setText(app.Sum_Speed + " " +
				getString(R.string.txt_unit_kph));
		((TextView) findViewById(R.id.main_value_glucose))
			.setText(formatter.format(app.Sum_Glu) + " " +
				getString(R.string.txt_unit_gram));
		((TextView) findViewById(R.id.main_value_fat))
			.setText(formatter.format(app.Sum_Fat) + " " +
				getString(R.string.txt_unit_gram));
		((TextView) findViewById(R.id.main_value_cal))
			.setText(formatter.format(app.Sum_Cal) + " " +
				getString(R.string.txt_unit_kcal));
	}

	@Override
	protected void showProgress(boolean show) {
		if (show) {
			mProgress.setVisibility(View.VISIBLE);
		} else {
			mProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Missing keys default to zero, so a partial reply still yields a full summary; the method
	 * always returns true.
	 */
	private Boolean parsePostResult(JSONObject json_data) throws JSONException {
		FgcApp app = (FgcApp)getApplication();
		app.Sum_Freq = json_data.optInt("freq", 0);
		app.Sum_Time = json_data.optInt("time", 0);
		app.Sum_Dist = (float) json_data.optDouble("dist", 0.0);
		app.Sum_Speed = (float) json_data.optDouble("speed", 0.0);
		app.Sum_Glu =  (float) json_data.optDouble("glu", 0.0);
		app.Sum_Fat =  (float) json_data.optDouble("fat", 0.0);
		app.Sum_Cal =  (float) json_data.optDouble("cal", 0.0);
		return true;
	}

	/**
	 * Sends the credentials plus mode, which is the last spinner position picked (0 until the user
	 * picks one).
	 */
	protected class QuerySummaryTask extends PostTask {
		@Override
		protected Boolean parseResult(JSONObject json_data) throws JSONException {
			return parsePostResult(json_data);
		}
		@Override
		protected JSONObject preparePost() {
			JSONObject json_data = new JSONObject();
			try {
				json_data.put("email", mEmail);
				json_data.put("key", mKey);
				json_data.put("mode", mSummaryId);
			} catch (JSONException e) {
		    	Crashlytics.logException(e);
			}
			return json_data;
		}
	}



	/**
	 * Runs the checks that must pass before a sport screen opens, and subclasses supply
	 * onSportReady. The order is: wait for SportService to stop, then check GPS, then check
	 * Bluetooth. Construction alone starts the sequence.
	 */
	private abstract class SportPrerequisite {

		protected boolean mGpsOn=false;
		protected boolean mBtleOn=false;

		Timer ServiceWaiterTimer = null;
		private int delayCounter = 0;

		SportPrerequisite(){
			// A true mStarted here means an earlier session is still running. The flag is then
			// polled once a second on a Timer thread, while a dialog that back cannot cancel is
			// shown.
			if(SportService.mStarted){
				//we need to check if SportService is accidently closed. SportService will destroy its object so we only could rely on SharedPreference.
				SharedPreferences sharedPreferences = getSharedPreferences("OURINFO", Context.MODE_PRIVATE);
		        if (sharedPreferences != null) {
		        	Crashlytics.logException(new Throwable("Service still running exception:" + ((FgcApp)getApplication()).getSport().Type +
		        			" activity :" + sharedPreferences.getString("active_activity", "")));
		        }
				ServiceWaiterTimer = new Timer();
				ServiceWaiterTimer.scheduleAtFixedRate(new TimerTask(){
					@Override
					public void run(){
						// Once the service has stopped, deviceCheck continues on the UI thread
						// because it builds dialogs. The timer is cancelled from inside its own
						// task, which ends further ticks.
						if(!SportService.mStarted) {
							FgcApp app = (FgcApp)getApplication();
							if(app.getSport() != null) {
								Crashlytics.logException(new Throwable("Sport data still exist when service is killed:" + app.getSport().Type));
							}
							// dialogs must be created on the UI thread
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									deviceCheck();
								}
							});
							ServiceWaiterTimer.cancel();
							ServiceWaiterTimer.purge();
						}
						else
						{
							// delayCounter starts at 0, so from the 31st tick (about 31 seconds)
							// every further tick logs again while polling continues.
							delayCounter++;
							if(delayCounter > 30)
							{
								SharedPreferences sharedPreferences = getSharedPreferences("OURINFO", Context.MODE_PRIVATE);
						        if (sharedPreferences != null) {
						        	Crashlytics.logException(new Throwable("Service still running after retry exception:" + ((FgcApp)getApplication()).getSport().Type +
						        			" activity :" + sharedPreferences.getString("active_activity", "")));
						        }
							}
						}
					}
				}, 1000 /* one sec */, 1000 /* one sec */);
				//Prompt a message while waiting for the service to stop
		        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		        builder.setMessage(getString(R.string.msg_wait_for_service))
		               .setCancelable(false)
		               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                   }
		               });
		        final AlertDialog alert = builder.create();
		        alert.show();
			}
			else
			{
				deviceCheck();
			}
		}

		/**
		 * With GPS on, the check goes straight to Bluetooth. With GPS off, the user is asked: Yes
		 * opens the location settings and finishes this activity; No continues to Bluetooth with
		 * mGpsOn still false.
		 */
		private void deviceCheck(){

			final LocationManager manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			if(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				mGpsOn = true;
				// Enabling Bluetooth is requested only when an adapter exists but is off. With no
				// adapter, or with one already enabled, mBtleOn becomes true and onSportReady runs
				// at once.
				if(BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled())
				{
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, ModuleIdManager.BLUETOOTH_INTENT_ID);
				}else{
					mBtleOn=true;
					this.onSportReady();
				}
			}
			else{
				//show message and direct to location setting page
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		        builder.setMessage(getString(R.string.msg_gps_off_on_offer))
		               .setCancelable(false)
		               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                       Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		                       startActivity(intent);
		                       finish();
		                   }
		               })
		               .setNegativeButton("No", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                        if(BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled())
		        				{
		        					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		        					startActivityForResult(enableBtIntent, ModuleIdManager.BLUETOOTH_INTENT_ID);
		        				}else{
		        					mBtleOn=true;
		        					onSportReady();
		        				}
		                   }
		               });
		        final AlertDialog alert = builder.create();
		        alert.show();
			}
		}

		/**
		 * Any result other than RESULT_OK leaves mBtleOn false, but onSportReady still runs, so
		 * each subclass decides how to react.
		 */
		public void onBTActivityResult(int resultCode){
			switch (resultCode) {
			case Activity.RESULT_OK:
				mBtleOn=true;
				break;
			}
			this.onSportReady();
		}

		protected abstract void onSportReady();

	}
}
