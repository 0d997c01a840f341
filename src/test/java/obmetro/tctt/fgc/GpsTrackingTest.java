/*
 * Runs an RPE session with GPS on and feeds four location fixes through the shadowed
 * LocationManager. It then checks the distance, speed, calories and GPS state on screen and the
 * MAP rows written to the record. fix spaces the fixes 10 s apart in elapsed time, and open,
 * setup, start, tick, record and close come from SportTestBase.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** GPS fixes give distance, speed and calories on screen and MAP rows in the record. */
public class GpsTrackingTest extends SportTestBase {
	/**
	 * Counts fixes, so that each fix's elapsed time is 10 s after the last.
	 */
	private int fixes;

	@Test
	public void gpsTracking() throws Exception {
		gps(true);
		// Set because the calories scale with weight.
		app.BasicInfo.weight = 60.0;
		ActivityController<RPEActivity> c = open(RPEActivity.class, RPEActivity.RPEService.class);
		RPEActivity a = c.get();
		start(a, setup(a, SportSetup.class), 0);
		stopClock();
		fix(25.0, 5f); // the start
		fix(25.001, 5f); // 110.8 m on
		fix(25.002, 20f); // worse than 15 m: no distance
		fix(25.001009, 5f); // moved 1 m, less than 0.00001 degree: no distance
		service.mGpsCheckDelay = -1;
		tick(36); // 0.01 h
		// 110.8 m is 0.1108 km, shown as 0.11, and over 0.01 h it gives 11.08 km/h.
		assertEquals("0.11", text(a, R.id.sport_tv_distance));
		assertEquals("11.08", text(a, R.id.sport_tv_speed));
		assertEquals("10.86", text(a, R.id.sport_tv_cal)); // 60 kg x 11.08 km/h x 0.01633
		assertEquals(a.getString(R.string.txt_gps_on), text(a, R.id.sport_tv_gps));
		assertEquals(R.drawable.gps_on_ico, icon(a));
		service.mGpsCheckDelay = -1;
		tick(72);
		assertEquals("5.54", text(a, R.id.sport_tv_speed));
		// 60 kg x 5.54 km/h x 0.008167 gives 2.71.
		assertEquals("2.71", text(a, R.id.sport_tv_cal)); // below 7 km/h: 0.008167
		assertEquals(a.getString(R.string.txt_gps_off), text(a, R.id.sport_tv_gps));
		assertEquals(R.drawable.gps_off_ico, icon(a));

		List<String> rows = record();
		// The fixes without distance still get rows: TYPE, DATA and four MAP rows.
		assertEquals(6, rows.size()); // TYPE, DATA and a MAP row for every fix
		// Row 4 is the third fix, the one with 20 m accuracy; column 2 holds the accuracy, column
		// 4 the latitude and column 5 the longitude.
		String[] map = rows.get(4).split("\t");
		assertEquals("MAP", map[0]);
		assertEquals("20.0", map[2]);
		assertEquals("25.002", map[4]);
		assertEquals("121.5", map[5]);

		a.findViewById(R.id.sport_btn_end).performClick();
		close(c);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// After the end button and close, no GPS listener is left registered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
	}

	private void fix(double lat, float accuracy) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(121.5);
		l.setAccuracy(accuracy);
		l.setElapsedRealtimeNanos(++fixes * 10_000_000_000L); // 10 s apart: past the 5 s interval
		// Delivers the fix to the registered listeners, and idle then runs what they post.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
	}

	/**
	 * Reads the resource ID the shown drawable was created from, to tell the on and off icons
	 * apart.
	 */
	private static int icon(RPEActivity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.sport_ico_gps)).getDrawable()).getCreatedFromResId();
	}
}
