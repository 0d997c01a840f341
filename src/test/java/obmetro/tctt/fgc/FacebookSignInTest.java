/*
 * Presses the Facebook button on the sign-in screen against a Session whose account the test sets,
 * first to none and then to a full profile. A refused sign-in must bring back the form with an
 * error toast. An accepted one must fill FgcApp's email, Facebook ID, token, profile and server
 * key, then finish the screen.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.*;

import android.view.View;

import com.facebook.Session;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Facebook sign-in through FBMainFragment and LoginActivity.FBCallbackHandler. */
public class FacebookSignInTest extends FgcTestBase {

	/**
	 * Clears the account after each test so that a later test starts with none.
	 */
	@After
	public void noAccount() {
		Session.setAccount(null);
	}

	@Test
	public void rejectedThenAcceptedFacebookSignIn() throws Exception {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		View fb = a.findViewById(R.id.login_btn_fb_login);

		// No Facebook account: the sign-in is turned down.
		Session.setAccount(null);
		fb.performClick();
		// The status view shows right after the click, before the looper runs the callback.
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_status).getVisibility());
		idle();
		assertEquals(a.getString(R.string.error_fb_reject), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_form).getVisibility());
		assertFalse(a.isFinishing());

		String email = newEmail();
		Map<String, Object> account = new HashMap<String, Object>();
		// The ID is derived from the unique email, so each run uses a fresh account.
		account.put("id", "fb" + email.hashCode());
		account.put("name", "Fay");
		account.put("email", email);
		account.put("birthday", "03/04/1985");
		account.put("gender", "female");
		Session.setAccount(account);
		fb.performClick();
		idle();

		assertTrue(a.isFinishing());
		assertEquals(email, app.Email);
		assertEquals(account.get("id"), app.FB_ID);
		assertEquals(Session.getActiveSession().getAccessToken(), app.Token);
		assertFalse(app.Token.isEmpty());
		assertEquals("Fay", app.BasicInfo.Name);
		// A female profile is stored as gender 0.
		assertEquals(0, app.BasicInfo.gender);
		// The birthday comes in month first and is stored year first, with or without leading
		// zeros.
		assertTrue(app.BasicInfo.birthday.matches("1985-0?3-0?4"));
		assertNotNull(app.age);
		assertFalse(app.Key.isEmpty());

		// MainActivity.logout's call closes the Facebook session.
		LoginActivity.tryLogout();
		assertTrue(Session.getActiveSession().isClosed());
	}
}
