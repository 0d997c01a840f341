/*
 * Checks the TCTT test screen opened from the profile. Time is advanced with idleFor while
 * Choreographer frames are paused, and the result is read from the screen's result intent and
 * handed back to the profile. The profile stores it in BasicInfo.tctt and shows it on its button.
 * A second run with no input checks that the end of the sound closes the screen with no result and
 * clears TCTT_TESTING.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class TcttBaselineTest extends FgcTestBase {

	/** The test from the profile returns TCTT_RESULT, kept as the baseline; the sound's end closes it. */
	@Test
	public void tcttTestSetsTheBaselineAndEndsWithItsSound() throws Exception {
		// The sound is registered as lasting 40000 ms, which sets when the unattended run below
		// ends.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://obmetro.tctt.fgc/" + R.raw.tctt),
				new ShadowMediaPlayer.MediaInfo(40000, 0));
		// Frames at the looper's pace, so the 20 s bar takes 20 s of clock.
		ShadowChoreographer.setPaused(true);
		signIn("Cy");
		UserActivity user = Robolectric.setupActivity(UserActivity.class);
		user.findViewById(R.id.user_btn_tctt).performClick();
		ShadowActivity.IntentForResult req = shadowOf(user).getNextStartedActivityForResult();
		assertEquals(TCTTTestActivity.class.getName(), req.intent.getComponent().getClassName());

		// 6 s precount + 12 s countdown, then the bar runs; ended 7 s into it.
		TCTTTestActivity t = Robolectric.buildActivity(TCTTTestActivity.class, req.intent).setup().get();
		// 250 steps of 100 ms make 25 s. The 6 s precount plus the 12 s countdown take 18 s,
		// leaving 7 s of bar, the 7000 the count shows. Small steps let each frame and timer run
		// in turn.
		for (int i = 0; i < 250; i++) idleFor(100);
		int shown = Integer.parseInt(((TextView) t.findViewById(R.id.tctt_tv_count)).getText().toString());
		assertEquals(7000, shown, 100);
		// The layout's button under the bar, wired to tcttEnd.
		((ViewGroup) ((ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
		assertTrue(t.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		Intent result = shadowOf(t).getResultIntent();
		int ms = result.getIntExtra(TCTTTestActivity.TCTT_RESULT, 0);
		assertEquals(7000, ms, 100);

		// The same request intent and result go back to the profile, as the system would deliver
		// them.
		shadowOf(user).receiveResult(req.intent, Activity.RESULT_OK, result);
		assertEquals(Integer.valueOf(ms), app.BasicInfo.tctt);
		assertEquals("" + ms, ((TextView) user.findViewById(R.id.user_btn_tctt)).getText().toString());

		// Left alone, the test closes when its 40 s sound ends, with no result.
		app.TCTT_TESTING = true;
		t = Robolectric.buildActivity(TCTTTestActivity.class, req.intent).setup().get();
		// 39 s is still short of the 40 s sound, and the 2 s that follow pass its end.
		idleFor(39000);
		assertFalse(t.isFinishing());
		idleFor(2000);
		assertTrue(t.isFinishing());
		assertFalse(app.TCTT_TESTING);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
	}
}
