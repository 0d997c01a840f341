/*
 * Runs the TCTT sport. The activity binds to TCTTService, opens SportSetup once after binding, and
 * turns each measured TCTT time into an effort level through setLevel. A test runs in
 * TCTTTestActivity and can be started three ways: by the start button, by the service timer, or by
 * a screen unlock. The application's TCTT_TESTING flag stops the timer from opening a second test
 * while one is running. Results come back through onActivityResult, which saves them as
 * tab-separated DATA lines via Util.store and maps them to a level. The service stays in the
 * foreground behind a persistent notification that reopens this activity.
 */
package obmetro.tctt.fgc;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import obmetro.android.Util;

public class TCTTActivity extends SportActivity
{
	private final static String TAG = TCTTActivity.class.getSimpleName();
	
	public TCTTActivity()
	{
		label = TAG;
		
		final TCTTActivity activity = this;
		
		// The connection is built in the constructor, so mServiceConn is already set whenever
		// initService binds with it.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) {
				// Bound to the service, cast the IBinder and get the service instance
				TCTTService.TCTTBinder binder = (TCTTService.TCTTBinder) service;
				mService = binder.getService();
				mService.setUpdateCB(mUpdate);
				mService.setErrorCB(mError);
				mService.setGpsCB(mUpdateGPS);

				// If Bluetooth LE is enabled but fails to start, the activity closes before any
				// setup screen opens.
				if (mApp.BTLE_ENABLE) {
	                if (!mService.initBTLE()) {
	                	Crashlytics.log(Log.ERROR, TAG, "Unable to initialize Bluetooth");
	                    finish();
	                    return;
	                }
	    		}
	            
				// mInitiated makes setup open only on the first connection and not again on a
				// reconnect. The Messenger wraps mSetupHandler so SportSetup can send messages
				// back.
				if (!mInitiated) {
					
		            Intent sportSetupIntent = new Intent(activity, SportSetup.class);

		        	sportSetupIntent.putExtra("MESSENGER", new Messenger(mSetupHandler));
		            
		            startActivityForResult(sportSetupIntent, ModuleIdManager.SPORT_SETUP_INTENT_ID);
					
					mInitiated = true;
				}
			}
			
