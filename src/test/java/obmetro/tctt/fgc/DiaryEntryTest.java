/*
 * Opens the diary entry screen for an entry that DiaryTest.upload puts on the server, with the
 * language preference set, and checks the URL the web view loads. It then shares through
 * WebDialog, whose outcome is preset for the next call only, and checks the toast and the feed
 * parameters. Finally it checks the home button and that a signed-out user gets a screen that
 * closes at once.
 */
package obmetro.tctt.fgc;

import static obmetro.tctt.fgc.DiaryTest.T0;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.facebook.widget.WebDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DiaryEntryTest extends FgcTestBase {

	/** The entry page in English, the Facebook feed dialog and its outcomes, and home. */
	@Test
	public void entryInEnglishSharesToFacebookAndGoesHome() throws Exception {
		signIn("Fay");
		// The value en_US shows up lowercased as en_us in both the loaded and the shared URLs.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_language", "en_US").commit();
		String id = DiaryTest.upload(app, T0, "Run");
		Intent intent = new Intent(app, DiaryEntryActivity.class).putExtra(DiaryEntryActivity.EXTRAS_ID, id);
		DiaryEntryActivity a = Robolectric.buildActivity(DiaryEntryActivity.class, intent).setup().get();
		// Gives the screen's fetch and page load a second of looper time to finish.
		idleFor(1000);
		String url = shadowOf((WebView) a.findViewById(R.id.diary_entry_view)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Config.SERVER_PATH + "/mobile/showEntry/lang/en_us?code="));

		WebDialog.setNextFeedPosted(true);
		a.shareFB(null);
		idle();
		assertEquals("Post OK!", ShadowToast.getTextOfLatestToast());
		Bundle p = WebDialog.getLastFeedParams();
		assertEquals("Fay's workout", p.getString("name"));
		assertTrue(p.getString("description").startsWith("fat "));
		assertEquals(Config.SERVER_PATH + "/sport/index/lang/en_us/" + id, p.getString("link"));
		assertEquals(Config.SERVER_PATH + "/images/appLogo.png", p.getString("picture"));

		// No outcome is preset this time, and the share reports a cancelled publish.
		a.shareFB(null);
		idle();
		assertEquals("Publish cancelled", ShadowToast.getTextOfLatestToast());

		a.home(null);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());

		// app.reset clears the signed-in user, and the same intent is then used again.
		app.reset(); // signed out: the screen closes and fetches nothing
		ShadowToast.reset();
		a = Robolectric.buildActivity(DiaryEntryActivity.class, intent).setup().get();
		idleFor(1000);
		assertTrue(a.isFinishing());
		assertNull(ShadowToast.getLatestToast());
	}
}
