/*
 * Shows the user's current RPE level (stored as a value 6 below the displayed points) and maps it
 * to one of six intensity bands. It runs the sport through the nested RPEService, which it starts,
 * binds and stops. When the service connects, the activity hands it the update, error and GPS
 * callbacks and then opens the sport setup. The service runs in the foreground with a notification
 * that leads back here. It can also repeat a timer that opens RPETestActivity. The static
 * mLastStatus is the state shared by the activity and the service.
 */
package obmetro.tctt.fgc;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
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

public class RPEActivity extends SportActivity {
	private static final String TAG = RPEActivity.class.getSimpleName();

	/**
	 * Static so the static nested service can read it. It holds the raw level read in the last
	 * onResume and is passed to the test screen as its preset wheel position.
	 */
	private static int            mLastStatus   = 0;

	public RPEActivity() {
		label = TAG;
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName className,
					IBinder binder) {
				// Binding to RPEService always yields an RPEBinder (see onBind), so this cast
				// holds.
				RPEService.RPEBinder b = (RPEService.RPEBinder) binder;
				mService = b.getService();
				mService.setUpdateCB(mUpdate);
				mService.setErrorCB(mError);
				mService.setGpsCB(mUpdateGPS);
				// If Bluetooth LE is enabled but cannot be initialized, the activity closes before
				// the sport setup is opened.
				if (mApp.BTLE_ENABLE && !mService.initBTLE()) {
					Crashlytics.log(Log.ERROR, TAG, "Unable to initialize Bluetooth");
					finish();
					return;
				}

				// Open the sport setup only once per activity
				if (!mInitiated) {
					Intent sportSetupIntent = new Intent(RPEActivity.this,
							SportSetup.class);
					sportSetupIntent.putExtra("MESSENGER", new Messenger(
							mSetupHandler));
					startActivityForResult(sportSetupIntent, ModuleIdManager.SPORT_SETUP_INTENT_ID);
					mInitiated = true;
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName className) {
				mService = null;
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rpe);

		advView = (ViewFlipper) findViewById(R.id.fake_title_container);
		advView.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.advertise_in));
		advView.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.advertise_out));

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Crashlytics.setString("ACTIVITY", TAG);

		mApp.stateDump();

		// Level is the wheel index chosen in RPETestActivity, so the displayed points are Level +
		// 6.
		mLastStatus = mApp.getRPE().Level;
		TextView tvLevel = (TextView) findViewById(R.id.rpe_tv_level);
		tvLevel.setText((mApp.getRPE().Level + 6) + " "
				+ getResources().getString(R.string.txt_point));

		// The points pick the band: 6–9 very light, 10–12 light, 13–15 moderate, 16–17 hard, 18–19
		// very hard, and 20 or more max. For example, Level 7 gives 13, which is not below 13 but
		// is below 16, so LEVEL_MODERATE.
		int rpe = mLastStatus + 6;
		if (rpe < 10)
			setLevel(LEVEL_VERY_LIGHT);
		else if (rpe < 13)
			setLevel(LEVEL_LIGHT);
		else if (rpe < 16)
			setLevel(LEVEL_MODERATE);
		else if (rpe < 18)
			setLevel(LEVEL_HARD);
		else if (rpe < 20)
			setLevel(LEVEL_VERY_HARD);
		else
			setLevel(LEVEL_MAX);
	}

	/** Click handler: opens the RPE test unless the sport is paused */
	public void start(View view) {
		// While the sport is paused, the click does nothing.
		if (!mApp.getSport().Paused) {
			Intent intent = new Intent(this, RPETestActivity.class);
			intent.putExtra(RPETestActivity.DEF_STATUS, mLastStatus);
			startActivity(intent);
		}
	}

	@Override
	protected void startService() {
		Intent i = new Intent(this, RPEService.class);
		startService(i);
	}

	@Override
	protected void initService() {
		Intent intent = new Intent(this, RPEService.class);
		bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void closeService() {
		stopService(new Intent(this, RPEService.class));
	}

	@Override
	protected void onSportPause() {
		((RPEService) mService).pause(true);
	}

	@Override
	protected void onSportPlay() {
		((RPEService) mService).pause(false);
	}

	@Override
	public void startSport() {
		FgcApp app = (FgcApp) getApplication();
		app.getRPE();
		super.startSport();

		// Logs a tab-separated line "DATA", time in ms and points under the sport's timestamp.
		// This is the same format RPETestActivity.submit writes.
		String msg = "DATA\t" + System.currentTimeMillis() + "\t"
				+ (app.getRPE().Level + 6);
		Util.store("" + app.getSport().Timestamp, app.getSport().TestMode, msg);
	}

	public static class RPEService extends SportServiceTimer {

		public class RPEBinder extends Binder {
			public RPEService getService() {
				return RPEService.this;
			}
		}

		/**
		 * One binder per service instance; getService hands back that same instance to the
		 * activity's connection.
		 */
		final IBinder mBinder = new RPEBinder();

		@Override
		public IBinder onBind(Intent intent) {
			return mBinder;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			mStatMessage = getString(R.string.msg_stat_rpe);
		}

		@Override
		protected void onTimerTask() {
			// RPE_TESTING stops the timer from stacking test screens. RPETestActivity.onDestroy
			// clears it again.
			if (!mApp.RPE_TESTING) {
				mApp.RPE_TESTING = true;
				Intent intent = new Intent(this, RPETestActivity.class);
				intent.putExtra(RPETestActivity.DEF_STATUS, mLastStatus);
				// Needed because the activity is started from a service context, not from an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}

		@Override
		protected void onScreenUnlock() {
			// Unlike the timer path, this sets the flag and opens the test without checking
			// whether one is already open.
			mApp.RPE_TESTING = true;
			Intent intent = new Intent(this, RPETestActivity.class);
			intent.putExtra(RPETestActivity.DEF_STATUS, mLastStatus);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		@Override
		public void startWork() {
			Intent i = new Intent(this, RPEActivity.class);
			// CLEAR_TOP with SINGLE_TOP makes the notification return to the existing RPEActivity
			// instead of stacking a new one.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pi = PendingIntent.getActivity(this, 0, i, 0);
			Notification note = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getString(R.string.msg_stat_title))
					.setContentText(mStatMessage)
					.setWhen(System.currentTimeMillis()).setContentIntent(pi)
					.build();

			// FLAG_NO_CLEAR keeps the notification from being removed by a clear-all.
			note.flags |= Notification.FLAG_NO_CLEAR;
			startForeground(ModuleIdManager.SPORT_SERVICE_ID, note);

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The preference is stored as a string and parsed here. A non-numeric value makes
			// parseInt throw NumberFormatException. The default "0", or any value of 0 or less,
			// leaves the timer off.
			int auto = Integer.parseInt(pref.getString("pref_rpe_pro_mode",
					"0"));

			if (auto > 0)
				initTimer(auto);

			super.startWork();
		}
	}
}
