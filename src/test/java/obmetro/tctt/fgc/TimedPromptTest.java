/*
 * Covers the test prompts that a SportServiceTimer service raises on its own. onTimerTask is
 * called by hand in place of the timer, and the test screen it starts is read from the app's
 * started activities. The RPE case sets the private mTaskQueue flag by reflection, as the timer
 * does on a locked screen, and then sends screen broadcasts in turn. The TCTT case checks that a
 * prompted test writes its own result row to the record.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * With a timer minute set, the service opens the test; a test due while the screen was
 * locked opens once the user turns the screen on and unlocks it. The minute itself is not waited
 * for: the tests call the services' timer task and queue as the timer does.
 */
public class TimedPromptTest extends SportTestBase {

	@Test
	public void rpePromptAndUnlock() throws Exception {
		// The preference is set before the screen opens, so it is in place when the session
		// starts.
		pref("pref_rpe_pro_mode", "1");
		RPEActivity a = open(RPEActivity.class, RPEActivity.RPEService.class).get();
		start(a, setup(a, SportSetup.class), 0);
		SportServiceTimer timer = (SportServiceTimer) service;
		timer.onTimerTask();
		Intent test = shadowOf(app).getNextStartedActivity();
		assertEquals(RPETestActivity.class.getName(), test.getComponent().getClassName());
		// The prompt must pass DEF_STATUS 0; the default of -1 would show the extra is missing.
		assertEquals(0, test.getIntExtra(RPETestActivity.DEF_STATUS, -1));
		timer.onTimerTask();
		assertNull(shadowOf(app).getNextStartedActivity()); // one test screen at a time
		ActivityController<RPETestActivity> t = Robolectric.buildActivity(RPETestActivity.class, test).setup();
		t.get().submit(null);
		// After submit and destroy, RPE_TESTING is false, which is the state the unlock part below
		// starts from.
		t.destroy();
		assertFalse(app.RPE_TESTING);

		// mTaskQueue is private, so reflection is used to queue a prompt without a locked screen.
		Field queued = SportServiceTimer.class.getDeclaredField("mTaskQueue");
		queued.setAccessible(true);
		queued.set(timer, true); // what the timer does when the screen is locked
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertNull(shadowOf(app).getNextStartedActivity()); // not after SCREEN_ON yet
		// SCREEN_ON followed by USER_PRESENT releases the queued test, and RPE_TESTING is set
		// again.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertEquals(RPETestActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app.RPE_TESTING);
	}

	@Test
	public void tcttPromptRecordsItsOwnResult() throws Exception {
		app.BasicInfo.tctt = 40000;
		TCTTActivity a = open(TCTTActivity.class, TCTTActivity.TCTTService.class).get();
		start(a, setup(a, SportSetup.class), 0);
		// With the clock stopped, the level waits for the explicit tick below.
		stopClock();
		a.findViewById(R.id.tctt_btn_start).performClick(); // a test closed with Back
		// The test is built and destroyed with no result, as Back would leave it, so this start
		// records no measurement.
		Robolectric.buildActivity(TCTTTestActivity.class, shadowOf(a).getNextStartedActivity()).setup().destroy();
		((SportServiceTimer) service).onTimerTask();
		Intent test = shadowOf(app).getNextStartedActivity();
		// The timer's prompt carries EXTRAS_UNIPOST 1, and the test screen then writes its own
		// DATA row, checked below.
		assertEquals(1, test.getIntExtra(TCTTTestActivity.EXTRAS_UNIPOST, 0));
		TCTTTestActivity t = Robolectric.buildActivity(TCTTTestActivity.class, test).setup().get();
		idleFor(2500);
		t.tcttEnd(null);
		// The time is read from app.getTCTT, where the test screen left it, since no result was
		// handed to TCTTActivity.
		int ms = app.getTCTT().Time;
		List<String> rows = record();
		assertTrue(rows.get(rows.size() - 1).matches("DATA\t\\d+\t" + ms));
		// The level shows only after a tick. About 20 s against 40000 gives moderate, as in the
		// session test.
		tick(1);
		assertEquals(a.getString(R.string.msg_level_moderate), text(a, R.id.sport_level_text));
	}
}
