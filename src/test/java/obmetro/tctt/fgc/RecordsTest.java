/*
 * Runs an RPE session and then a TCTT session, ending each. It checks that the data folder holds
 * exactly their two record files and that the RPE file starts with its TYPE row. It then checks
 * that the diary, opened from the intent the TCTT end started, lists both newest first.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Each session leaves its rows in <Timestamp>.<TestMode> in the data folder, for the diary. */
public class RecordsTest extends SportTestBase {

	@Test
	public void sessionsLeaveRecordsForTheDiary() throws Exception {
		signIn("Ray");
		ActivityController<RPEActivity> r = open(RPEActivity.class, RPEActivity.RPEService.class);
		start(r.get(), setup(r.get(), SportSetup.class), 3);
		// The file name is taken from the running session's Timestamp, right after start and
		// before end.
		String rpe = app.getSport().Timestamp + ".RPE";
		r.get().findViewById(R.id.sport_btn_end).performClick();
		close(r);
		ActivityController<TCTTActivity> t = open(TCTTActivity.class, TCTTActivity.TCTTService.class);
		start(t.get(), setup(t.get(), SportSetup.class), 0);
		String tctt = app.getSport().Timestamp + ".TCTT";
		t.get().findViewById(R.id.sport_btn_end).performClick();
		Intent diary = shadowOf(t.get()).getNextStartedActivity();
		close(t);

		String[] names = new File(Environment.getExternalStorageDirectory(), "fgc").list();
		// File.list gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(names);
		assertArrayEquals(new String[] { rpe, tctt }, names);
		assertEquals("TYPE\tcycling_3", Files.readAllLines(new File(
				Environment.getExternalStorageDirectory(), "fgc/" + rpe).toPath()).get(0));
		Robolectric.buildActivity(DiaryActivity.class, diary).setup();
		idle();
		assertEquals(2, app.LocalEntry.size());
		assertEquals(tctt, app.LocalEntry.get(0).get("path")); // newest first
		assertEquals("RPE", app.LocalEntry.get(1).get("type"));
	}
}
