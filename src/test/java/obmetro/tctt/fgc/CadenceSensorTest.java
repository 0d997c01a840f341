package obmetro.tctt.fgc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import java.util.Collections;
import java.util.List;

import obmetro.android.ObmetroGattAttributes;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** A cadence/speed sensor chosen in the setup gives speed and cadence. */
public class CadenceSensorTest extends SportTestBase {
	private static final String CSC = "66:77:88:99:AA:BB";

	@Test
	public void cadenceSensor() throws Exception {
		gps(true);
		bluetoothLe();
		pref("pref_tire_size", "2000");
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putStringSet("pdev_csc_list", Collections.singleton(CSC)).commit();
		RPEActivity a = open(RPEActivity.class, RPEActivity.RPEService.class).get();
		SportSetup s = setup(a, SportSetup.class);
		((Spinner) s.findViewById(R.id.sport_sel_scs)).setSelection(1);
		idle();
		BluetoothGattCharacteristic m = device(CSC, ObmetroGattAttributes.CYCLING_SPEED_CADENCE_SERVICE,
				ObmetroGattAttributes.CSC_MEASUREMENT);
		start(a, s, 0);
		stopClock();
		send(m, csc(100, 31 * 1024, 50, 31 * 1024));
		send(m, csc(102, 32 * 1024, 51, 32 * 1024)); // 2 wheel and 1 crank turns in 1 s
		tick(1);
		assertEquals("60", text(a, R.id.sport_tv_cadence));
		assertEquals("14.4", text(a, R.id.sport_tv_cspeed)); // 2000 mm x 120 rpm = 14.4 km/h
		List<String> rows = record();
		String[] csc = rows.get(rows.size() - 1).split("\t");
		assertEquals("EXTRA_CSC", csc[0]);
		assertEquals("60", csc[2]);
		assertEquals(14.4, Double.parseDouble(csc[3]), 1e-9);
	}

	/** Turns per minute from the counters and their 1/1024 s event times. */
	@Test
	public void cscArithmetic() {
		bluetoothLe();
		final int[] got = { -1, -1 };
		BLEServiceHandler h = new BLEServiceHandler();
		h.initialize(app, new BLEServiceHandler.BLECallbackHandler() {
			public void onHeartRateRead(int hr) {}
			public void onCSCWheelMiss() {}
			public void onCSCCrankMiss() {}
			public void onCSCRead(int wheel, int crank) {
				got[0] = wheel;
				got[1] = crank;
			}
		});
		h.setCSCDevice(CSC);
		BluetoothGatt g = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CSC)).getBluetoothGatts().get(0);
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(BLEServiceHandler.UUID_CSC_MEASUREMENT, 0, 0);
		try {
			send(g, c, csc(500, 64001, 40, 63489));
			send(g, c, csc(503, 64513, 42, 64513)); // 3 turns in 0.5 s, 2 in 1 s
			assertArrayEquals(new int[] { 360, 120 }, got);
			send(g, c, csc(505, 1, 43, 1)); // event times roll over: 2 turns and 1 in 1 s
			assertArrayEquals(new int[] { 120, 60 }, got);
			got[0] = -1;
			for (int i = 0; i < 10; i++) send(g, c, csc(505, 1, 43, 1)); // no new event: no reading
			assertEquals(-1, got[0]);
			for (int i = 0; i < 20; i++) send(g, c, csc(505, 1, 43, 1)); // stale for long: zero
			assertArrayEquals(new int[] { 0, 0 }, got);
			send(g, c, csc(507, 1025, 44, 1025));
			send(g, c, csc(507, 1025, 46, 2049)); // the wheel gives no new event, the crank does
			assertArrayEquals(new int[] { -1, 120 }, got);
			send(g, c, csc(510, 2049, 46, 2049)); // and the other way round
			assertArrayEquals(new int[] { 180, -1 }, got);
			send(g, c, 2, 48, 0, 3073 & 255, 3073 >> 8); // a cadence-only sensor: crank data follow the flags
			assertEquals(120, got[1]);
		} finally {
			h.closeAll();
		}
	}

	/** Leaving the setup before the start stops the setup timer with the service. */
	@Test
	public void setupLeftBeforeTheStart() {
		bluetoothLe();
		ActivityController<RPEActivity> r = open(RPEActivity.class, RPEActivity.RPEService.class);
		assertNotNull(SportService.mSetupHandler);
		SportSetup s = setup(r.get(), SportSetup.class);
		s.onBackPressed();
		shadowOf(r.get()).receiveResult(s.getIntent(), Activity.RESULT_CANCELED, null);
		close(r);
		assertNull(SportService.mSetupHandler);
	}

	/** A CSC measurement: flags, wheel turns (32 bit), wheel time, crank turns, crank time. */
	private static int[] csc(int wheel, int wheelTime, int crank, int crankTime) {
		return new int[] { 3, wheel, wheel >> 8, wheel >> 16, wheel >> 24, wheelTime, wheelTime >> 8,
				crank, crank >> 8, crankTime, crankTime >> 8 };
	}
}