			@Override
			public void onServiceDisconnected(ComponentName className) {
				// This is called when the connection with the service has been
				// unexpectedly disconnected -- that is, its process crashed.
				mService = null;
			}
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tctt);

		advView = (ViewFlipper) findViewById(R.id.fake_title_container);
		
		// Animasi
		advView.setInAnimation(AnimationUtils.loadAnimation(
                this, R.anim.advertise_in));
		advView.setOutAnimation(AnimationUtils.loadAnimation(
                this, R.anim.advertise_out));

		mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		Crashlytics.setString("ACTIVITY", TAG);
		
		mApp.stateDump();

		TextView text = (TextView) findViewById(R.id.tctt_tv_time);
		text.setText("" + mApp.getTCTT().Time);
	}
	
	public void start(View view)
	{
		// A paused sport starts no test. Otherwise TCTT_TESTING is raised so the service's
		// onTimerTask skips launching its own test while this one runs.
		if (!mApp.getSport().Paused) {
			Intent intent = new Intent(this, TCTTTestActivity.class);
			intent.putExtra("EXTRAS_IDLE_TIME_TEST", 1);
			startActivityForResult(intent, ModuleIdManager.TCTT_INTENT_ID);
			
			FgcApp app = (FgcApp) getApplication();
			app.TCTT_TESTING = true;
		}
	}
	
	@Override
	protected void onUpdate()
	{
		// The level is recomputed only when a positive baseline exists, which avoids dividing by
		// zero, and when NeedUpdate is set. Clearing NeedUpdate afterwards stops the same time
		// from being processed again on every poll.
		if (mApp.getSport() != null) if (mApp.BasicInfo.tctt != null && mApp.BasicInfo.tctt > 0) if (mApp.getTCTT().NeedUpdate) {
	    	// t is the measured time as a fraction of the baseline, and ipt falls as t grows. For
	    	// example, t = 0.5 gives ipt = 3.7027 (moderate), t = 1.0 gives 1.1685 (very light),
	    	// and t near 0 gives 6.2369 (max).
	    	double t = mApp.getTCTT().Time / (double) mApp.BasicInfo.tctt;
	    	double ipt = -5.0684*t + 6.2369;

        	if (ipt < 2.0)
	    		setLevel(LEVEL_VERY_LIGHT);
	    	else if (ipt < 3.0)
	    		setLevel(LEVEL_LIGHT);
	    	else if (ipt < 4.0)
	    		setLevel(LEVEL_MODERATE);
	    	else if (ipt < 5.0)
	    		setLevel(LEVEL_HARD);
	    	else if (ipt < 6.0)
	    		setLevel(LEVEL_VERY_HARD);
	    	else
	    		setLevel(LEVEL_MAX);

	    	mApp.getTCTT().NeedUpdate = false;
    	}
		
		super.onUpdate();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);

	    switch(requestCode) {
	    case ModuleIdManager.TCTT_INTENT_ID:
	    	if (resultCode == RESULT_OK) {
		    	// A missing extra reads as 0, which the check below treats as no result.
		    	int result = data.getIntExtra("TCTT_RESULT", 0);
		        
		        if (result > 0) {
		        	// Mencatat nilai TCTT jika ada.
		        	
		        	mApp.getTCTT().Time = result;
		        	
		        	// The line holds "DATA", the wall-clock milliseconds and the result, separated
		        	// by tabs. It is filed under the sport's timestamp and test mode.
		        	String message = "DATA" + "\t" + System.currentTimeMillis() + "\t" + result;
	        		
					Util.store(mApp.getSport().Timestamp + "", mApp.getSport().TestMode, message);

		        	// Applies the same mapping as onUpdate to the new result right away. Without a
		        	// positive baseline the time is stored but no level is set.
		        	if (mApp.BasicInfo.tctt != null && mApp.BasicInfo.tctt > 0) {
				    	double t = result / (double) mApp.BasicInfo.tctt;
				    	double ipt = -5.0684*t + 6.2369;

			        	if (ipt < 2.0)
				    		setLevel(LEVEL_VERY_LIGHT);
				    	else if (ipt < 3.0)
				    		setLevel(LEVEL_LIGHT);
				    	else if (ipt < 4.0)
				    		setLevel(LEVEL_MODERATE);
				    	else if (ipt < 5.0)
				    		setLevel(LEVEL_HARD);
				    	else if (ipt < 6.0)
				    		setLevel(LEVEL_VERY_HARD);
				    	else
				    		setLevel(LEVEL_MAX);
		        	}
		        }
	        }
	    	
	    	break;
	    }
	}

	@Override
	protected void startService()
	{
		Intent i = new Intent(this, TCTTService.class);
		startService(i);
	}

	/**
	 * Binds with BIND_AUTO_CREATE so that onServiceConnected delivers the service instance to this
	 * activity. startService and closeService only start and stop TCTTService.
	 */
	@Override
	protected void initService()
	{
    	Intent intent = new Intent(this, TCTTService.class);
    	bindService(intent, mServiceConn, BIND_AUTO_CREATE);
	}

	@Override
	protected void closeService()
	{
        Intent intent = new Intent(this, TCTTService.class);
        stopService(intent);
	}

	@Override
	public void startSport()
	{
		FgcApp app = (FgcApp) getApplication();
		app.getTCTT();
		
		super.startSport();
		
    	// Logs the current TCTT time after super.startSport, in the same DATA line format used for
    	// test results.
    	String message = "DATA" + "\t" + System.currentTimeMillis() + "\t" + app.getTCTT().Time;
		
		Util.store(app.getSport().Timestamp + "", app.getSport().TestMode, message);
	}

	/**
	 * Pause and resume go straight to the service, which onServiceConnected stores in mService.
	 */
	@Override
	protected void onSportPause()
	{
		((TCTTService) mService).pause(true);
	}

	@Override
	protected void onSportPlay()
	{
		((TCTTService) mService).pause(false);
	}
	
	public static class TCTTService extends SportServiceTimer
	{
		// Binder given to clients
		final IBinder mBinder = new TCTTBinder();
	
		public class TCTTBinder extends Binder {
			/**
			 * Returns the outer service so a bound client in the same process can call its methods
			 * directly.
			 */
			public TCTTService getService() {
				// Return this instance of the service so clients can call public methods
				return TCTTService.this;
			}
		}
		
	    @Override
	    public void onCreate()
	    {
	    	super.onCreate();
	    	
			// Text for the foreground notification built in startWork.
			mStatMessage = getString(R.string.msg_stat_tctt);
	    }
	

	    @Override
	    public IBinder onBind(Intent intent) {
	        return mBinder;
	    }
	    
		@Override
		protected void onScreenUnlock()
		{
			// Unlike onTimerTask, an unlock opens a test without checking whether one is already
			// running.
			mApp.TCTT_TESTING = true;
			Intent intent = new Intent(this, TCTTTestActivity.class);
			intent.putExtra("EXTRAS_UNIPOST", 1);
			intent.putExtra("EXTRAS_IDLE_TIME_TEST", 1);
			// NEW_TASK is needed because a service, not an activity, starts the test screen.
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplication().startActivity(intent);
		}

		@Override
		protected void onTimerTask()
		{
			// Start a test unless one is already running.
	    	if(!mApp.TCTT_TESTING) {
				Intent intent = new Intent(this, TCTTTestActivity.class);
				intent.putExtra("EXTRAS_UNIPOST", 1);
				intent.putExtra("EXTRAS_IDLE_TIME_TEST", 1);
				intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(intent);
	    	}
		}
	
	    @Override
	    public void startWork()
	    {
		    // Create the intent to start TCTTActivity.
		    Intent i = new Intent(this, TCTTActivity.class);
		    
		    // Makes sure TCTTActivity is on.
		    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    
		    // Creates the PendingIntent.
		    PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
		    
			// Tapping the notification brings back the existing TCTTActivity through CLEAR_TOP and
			// SINGLE_TOP instead of stacking a new one. FLAG_NO_CLEAR keeps a clear-all from
			// removing the notification.
			Notification note = new Notification.Builder(this)
	            .setSmallIcon(R.drawable.ic_launcher)
	            .setContentTitle(getString(R.string.msg_stat_title))
	            .setContentText(mStatMessage)
	            .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
	            .build();

			note.flags |= Notification.FLAG_NO_CLEAR;

			startForeground(ModuleIdManager.SPORT_SERVICE_ID, note);
			
			// The preference is stored as a string. The default "0", or any value not above 0,
			// leaves initTimer uncalled. Any higher number is passed to initTimer.
			int auto = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_tctt_pro_mode", "0"));
			
			if(auto > 0) {
				initTimer(auto);
			}

			super.startWork();
	    }
	}
}
