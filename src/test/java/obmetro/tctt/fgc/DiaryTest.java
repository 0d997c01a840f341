/*
 * Tests the diary list, whose group 0 holds local record files and group 1 the server's entries.
 * record writes a local record through Util.store, and upload posts one straight to the backend;
 * other test classes use both. list waits for the screen's loading, expands both groups and
 * returns the view, field reads one key from a child's map, and delete drives a row's context
 * menu. Each test signs in a fresh user first, because upload reads the email and key from FgcApp.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obmetro.android.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DiaryTest extends FgcTestBase {
	/**
	 * A fixed base time in milliseconds, so that offsets from it order records and entries
	 * predictably.
	 */
	static final long T0 = 1700000000000L;

	/** Writes a short RPE record as a session does. */
	static void record(long t) {
		// The three calls give the record a TYPE line, a DATA line at t with value 13 and a MAP
		// line one minute later, and the tests later find it as the file "<t>.RPE".
		Util.store("" + t, "RPE", "TYPE\tcycling_0");
		Util.store("" + t, "RPE", "DATA\t" + t + "\t13");
		Util.store("" + t, "RPE", "MAP\t" + (t + 60000) + "\t5.0\t3.0\t25.03\t121.56\t10.0");
	}

	/** Uploads a record of time t for the signed-in user as the app does; returns the entry ID. */
	static String upload(FgcApp app, long t, String name) throws Exception {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// The data field is a JSON string with the account's email and key plus the entry's time,
		// type and name, and the file field carries the record's lines.
		pairs.add(new BasicNameValuePair("data", new JSONObject().put("email", app.Email).put("key", app.Key)
				.put("time", "" + t).put("type", "RPE").put("name", name).toString()));
		pairs.add(new BasicNameValuePair("file", "TYPE\tcycling_0\nDATA\t" + t + "\t13\n"));
		// A reply without an ID makes getString throw a JSONException, which fails the calling
		// test.
		return new JSONObject(Util.post(Config.SERVER_PATH + "/mobile/upload", pairs)).getString("ID");
	}

	private ExpandableListView list(DiaryActivity a) {
		idleFor(1000);
		ExpandableListView l = (ExpandableListView) a.findViewById(R.id.diary_list);
		// Both groups are expanded so that their rows exist as views for delete's long press.
		l.expandGroup(0);
		l.expandGroup(1);
		idle();
		return l;
	}

	@SuppressWarnings("unchecked")
	private static String field(ExpandableListView l, int group, int child, String key) {
		// Each child is a map from field name to string, and a missing key gives null.
		return ((Map<String, String>) l.getExpandableListAdapter().getChild(group, child)).get(key);
	}

	/** The local records newest first, then the server's entries with their names. */
	@Test
	public void listShowsLocalRecordsNewestFirstAndServerEntries() throws Exception {
		signIn("Ann");
		record(T0);
		// Two hours after T0, so it must come first.
		record(T0 + 7200000);
		// One day before T0, and it exists on the server only.
		upload(app, T0 - 86400000, "Ride");
		ExpandableListView l = list(Robolectric.setupActivity(DiaryActivity.class));
		ExpandableListAdapter ad = l.getExpandableListAdapter();
		assertEquals(2, ad.getChildrenCount(0));
		assertEquals((T0 + 7200000) + ".RPE", field(l, 0, 0, "path"));
		assertEquals(T0 + ".RPE", field(l, 0, 1, "path"));
		assertEquals(1, ad.getChildrenCount(1));
		// Only the end of the name is checked: the entry name and its type in parentheses.
		assertTrue(field(l, 1, 0, "name").endsWith(" Ride (RPE)"));

		// storage where the data folder can't be had: the server's entries alone
		File dir = Util.getDataFolder();
		for (File f : dir.listFiles()) f.delete();
		// A plain file now stands where the data folder was, so the folder can't be used.
		assertTrue(dir.delete() && dir.createNewFile());
		ad = list(Robolectric.setupActivity(DiaryActivity.class)).getExpandableListAdapter();
		assertEquals(0, ad.getChildrenCount(0));
		assertEquals(1, ad.getChildrenCount(1));
	}

	/** "more" asks for the next page from the number of entries already held. */
	@Test
	public void moreFetchesTheNextPageByOffset() throws Exception {
		signIn("Ben");
		// Twelve entries one minute apart, with E0 the oldest and E11 the newest.
		for (int i = 0; i < 12; i++) {
			upload(app, T0 + i * 60000L, "E" + i);
		}
		DiaryActivity a = Robolectric.setupActivity(DiaryActivity.class);
		ExpandableListView l = list(a);
		// The first page holds 10 entries, newest first.
		assertEquals(10, l.getExpandableListAdapter().getChildrenCount(1));
		assertTrue(field(l, 1, 0, "name").contains(" E11 "));
		a.findViewById(R.id.diary_btn_update).performClick();
		l = list(a);
		// After the click all 12 are held, and E0 comes last at index 11.
		assertEquals(12, l.getExpandableListAdapter().getChildrenCount(1));
		assertTrue(field(l, 1, 11, "name").contains(" E0 "));
	}

	/** Long-presses the row and picks Delete in its context menu. */
	private void delete(ExpandableListView l, int group, int child) {
		// The packed child position gives the flat list position, and subtracting the first
		// visible position finds its view, so only on-screen rows can be deleted.
		int flat = l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		l.getChildAt(flat - l.getFirstVisiblePosition()).performLongClick();
		// The long press opens a dialog whose first list item is taken as Delete.
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		shadowOf(items).performItemClick(0);
		idleFor(1000);
	}

	/** Delete removes a local file, or posts deleteEntry for a server entry. */
	@Test
	public void deleteRemovesALocalFileOrAServerEntry() throws Exception {
		signIn("Cat");
		record(T0);
		upload(app, T0, "Gone");
		DiaryActivity a = Robolectric.setupActivity(DiaryActivity.class);
		ExpandableListView l = list(a);
		// The local file goes first, and the list is rebuilt before the server entry is deleted so
		// that positions are current.
		delete(l, 0, 0);
		assertFalse(Util.getFile(T0 + ".RPE").exists());
		l = list(a);
		assertEquals(0, l.getExpandableListAdapter().getChildrenCount(0));
		delete(l, 1, 0);
		assertEquals(0, l.getExpandableListAdapter().getChildrenCount(1));
		// Asks the server directly, so the entry must be gone there too and not only from the
		// list.
		JSONObject q = post("/mobile/queryDiary", new JSONObject().put("email", app.Email).put("key", app.Key));
		assertEquals(0, q.getJSONArray("diary").length());
	}
}
