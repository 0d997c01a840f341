/*
 * Follows one local record from the diary's name dialog through the upload screen. chooseRecord
 * picks the first local record, names it and returns the intent the diary starts, and the tests
 * build DiaryUploadActivity from that intent themselves. The success test checks the server's
 * copy, the EntryDirty flag and that the local file is gone after the entry page has loaded. The
 * failure test spoils the key so that the server refuses the upload.
 */
package obmetro.tctt.fgc;

import static obmetro.tctt.fgc.DiaryTest.T0;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import obmetro.android.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DiaryUploadTest extends FgcTestBase {

	/** Taps the local record in the diary, types a name and confirms: the upload screen's intent. */
	private Intent chooseRecord(String name) {
		DiaryActivity diary = Robolectric.setupActivity(DiaryActivity.class);
		idleFor(1000);
		ExpandableListView l = (ExpandableListView) diary.findViewById(R.id.diary_list);
		l.expandGroup(0);
		idle();
		// Flat position 1 is the first child of the expanded group 0, because position 0 is the
		// group header.
		l.performItemClick(l.getChildAt(1), 1, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(name);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent up = shadowOf(diary).getNextStartedActivity();
		assertEquals(DiaryUploadActivity.class.getName(), up.getComponent().getClassName());
		return up;
	}

	/** A session's record goes from the diary through upload to its entry page. */
	@Test
	public void recordGoesFromTheDiaryThroughUploadToItsEntryPage() throws Exception {
		signIn("Dan");
		DiaryTest.record(T0);
		// setup runs the whole lifecycle, and with AsyncTasks run in line the upload finishes
		// within it.
		DiaryUploadActivity up = Robolectric.buildActivity(DiaryUploadActivity.class, chooseRecord("Hill ride"))
				.setup().get();
		idle();
		// EntryDirty is set here and stays false in the failure test.
		assertTrue(app.EntryDirty);
		assertTrue(up.isFinishing());
		Intent next = shadowOf(up).getNextStartedActivity();
		assertEquals(DiaryEntryActivity.class.getName(), next.getComponent().getClassName());
		// The ID passed to the entry screen must match the newest entry in the server's diary.
		String id = next.getStringExtra(DiaryEntryActivity.EXTRAS_ID);

		JSONArray diary = post("/mobile/queryDiary", new JSONObject().put("email", app.Email).put("key", app.Key))
				.getJSONArray("diary");
		assertEquals(id, diary.getJSONObject(0).getString("ID"));
		assertEquals("Hill ride", diary.getJSONObject(0).getString("name"));
		assertEquals("" + T0, diary.getJSONObject(0).getString("time"));
		assertEquals("RPE", diary.getJSONObject(0).getString("type"));
		// The record's rows reached the server: they span one minute.
		JSONObject got = post("/mobile/getEntry/lang/en_us", new JSONObject().put("email", app.Email)
				.put("key", app.Key).put("id", id));
		// The DATA line at T0 and the MAP line one minute later make the server report one minute.
		assertEquals("1 minute 0 seconds", new JSONObject(got.getString("diary")).getJSONObject("info")
				.getString("duration_txt"));

		// The entry page, in the default language; the local record goes once the server has it.
		DiaryEntryActivity entry = Robolectric.buildActivity(DiaryEntryActivity.class, next).setup().get();
		idleFor(1000);
		String url = shadowOf((WebView) entry.findViewById(R.id.diary_entry_view)).getLastLoadedUrl();
		// No language preference is set in this test, so the URL has no lang segment.
		assertTrue(url, url.startsWith(Config.SERVER_PATH + "/mobile/showEntry?code="));
		// The local file exists until the entry screen has run.
		assertFalse(Util.getFile(T0 + ".RPE").exists());
	}

	/** A refused upload shows the server's error and returns to the diary; the record stays. */
	@Test
	public void failedUploadShowsTheErrorAndGoesBack() throws Exception {
		signIn("Eve");
		DiaryTest.record(T0);
		// An empty name leaves the intent without the EXTRAS_NAME extra.
		Intent intent = chooseRecord("");
		assertFalse(intent.hasExtra("EXTRAS_NAME"));
		// A key the server rejects, so the server's error text becomes the toast.
		app.Key = "bad";
		ActivityController<DiaryUploadActivity> c = Robolectric.buildActivity(DiaryUploadActivity.class, intent);
		c.setup();
		idle();
		assertEquals("Invalid key", ShadowToast.getTextOfLatestToast());
		assertTrue(c.get().isFinishing());
		// A refused upload starts no entry screen.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		assertFalse(app.EntryDirty);
		assertTrue(Util.getFile(T0 + ".RPE").exists());
	}
}
