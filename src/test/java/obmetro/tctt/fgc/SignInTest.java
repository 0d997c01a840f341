/*
 * Signs in through the login screen against the server, covering the email form, field checks, a
 * wrong password, an unreachable server, forgot password and offline mode. MainScreenTest also
 * uses signInWith and startToLogin. startToLogin checks that main started the login screen and
 * builds it from that intent; signInWith fills the form and submits. Server state is set and read
 * with post, so the profile the app loads can be compared with what was stored.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Start, email sign-in with its errors, forgot password, offline mode. */
public class SignInTest extends FgcTestBase {


	private static String error(android.app.Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		// Returns null when the field has no error, so callers can assert that none was set.
		return e == null ? null : e.toString();
	}

	/** Fills the email form and presses sign in. */
	static void signInWith(LoginActivity a, String email, String pass) {
		((EditText) a.findViewById(R.id.login_et_email)).setText(email);
		((EditText) a.findViewById(R.id.login_et_password)).setText(pass);
		a.findViewById(R.id.login_btn_login).performClick();
	}

	/** The launcher screen without a signed-in user opens the login screen. */
	static LoginActivity startToLogin(ActivityController<MainActivity> main) {
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	/** Start, sign in by email, the profile and age fill the app, main shows the summary. */
	@Test
	public void startThenEmailSignInFillsProfileAndShowsSummary() throws Exception {
		String email = signUp("Ann", 0);
		// The key from a direct login lets updateUser store weight and birthday before the app
		// signs in.
		String key = post("/mobile/login", new JSONObject().put("email", email).put("pass", "secret1")).getString("key");
		// One day short of 30 years: still 29.
		String birthday = LocalDate.now().minusYears(30).plusDays(1).toString();
		post("/mobile/updateUser", new JSONObject().put("email", email).put("key", key)
				.put("weight", 55.5).put("birthday", birthday));

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity a = startToLogin(main);
		// The email form stays hidden until its button is pressed.
		assertEquals(View.GONE, a.findViewById(R.id.ui_email_login).getVisibility());
		a.findViewById(R.id.login_btn_email).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ui_email_login).getVisibility());
		signInWith(a, email, "secret1");
		idle();

		assertTrue(a.isFinishing());
		assertEquals(email, app.Email);
		// The key the app stored must be accepted by the server.
		assertFalse(post("/mobile/querySummary", new JSONObject().put("email", email)
				.put("key", app.Key).put("mode", 2)).has("error"));
		assertEquals("Ann", app.BasicInfo.Name);
		assertEquals(0, app.BasicInfo.gender);
		assertEquals(Double.valueOf(55.5), app.BasicInfo.weight);
		// Fields never stored come back null: height and tctt.
		assertNull(app.BasicInfo.height);
		assertNull(app.BasicInfo.tctt);
		assertEquals(birthday, app.BasicInfo.birthday);
		assertEquals(Integer.valueOf(29), app.age);

		main.pause().resume();
		idle();
		// After resume, main shows its online view and a count of 0 sessions.
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.main_online_view).getVisibility());
		assertEquals("0 " + a.getString(R.string.txt_unit_times), text(main.get(), R.id.main_value_freq));
	}

	/** Empty, malformed or short fields post nothing; a wrong password shows the server's error; an
	 * unreachable server marks no field, and the next sign-in leaves offline mode. */
	@Test
	public void badFieldsPostNothingAndWrongPasswordShowsServerError() throws Exception {
		String email = signUp("Bea", 1);
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		signInWith(a, "", "");
		assertEquals(a.getString(R.string.error_field_required), error(a, R.id.login_et_email));
		assertEquals(a.getString(R.string.error_field_required), error(a, R.id.login_et_password));
		// The malformed email and the three-letter password are both rejected on the device. No
		// toast follows, since nothing reached the server.
		signInWith(a, "not-an-email", "abc");
		assertEquals(a.getString(R.string.error_invalid_email), error(a, R.id.login_et_email));
		assertEquals(a.getString(R.string.error_invalid_password), error(a, R.id.login_et_password));
		idle();
		assertNull(ShadowToast.getLatestToast());

		((EditText) a.findViewById(R.id.login_et_email)).setText(email);
		EditText pass = (EditText) a.findViewById(R.id.login_et_password);
		pass.setText("wrong-pass");
		// The editor action with ime_password submits as the button does.
		pass.onEditorAction(R.id.ime_password);
		idle();
		// The toast carries the server's message, the password field is marked, and app.Key stays
		// empty.
		assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
		assertEquals(a.getString(R.string.error_incorrect_password), error(a, R.id.login_et_password));
		assertFalse(a.isFinishing());
		assertEquals("", app.Key);

		// An unreachable server marks no field and goes offline; the next sign-in goes online again.
		String server = Config.SERVER_PATH;
		// Binding port 0 on loopback gets a free port, and closing the socket right away leaves an
		// address that refuses connections.
		java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		Config.SERVER_PATH = "http://127.0.0.1:" + closed.getLocalPort();
		closed.close();
		signInWith(a, email, "secret1");
		idle();
		assertEquals("Server unreachable", ShadowToast.getTextOfLatestToast());
		assertNull(error(a, R.id.login_et_password));
		assertTrue(app.Offmode);
		// SERVER_PATH is static and shared, so it is put back before the next sign-in.
		Config.SERVER_PATH = server;
		signInWith(a, email, "secret1");
		idle();
		assertTrue(a.isFinishing());
		assertFalse(app.Offmode);
	}

	/** Forgot password opens the browser at the server's page. */
	@Test
	public void forgotPasswordOpensBrowser() {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		a.findViewById(R.id.email_login_forgetpw).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The browser opens at SERVER_PATH plus FORGET_PASSWORD_PATH.
		assertEquals(Config.SERVER_PATH + Config.FORGET_PASSWORD_PATH, i.getDataString());
	}

	/** Offline mode returns to main, which shows its offline view; the diary stays closed. */
	@Test
	public void offlineModeShowsOfflineMain() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity a = startToLogin(main);
		a.findViewById(R.id.login_btn_offmode).performClick();
		assertTrue(a.isFinishing());
		assertTrue(app.Offmode);

		MainActivity m = main.pause().resume().get();
		assertEquals(View.VISIBLE, m.findViewById(R.id.main_offline_view).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.main_online_view).getVisibility());
		// Offline, main shows its offline view and hides the online view and the period spinner,
		// and the diary button starts nothing.
		assertEquals(View.GONE, m.findViewById(R.id.main_spinner_sum).getVisibility());
		m.findViewById(R.id.main_btn_diary).performClick();
		assertNull(shadowOf(m).getNextStartedActivity());
	}
}
