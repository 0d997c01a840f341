/*
 * Lets the user pick a perceived-exertion level on a 15-item wheel, preset from the caller's
 * DEF_STATUS. Submit stores the pick as the app's RPE level and logs it. If nothing is submitted
 * within a minute, the screen closes by itself. Closing it by any route clears the app's
 * RPE_TESTING flag so the service may open it again.
 */
package obmetro.tctt.fgc;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import obmetro.android.ObmetroBaseActivity;
import obmetro.android.Util;

public class RPETestActivity extends ObmetroBaseActivity {
	private static final String TAG        = RPETestActivity.class
			                                    .getSimpleName();

	/**
	 * Intent extra key. Its value is a wheel index (the raw level), not the displayed points.
	 */
	public static final String  DEF_STATUS = "DEF_STATUS";

	private WheelView mWheel;
	private CountDownTimer mTestTimer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rpetest);
		setupActionBar();

		mWheel = (WheelView) findViewById(R.id.rpe_wheel);
		mWheel.setVisibleItems(15);
		mWheel.setViewAdapter(new RPEAdapter(this));
		// Without the extra, index 7 is preselected, which shows as 13 points.
		mWheel.setCurrentItem(getIntent().getIntExtra(DEF_STATUS, 7));

		// Both the duration and the interval are 60 s, so onTick does no work and onFinish closes
		// the screen after one minute without storing a level.
		mTestTimer = new CountDownTimer(60000, 60000) {
			@Override
			public void onFinish() {
				finish();
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mTestTimer != null) {
			mTestTimer.cancel();
			mTestTimer = null;
		}

		((FgcApp) getApplication()).RPE_TESTING = false;
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Crashlytics.setString("ACTIVITY", TAG);

		FgcApp app = (FgcApp) getApplication();
		app.stateDump();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Stores the selected level and closes the test */
	public void submit(View view) {
		FgcApp app = (FgcApp) getApplication();
		// The wheel index itself becomes Level. For example, index 7 is stored as 7 and logged as
		// 13.
		app.getRPE().Level = mWheel.getCurrentItem();
		String msg = "DATA\t" + System.currentTimeMillis() + "\t"
				+ (app.getRPE().Level + 6);
		Util.store("" + app.getSport().Timestamp, app.getSport().TestMode, msg);
		finish();
	}

	/**
	 * Adapter for the RPE levels
	 */
	private class RPEAdapter extends AbstractWheelTextAdapter {
		private String[] wheel_text = getResources().getStringArray(
				R.array.msg_rpe_level);
		/**
		 * One entry per wheel item, looked up by the same index as wheel_text. An entry of -1
		 * hides the icon. Odd indexes show icons, for example index 1 gives rpe7, because 1 + 6 =
		 * 7.
		 */
		private int[]    icons      = { -1, R.drawable.rpe7, -1,
				R.drawable.rpe9, -1, R.drawable.rpe11, -1, R.drawable.rpe13, -1,
				R.drawable.rpe15, -1, R.drawable.rpe17, -1, R.drawable.rpe19, -1 };

		protected RPEAdapter(Context context) {
			super(context, R.layout.rpe_wheel_layout, 0);
			setItemTextResource(R.id.rpe_wheel_number);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);

			ImageView img = (ImageView) view.findViewById(R.id.rpe_wheel_icon);
			if (icons[index] != -1) {
				img.setImageResource(icons[index]);
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.INVISIBLE);
			}

			return view;
		}

		@Override
		public int getItemsCount() {
			return wheel_text.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return wheel_text[index];
		}
	}
}
