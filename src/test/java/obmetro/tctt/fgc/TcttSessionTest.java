/*
 * Runs TCTT sessions through SportTestBase. Each session is opened and started, and then each test
 * result comes back through request 1002 to TCTTActivity, which shows a level and adds a DATA row
 * to the record. The first test takes a real measurement against a 40000 ms baseline. The second
 * feeds fixed results against a 1000 ms baseline to reach each level band. test presses the start
 * button and returns the request it made.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A TCTT session whose tests set the level against the profile's baseline. */
public class TcttSessionTest extends SportTestBase {

	@Test
	public void tcttSession() throws Exception {
		signIn("Tina");
		app.BasicInfo.tctt = 40000; // the test below measures about 20 s: half the baseline
		gps(true);
		TCTTActivity a = open(TCTTActivity.class, TCTTActivity.TCTTService.class).get();
		start(a, setup(a, SportSetup.class), 0);
		// Before any test, the time view shows the baseline itself.
		assertEquals("40000", text(a, R.id.tctt_tv_time));

		IntentForResult r = test(a);
		assertEquals(1, r.intent.getIntExtra(TCTTTestActivity.EXTRAS_IDLE_TIME_TEST, 0));
		TCTTTestActivity t = Robolectric.buildActivity(TCTTTestActivity.class, r.intent).setup().get();
		idleFor(2500); // the 2 s count-down, then the bar fills (Robolectric runs its 20 s at once)
		t.tcttEnd(null);
		int ms = shadowOf(t).getResultIntent().getIntExtra(TCTTTestActivity.TCTT_RESULT, 0);
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, shadowOf(t).getResultIntent());
		// About 20 s of 40 s is a share near 0.5, which gives 6.2369 - 5.0684 × 0.5 ≈ 3.70, shown
		// as moderate.
		assertEquals(a.getString(R.string.msg_level_moderate), text(a, R.id.sport_level_text));

		List<String> rows = record();
		a.findViewById(R.id.sport_btn_end).performClick();
		assertEquals(DiaryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("TYPE\tcycling_0", rows.get(0));
		// Row 1 holds the baseline and row 2 the measured result in ms.
		assertTrue(rows.get(1).matches("DATA\t\\d+\t40000"));
		assertTrue(rows.get(2).matches("DATA\t\\d+\t" + ms));
	}

	/** Level bands of the result as a share t of the baseline (6.2369 - 5.0684 t), each just past a bound. */
	@Test
	public void tcttLevelBands() throws Exception {
		app.BasicInfo.tctt = 1000;
		TCTTActivity a = open(TCTTActivity.class, TCTTActivity.TCTTService.class).get();
		start(a, setup(a, SportSetup.class), 0);
		// Traced through the formula: 40 gives 6.03, 50 gives 5.98, 250 gives 4.97, 445 gives
		// 3.98, 640 gives 2.99 and 840 gives 1.98. A result of 0 adds no row, and the max level
		// from 40 stays on screen.
		int[] result = { 40, 0, 50, 250, 445, 640, 840 };
		int[] level = { R.string.msg_level_max, R.string.msg_level_max, R.string.msg_level_very_hard,
				R.string.msg_level_hard, R.string.msg_level_moderate, R.string.msg_level_light,
				R.string.msg_level_very_light };
		for (int i = 0; i < result.length; i++) {
			shadowOf(a).receiveResult(test(a).intent, Activity.RESULT_OK,
					new Intent().putExtra(TCTTTestActivity.TCTT_RESULT, result[i]));
			assertEquals(result[i] + "", a.getString(level[i]), text(a, R.id.sport_level_text));
		}
		assertEquals(8, record().size()); // TYPE, the first DATA and six results; 0 is no result
	}

	private static IntentForResult test(Activity a) {
		a.findViewById(R.id.tctt_btn_start).performClick();
		// Fails unless the start button asked with request code 1002, the code whose result
		// receiveResult then returns.
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1002, r.requestCode);
		return r;
	}
}
