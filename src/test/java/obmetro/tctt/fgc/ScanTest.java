/*
 * Runs the heart-rate device scan screen against Robolectric's shadow Bluetooth adapter, whose
 * registered LE callback the test calls to report devices. open sets the LE feature and the
 * adapter state before the activity is built, because the screen checks both when it is created.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The Bluetooth LE scan. */
public class ScanTest extends FgcTestBase {
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	private HRDeviceScanActivity open(boolean le, boolean on) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, le);
		shadowOf(adapter).setEnabled(on);
		return Robolectric.buildActivity(HRDeviceScanActivity.class).setup().get();
	}

	@Test
	public void listsEachDeviceOnceAndReturnsTheTappedOne() {
		HRDeviceScanActivity s = open(true, true);
		// Exactly one scan callback must be registered at this point.
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
		BluetoothDevice belt = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(belt).setName("Belt");
		BluetoothDevice bare = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		scan.onLeScan(belt, -60, new byte[0]);
		scan.onLeScan(bare, -70, new byte[0]);
		// A second report of the same device, with another signal strength, adds no row, so two
		// rows remain.
		scan.onLeScan(belt, -50, new byte[0]);
		idle();
		ListView list = (ListView) s.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		// A device without a name shows txt_no_name above its address.
		assertEquals(s.getString(R.string.txt_no_name), ((TextView) row.findViewById(android.R.id.text1)).getText());
		assertEquals("66:77:88:99:AA:BB", ((TextView) row.findViewById(android.R.id.text2)).getText());

		// The scan stops by itself; the menu starts a new one.
		idleFor(10000);
		// After 10 s the scan has removed its callback. The menu then clears the list and
		// registers a new one.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		shadowOf(s).clickMenuItem(R.id.menu_scan);
		assertEquals(0, list.getAdapter().getCount());
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(belt, -60, new byte[0]);
		idle();

		list.performItemClick(null, 0, 0);
		// Tapping a row stops the scan and returns the device's name and address with RESULT_OK.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		Intent result = shadowOf(s).getResultIntent();
		assertEquals("Belt", result.getStringExtra("RESULT_DEVICE_NAME"));
		assertEquals("00:11:22:33:44:55", result.getStringExtra("RESULT_DEVICE_ADDRESS"));
	}

	@Test
	public void withoutLeItEndsAndWithBluetoothOffItAsks() {
		HRDeviceScanActivity s = open(false, true);
		assertEquals(s.getString(R.string.error_bluetooth_not_supported), ShadowToast.getTextOfLatestToast());
		assertTrue(s.isFinishing());

		s = open(true, false);
		// With Bluetooth off the screen asks to enable it and finishes when the request is
		// canceled.
		ShadowActivity.IntentForResult ask = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
		assertFalse(s.isFinishing());
		shadowOf(s).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		assertTrue(s.isFinishing());
	}
}
