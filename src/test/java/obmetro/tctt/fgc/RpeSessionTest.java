/*
 * Walks an offline RPE session through the RPE activity and its service: setup, start, a rating
 * from RPETestActivity, laps and pauses, the lock slider and end, then checks the recorded rows in
 * order. Other tests cover a phone without Bluetooth and the level text for each score band. The
 * rating screen is built from the intent the activity started. A pause and resume then makes the
 * activity show the rating stored in app.getRPE().Level.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** An RPE session from its setup through ratings, pause, lap, lock and end. */
public class RpeSessionTest extends SportTestBase {

	@Test
	public void rpeSession() throws Exception {
		app.Offmode = true;
		gps(true);
		ActivityController<RPEActivity> c = open(RPEActivity.class, RPEActivity.RPEService.class);
		RPEActivity a = c.get();
		SportSetup s = setup(a, SportSetup.class);
		assertEquals(View.VISIBLE, s.findViewById(R.id.sport_scs_pack).getVisibility());
		((Spinner) s.findViewById(R.id.sport_sel_type)).setSelection(2);
		idle();
		assertEquals(View.GONE, s.findViewById(R.id.sport_scs_pack).getVisibility());
		start(a, s, 1);
		assertTrue(FgcApp.SportData.Started);
		waitFor(() -> !"00:00:00".equals(text(a, R.id.sport_tv_time))); // the service's clock ticks every second
		assertNotEquals("00:00:00", text(a, R.id.sport_tv_time));

		View run = a.findViewById(R.id.sport_layout_unlock);
		((ViewGroup) a.findViewById(R.id.rpe_tv_level).getParent()).getChildAt(1).performClick();
		Intent rate = shadowOf(a).getNextStartedActivity();
		RPETestActivity t = Robolectric.buildActivity(RPETestActivity.class, rate).setup().get();
		((WheelView) t.findViewById(R.id.rpe_wheel)).setCurrentItem(11);
		((ViewGroup) t.findViewById(R.id.rpe_wheel).getParent()).getChildAt(1).performClick();
		assertTrue(t.isFinishing());
		c.pause().resume();
		idle();
		assertEquals("17 " + a.getString(R.string.txt_point), text(a, R.id.rpe_tv_level));
		assertEquals(a.getString(R.string.msg_level_hard), text(a, R.id.sport_level_text));

		// a lap's time leaves out the pauses since the last lap; no lap while paused
		View lap = ((ViewGroup) run).getChildAt(2);
		lap.performClick();
		a.findViewById(R.id.sport_btn_play).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.sport_btn_pause).getVisibility());
		lap.performClick();
		Thread.sleep(1000); // the whole lap but a few ms is these two pauses
		a.findViewById(R.id.sport_btn_pause).performClick();
		a.findViewById(R.id.sport_btn_play).performClick();
		Thread.sleep(1000);
		a.findViewById(R.id.sport_btn_pause).performClick();
		lap.performClick();
		assertEquals("00:00:00", text(a, R.id.sport_tv_lap));
		assertEquals("Lap 2", text(a, R.id.sport_tv_lap_count));

		// locked: a tap that jumps the slider to the end does not unlock, a drag does for 10 s
		a.findViewById(R.id.sport_btn_lock).performClick();
		assertEquals(View.GONE, run.getVisibility());
		SeekBar bar = a.findViewById(R.id.sport_unlock_btn);
		// A single jump to 100 must not unlock. Steps 10, 50 and 97 in one drag must unlock, even
		// without reaching 100, and after 10 s the controls hide again.
		slide(bar, 100);
		assertEquals(View.GONE, run.getVisibility());
		slide(bar, 10, 50, 97);
		assertEquals(View.VISIBLE, run.getVisibility());
		idleFor(10000);
		assertEquals(View.GONE, run.getVisibility());

		List<String> rows = record();
		a.findViewById(R.id.sport_btn_end).performClick();
		assertFalse(FgcApp.SportData.Started);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Offline, ending the session returns to main with the offline end message.
		assertEquals(a.getString(R.string.msg_sport_end_offline), ShadowToast.getTextOfLatestToast());
		// Rows store the score as Level + 6: 6 for the starting level 0, then 17 for the rating.
		assertEquals("TYPE\tendurance_1", rows.get(0));
		assertTrue(rows.get(1).matches("DATA\t\\d+\t6"));
		assertTrue(rows.get(2).matches("DATA\t\\d+\t17"));
		assertTrue(rows.get(3).startsWith("EXTRA_LAP\t"));
		assertTrue(rows.get(4).startsWith("EXTRA_PAUSE_START\t"));
		assertTrue(rows.get(5).startsWith("EXTRA_PAUSE_END\t"));
		assertTrue(rows.get(7).startsWith("EXTRA_PAUSE_END\t"));
		// The final lap row records 0, matching the 00:00:00 lap shown earlier.
		assertEquals("EXTRA_LAP\t0", rows.get(8));
	}

	/** Without Bluetooth hardware the session runs without sensors; declared LE that fails closes it. */
	@Test
	public void noBluetoothAdapter() throws Exception {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		app.Offmode = true;
		gps(true);
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		m.findViewById(R.id.main_btn_rpe).performClick();
		assertEquals(RPEActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		RPEActivity a = open(RPEActivity.class, RPEActivity.RPEService.class).get();
		SportSetup s = setup(a, SportSetup.class);
		assertEquals(View.VISIBLE, s.findViewById(R.id.sport_disabled_scs).getVisibility());

		// Declaring LE and rerunning app.onCreate makes the app take the LE path, which fails
		// without an adapter. The activity then closes without starting another.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		app.onCreate();
		a = open(RPEActivity.class, RPEActivity.RPEService.class).get();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Level bands of the score (wheel index + 6): below 10, 13, 16, 18 and 20, then 20. */
	@Test
	public void rpeLevelBands() throws Exception {
		ActivityController<RPEActivity> c = open(RPEActivity.class, RPEActivity.RPEService.class);
		// Each score sits on a band edge: 9 very light, 10 and 12 light, 13 and 15 moderate, 16
		// and 17 hard, 18 and 19 very hard, 20 max. Level is set to score minus 6, so 15 gives
		// Level 9.
		int[] score = { 9, 10, 12, 13, 15, 16, 17, 18, 19, 20 };
		int[] level = { R.string.msg_level_very_light, R.string.msg_level_light, R.string.msg_level_light,
				R.string.msg_level_moderate, R.string.msg_level_moderate, R.string.msg_level_hard,
				R.string.msg_level_hard, R.string.msg_level_very_hard, R.string.msg_level_very_hard,
				R.string.msg_level_max };
		for (int i = 0; i < score.length; i++) {
			app.getRPE().Level = score[i] - 6;
			c.pause().resume();
			assertEquals(score[i] + "", app.getString(level[i]), text(c.get(), R.id.sport_level_text));
		}
	}

	/**
	 * Feeds the listener a drag as the framework would: start tracking, each progress value in
	 * turn, then stop. A single value stands for a tap that jumps, several for a drag.
	 */
	private static void slide(SeekBar bar, int... to) {
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		for (int p : to) bar.setProgress(p);
		l.onStopTrackingTouch(bar);
	}
}
