/*
 * Checks every page of Vo2maxActivity, with the language set to US English before each test so
 * that titles and messages are known. A valid entry finishes the screen and starts
 * PostHandlerActivity, which is built from that intent and must finish after idle.
 * BasicInfo.vo2max must then equal what the server's login returns, and the profile shows it on
 * return. Empty or non-numeric entries must put the page's message on its field and start nothing.
 * open builds the screen from a given intent and jumps straight to a page.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class Vo2maxTest extends FgcTestBase {

	@Before
	public void english() {
		// commit, not apply, so the language is stored before any screen in the test is built.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_language", "en_US").commit();
	}

	/** The VO2max screen as the profile's button opens it, showing page n. */
	private Vo2maxActivity open(Intent fromProfile, int page) {
		Vo2maxActivity v = Robolectric.buildActivity(Vo2maxActivity.class, fromProfile).setup().get();
		idle();
		((ViewPager) v.findViewById(R.id.pager)).setCurrentItem(page, false);
		idle();
		return v;
	}

	/** Each page's result goes through PostHandlerActivity; the server's vo2max reaches the profile. */
	@Test
	public void everyPageSetsVo2maxFromTheServer() throws Exception {
		signIn("Dee");
		// The profile values are set on the server before the profile screen opens, so that screen
		// starts from them.
		post("/mobile/updateUser", new JSONObject().put("email", app.Email).put("key", app.Key)
				.put("weight", 70).put("height", 175).put("birthday", "1990-5-7").put("gender", 1));
		ActivityController<UserActivity> uc = Robolectric.buildActivity(UserActivity.class).setup();
		uc.get().findViewById(R.id.user_btn_vo2mad).performClick();
		Intent toVo2max = shadowOf(uc.get()).getNextStartedActivity();
		assertEquals(Vo2maxActivity.class.getName(), toVo2max.getComponent().getClassName());
		// The profile is stopped, not destroyed, so the restart below brings back the same screen,
		// as after returning to it.
		uc.pause().stop();

		// Page, field, value in the unit its prompt names (PAR, bpm, minutes, minutes, metres).
		Object[][] pages = { { 0, R.id.vo2max_np_par, "5", R.id.vo2max_btn_par },
				{ 1, R.id.vo2max_et_step, "140", R.id.vo2max_btn_step },
				{ 2, R.id.vo2max_et_balke, "20", R.id.vo2max_btn_balke },
				{ 3, R.id.vo2max_et_15run, "11.5", R.id.vo2max_btn_15run },
				{ 4, R.id.vo2max_et_12run, "2600", R.id.vo2max_btn_12run } };
		// Each page must produce a different value, so two pages returning the same result fail
		// the test.
		java.util.Set<Double> seen = new java.util.HashSet<Double>();
		for (Object[] p : pages) {
			Vo2maxActivity v = open(toVo2max, (Integer) p[0]);
			if (p[1].equals(R.id.vo2max_np_par)) {
				// Page 0 uses a NumberPicker rather than an EditText, so its value is set directly
				// and its title is checked instead.
				assertEquals("PAR", ((ViewPager) v.findViewById(R.id.pager)).getAdapter().getPageTitle(0));
				((NumberPicker) v.findViewById(R.id.vo2max_np_par)).setValue(5);
			} else {
				((EditText) v.findViewById((Integer) p[1])).setText((String) p[2]);
			}
			v.findViewById((Integer) p[3]).performClick();
			assertTrue(v.isFinishing());
			// The intent the page started is the handler's input, and idle runs what the handler
			// posted before the checks.
			PostHandlerActivity h = Robolectric.buildActivity(PostHandlerActivity.class,
					shadowOf(v).getNextStartedActivity()).setup().get();
			idle();
			assertTrue(h.isFinishing());
			double stored = post("/mobile/login", new JSONObject().put("email", app.Email).put("pass", "secret1"))
					.getDouble("vo2max");
			// The value the server stored, read back through login, must equal the one the app
			// kept, to within 1e-9.
			assertEquals("page " + p[0], stored, app.BasicInfo.vo2max, 1e-9);
			// 25 to 65 is a plausibility range for the inputs above, not an exact expected value.
			assertTrue("page " + p[0] + ": " + stored, stored > 25 && stored < 65);
			assertTrue(seen.add(stored));
		}
		// Bringing the stopped profile back must show the last page's value as text in its VO2max
		// field.
		uc.restart().start().resume();
		assertEquals("" + app.BasicInfo.vo2max,
				((TextView) uc.get().findViewById(R.id.user_et_vo2max)).getText().toString());
	}

	/** An empty field, or one with no number, shows its message on the field and nothing is posted. */
	@Test
	public void emptyFieldsShowTheirErrors() {
		// Page 0 is left out because its NumberPicker has no text field to leave empty.
		int[][] pages = { { 1, R.id.vo2max_et_step, R.id.vo2max_btn_step, R.string.msg_empty_hr },
				{ 2, R.id.vo2max_et_balke, R.id.vo2max_btn_balke, R.string.msg_empty_time },
				{ 3, R.id.vo2max_et_15run, R.id.vo2max_btn_15run, R.string.msg_empty_time },
				{ 4, R.id.vo2max_et_12run, R.id.vo2max_btn_12run, R.string.msg_empty_dist } };
		for (int[] p : pages) {
			Vo2maxActivity v = open(new Intent(app, Vo2maxActivity.class), p[0]);
			v.findViewById(p[2]).performClick();
			EditText e = (EditText) v.findViewById(p[1]);
			assertEquals(v.getString(p[3]), e.getError().toString());
			assertFalse(v.isFinishing());
			assertNull(shadowOf(v).getNextStartedActivity());
			// Typing clears the error, which shows the error follows the content rather than
			// lingering from the click.
			e.setText("1");
			assertNull(e.getError());
			// A lone dot is text but no number, and it must give the same message as an empty
			// field.
			e.setText(".");
			v.findViewById(p[2]).performClick();
			assertEquals(v.getString(p[3]), e.getError().toString());
			assertNull(shadowOf(v).getNextStartedActivity());
		}
	}
}
