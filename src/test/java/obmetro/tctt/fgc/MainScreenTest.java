/*
 * Checks the main screen after sign-in: the summary spinner against a session uploaded straight to
 * the server, log out from the options menu, the exit prompt on Back, and a remembered login that
 * survives a restart until log out. Robolectric records started intents instead of launching them,
 * so each test builds the next activity from the recorded intent itself. The app object is shared,
 * so app.Email and app.Key set by sign-in feed every activity built afterwards.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import obmetro.android.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The summary, log out and exit, and remembered login until log out. */
public class MainScreenTest extends FgcTestBase {


	/** Picks an item of the main menu as the action bar would (its onClick in menu/main). */
	private static void menu(MainActivity m, int id) {
		// Any view of the activity can anchor the PopupMenu, which only supplies an empty Menu.
		// The activity fills and prepares it in the order the framework uses, so the item id
		// reaches the activity's own menu handling.
		Menu menu = new PopupMenu(m, m.findViewById(R.id.adView)).getMenu();
		m.onCreateOptionsMenu(menu);
		m.onPrepareOptionsMenu(menu);
		assertTrue(menu.performIdentifierAction(id, 0));
	}

	/** Each spinner period queries its own mode; values show with units. */
	@Test
	public void summaryFollowsSpinnerPeriod() throws Exception {
		signIn("Di");
		// 10 × 24 × 3600 × 1000 = 864,000,000 ms, so the ride begins ten days before now.
		long start = System.currentTimeMillis() - 10L * 24 * 3600 * 1000; // 10 days ago
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", new JSONObject().put("email", app.Email).put("key", app.Key)
				.put("time", "" + start).put("type", "RPE").put("name", "Ride").toString()));
		// The single DATA row lies 3,725,000 ms after the start, which is 3,725 s or 1 h 2 min 5
		// s, the duration the summary must show below.
		pairs.add(new BasicNameValuePair("file", "TYPE\t1-1\nDATA\t" + (start + 3725000) + "\t13\n"));
		assertTrue(new JSONObject(Util.post(Config.SERVER_PATH + "/mobile/upload", pairs)).has("ID"));

		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		idle();
		Spinner s = (Spinner) m.findViewById(R.id.main_spinner_sum);
		// The default period counts 0 sessions, so the ride ten days back falls outside it, while
		// period 1 counts it once.
		assertEquals("All time", s.getAdapter().getItem(2).toString());
		assertEquals("0 " + m.getString(R.string.txt_unit_times), text(m, R.id.main_value_freq));

		s.setSelection(1);
		idle();
		assertEquals("1 " + m.getString(R.string.txt_unit_times), text(m, R.id.main_value_freq));
		assertEquals("1 h 2 min 5 s", text(m, R.id.main_value_time));
		// Calories and fat come from the app's own formulas, so only a nonzero number with its
		// unit is required.
		assertTrue(text(m, R.id.main_value_cal).matches("[1-9][0-9.,]* kcal"));
		assertTrue(text(m, R.id.main_value_fat).matches("[1-9][0-9.,]* g"));
	}

	/** Log out ends the key on the server, resets the app, closes Facebook, shows login. */
	@Test
	public void logoutInvalidatesKeyAndShowsLogin() throws Exception {
		signIn("Ed");
		// Email and key are copied now because log out empties app.Key, and the old key is still
		// needed to ask the server whether it was ended.
		String email = app.Email, key = app.Key;
		Session fb = new Session(app);
		HashMap<String, Object> account = new HashMap<String, Object>();
		account.put("id", "fb-ed");
		// The account is set only around openForRead and cleared after it, and the opened session
		// is made active so log out can find and close it.
		Session.setAccount(account);
		fb.openForRead(null);
		idle();
		Session.setAccount(null);
		Session.setActiveSession(fb);
		assertTrue(fb.isOpened());

		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		menu(c.get(), R.id.action_logout);
		idle();
		assertEquals("", app.Key);
		assertNull(app.BasicInfo.Name);
		assertTrue(fb.isClosed());
		// The server is asked with the old key until it answers Invalid key, so the check holds
		// only once log out has reached the server.
		assertTrue(waitFor(() -> post("/mobile/querySummary", new JSONObject().put("email", email)
				.put("key", key).put("mode", 0)).toString().contains("Invalid key")));
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Back on main asks first; Cancel stays, OK leaves for home. */
	@Test
	public void backAsksBeforeExit() throws Exception {
		signIn("Flo");
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		m.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m.getString(R.string.prompt_exit), shadowOf(d).getMessage().toString());
		// Cancel must leave the activity running; OK then finishes it and starts an intent with
		// CATEGORY_HOME.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(m.isFinishing());
		m.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(m.isFinishing());
		assertTrue(shadowOf(m).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** "Remember me" signs in by itself on the next start, until log out turns it off. */
	@Test
	public void rememberedLoginSignsInByItselfUntilLogout() throws Exception {
		String email = signUp("Gus", 1);
		LoginActivity a = SignInTest.startToLogin(Robolectric.buildActivity(MainActivity.class).setup());
		// Ticks remember me before signing in, which must store pref_save_login as true.
		a.findViewById(R.id.email_login_checkbox).performClick();
		SignInTest.signInWith(a, email, "secret1");
		idle();
		assertTrue(a.isFinishing());
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(pref.getBoolean("pref_save_login", false));

		app.reset(); // the next start of the app
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Main still opens the login screen after the reset, but that screen finishes on its own
		// and refills app.Email and app.Key.
		LoginActivity b = SignInTest.startToLogin(main);
		idle();
		assertTrue(b.isFinishing());
		assertEquals(email, app.Email);
		assertFalse(app.Key.isEmpty());

		MainActivity m = main.pause().resume().get();
		menu(m, R.id.action_logout);
		idle();
		assertFalse(pref.getBoolean("pref_save_login", true));
		// Built from the intent main started, this login screen must stay open and leave the key
		// empty, since log out turned remembering off.
		LoginActivity c = Robolectric.buildActivity(LoginActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		idle();
		assertFalse(c.isFinishing());
		assertEquals("", app.Key);
	}
}
