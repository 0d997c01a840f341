/*
 * Drives sign-up from end to end. The login screen's sign-up button starts RegisterActivity, the
 * form is filled and submitted, and the outcome is checked in the app (its Email and Key, and
 * which screens finish) and on the server through FgcTestBase's post. fill is the shared step: it
 * types all five fields, clicks submit and drains the main looper. The second test submits several
 * times on one activity, so each later check relies on the earlier submits having left that screen
 * open.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign-up from the login screen. */
public class SignUpTest extends FgcTestBase {

	private static void fill(RegisterActivity r, String name, String email, String emailR, String pass, String passR) {
		((EditText) r.findViewById(R.id.register_et_name)).setText(name);
		((EditText) r.findViewById(R.id.register_et_email)).setText(email);
		((EditText) r.findViewById(R.id.register_et_email_r)).setText(emailR);
		((EditText) r.findViewById(R.id.register_et_password)).setText(pass);
		((EditText) r.findViewById(R.id.register_et_password_r)).setText(passR);
		r.findViewById(R.id.register_btn_submit).performClick();
		// Draining the main looper runs whatever the click posted, such as a toast or finish,
		// before the caller asserts. Without it those checks would see the screen as it was before
		// the submit.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The new account's key signs the user in, and the login screen closes too. */
	@Test
	public void signUpSignsInAndClosesLogin() throws Exception {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		login.get().findViewById(R.id.login_btn_signup).performClick();
		// The started intent is reused to build RegisterActivity, so the register screen gets
		// exactly what the login screen sent it.
		Intent next = shadowOf(login.get()).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		// The login screen is paused while the register screen is in front, so resuming it later
		// is like coming back to it. The test expects it to finish then.
		login.pause();

		String email = newEmail();
		// The female radio is clicked before fill, and the server's profile later reports gender 0
		// for it.
		r.findViewById(R.id.register_rad_gender_female).performClick();
		fill(r, "Gil", email, email, "secret9", "secret9");
		assertTrue(r.isFinishing());
		assertEquals(email, app.Email);
		// A summary query with the stored key that returns no error shows the server accepts the
		// key the app kept for this email.
		assertFalse(post("/mobile/querySummary", new JSONObject().put("email", email)
				.put("key", app.Key).put("mode", 0)).has("error"));
		JSONObject profile = post("/mobile/login", new JSONObject().put("email", email).put("pass", "secret9"));
		assertEquals("Gil", profile.getString("name"));
		assertEquals(0, profile.getInt("gender"));

		login.resume();
		assertTrue(login.get().isFinishing());
	}

	/** Mismatched or empty fields, the name among them, keep their errors and post nothing; a short password is refused by the server. */
	@Test
	public void badFormPostsNothing() throws Exception {
		RegisterActivity r = Robolectric.setupActivity(RegisterActivity.class);
		String email = newEmail();
		// The repeated email and the repeated password both differ from the first entries, so both
		// repeat fields must carry errors. No toast may appear, since no request reached the
		// server.
		fill(r, "Hal", email, "x" + email, "secret9", "secret8");
		assertNotNull(((EditText) r.findViewById(R.id.register_et_email_r)).getError());
		assertNotNull(((EditText) r.findViewById(R.id.register_et_password_r)).getError());
		assertNull(ShadowToast.getLatestToast());

		// A password the sign-in would refuse: the server's refusal is shown and no account made.
		fill(r, "Hal", email, email, "q7z", "q7z");
		// Three characters pass the form's own checks, so the request goes out and the server's
		// refusal comes back as a toast.
		assertEquals("Password must be at least 4 characters", ShadowToast.getTextOfLatestToast());
		// Only the name is empty here, and the name field alone must report it.
		fill(r, "", email, email, "secret9", "secret9");
		assertNotNull(((EditText) r.findViewById(R.id.register_et_name)).getError());
		fill(r, "", "", "", "", "");
		assertNotNull(((EditText) r.findViewById(R.id.register_et_email)).getError());
		assertNotNull(((EditText) r.findViewById(R.id.register_et_password)).getError());
		assertFalse(r.isFinishing());
		// Key stays empty because no submit succeeded, and the two logins confirm that neither
		// password created an account.
		assertEquals("", app.Key);
		assertTrue(post("/mobile/login", new JSONObject().put("email", email).put("pass", "secret9")).has("error"));
		assertTrue(post("/mobile/login", new JSONObject().put("email", email).put("pass", "q7z")).has("error"));
	}
}
