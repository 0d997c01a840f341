/*
 * Saves one heart-rate monitor in the device preferences, picks it on the HRM setup screen and
 * plays its measurement characteristic with device and send from SportTestBase. Start stays
 * refused and hidden until a reading arrives. The test then follows the current, minimum, maximum
 * and average rate, the effort level from the rate and age, and the DATA rows recorded.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.Collections;
import java.util.List;

import obmetro.android.ObmetroGattAttributes;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A heart-rate session with a monitor chosen from the saved devices. */
public class HrmSessionTest extends SportTestBase {
	private static final String BELT = "00:11:22:33:44:55";

	@Test
	public void heartRateSession() throws Exception {
		signIn("Hugo");
		app.age = 30;
		gps(true);
		bluetoothLe();
		// Uses the same keys the device settings screen writes: the address set of the category,
		// and the name stored under the address.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putStringSet("pdev_hr_list", Collections.singleton(BELT)).putString(BELT, "Belt").commit();
		HRMActivity a = open(HRMActivity.class, HRMActivity.HRMService.class).get();
		SportSetupHRM s = setup(a, SportSetupHRM.class);
		Spinner hr = s.findViewById(R.id.sport_sel_hr);
		// The saved belt shows at position 1 under its stored name, with position 0 held by
		// another entry.
		assertEquals("Belt", hr.getItemAtPosition(1));
		hr.setSelection(1);
		idle();
		View go = s.findViewById(R.id.sport_start);
		go.performClick();
		// While the monitor hasn't been heard from, start is refused with a toast and hidden.
		assertEquals(s.getString(R.string.error_device_not_ready), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, go.getVisibility());

		BluetoothGattCharacteristic m = device(BELT, ObmetroGattAttributes.HEART_RATE_SERVICE,
				ObmetroGattAttributes.HEART_RATE_MEASUREMENT);
		// A first reading of 72 bpm, taken before the session starts.
		send(m, 0, 72);
		// Uses waitFor rather than idle because the poll runs on a timer thread.
		waitFor(() -> go.getVisibility() == View.VISIBLE); // the 1 s state poll, then the setup screen's 1 s refresh
		assertEquals(View.VISIBLE, go.getVisibility());
		assertEquals(s.getString(R.string.txt_stat_con) + "\n72 bpm", text(s, R.id.sport_stat_hr));
		start(a, s, 0);
		stopClock();

		send(m, 0, 150);
		tick(10);
		assertEquals("150", text(a, R.id.hrm_tv_hr));
		// The minimum keeps 72, the reading taken before the start.
		assertEquals("72", text(a, R.id.hrm_tv_min_hr));
		assertEquals("150", text(a, R.id.hrm_tv_max_hr));
		assertEquals(a.getString(R.string.txt_stat_con), text(a, R.id.hrm_tv_hrm));
		assertEquals(R.drawable.hrm_on_ico,
				shadowOf(((ImageView) a.findViewById(R.id.hrm_ico_hrm)).getDrawable()).getCreatedFromResId());
		// level from the share of the maximum rate, 208 - 0.7 age: 150 of 187 is moderate
		assertEquals(a.getString(R.string.msg_level_moderate), text(a, R.id.sport_level_text));
		send(m, 0, 5); // no reading below 10
		tick(15);
		// The 5 bpm reading was dropped, so the minimum is still 72.
		assertEquals("72", text(a, R.id.hrm_tv_min_hr));
		assertEquals("111", text(a, R.id.hrm_tv_avg_hr)); // 72 and 150, counted at second 10
		send(m, 0, 180);
		app.age = null; // 195.4 without an age: 180 is hard
		tick(20);
		assertEquals(a.getString(R.string.msg_level_hard), text(a, R.id.sport_level_text));
		app.age = 60; // 180 of 166 is the maximum
		tick(30);
		assertEquals(a.getString(R.string.msg_level_max), text(a, R.id.sport_level_text));

		List<String> rows = record();
		assertEquals("TYPE\tcycling_0", rows.get(0));
		assertTrue(rows.get(1).matches("DATA\t\\d+\t150"));
		assertTrue(rows.get(3).matches("DATA\t\\d+\t180"));
		// TYPE and three DATA rows: row 1 holds 150 and row 3 holds 180, each with its time.
		assertEquals(4, rows.size());
	}
}
