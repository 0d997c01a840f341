/*
 * Drives the device settings screen end to end under Robolectric. The test turns on Bluetooth LE,
 * opens the screen, and uses add to walk each device through the scan and identify screens,
 * passing each screen's result back by hand. It then checks the default shared preferences, where
 * each category keeps a string set of addresses and each address maps to its name, renames one row
 * through its dialog and deletes both rows. The fields screen and list are set by the test and
 * read by add and row, so those helpers only work after the test's opening lines.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Collections;

import obmetro.android.ObmetroGattAttributes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding a device through the scan and identify screens, renaming and deleting it. */
public class DevicesTest extends FgcTestBase {
	private static final String HR = "00:11:22:33:44:55", CSC = "66:77:88:99:AA:BB";
	private DeviceSettingActivity screen;
	private ListView list;

	@Test
	public void addRenameAndDeleteFromEachCategory() {
		// Both are set before the screen is built, so that its creation sees Bluetooth LE present
		// and switched on.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		screen = Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
		// Runs the posted work so the preference fragment's views exist before they are looked up.
		idle();
		// The preferences live in a PreferenceFragment placed in android.R.id.content, and its
		// ListView is where rows are clicked.
		PreferenceFragment f = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
		list = (ListView) f.getView().findViewById(android.R.id.list);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(screen);

		add(HR, "Belt", ObmetroGattAttributes.HEART_RATE_SERVICE);
		add(CSC, "Cadence", ObmetroGattAttributes.CYCLING_SPEED_CADENCE_SERVICE);
		// Category sets are kept under "pdev_hr_list" and "pdev_csc_list", and a device's name is
		// stored with its address as the key.
		assertEquals(Collections.singleton(HR), sp.getStringSet("pdev_hr_list", null));
		assertEquals(Collections.singleton(CSC), sp.getStringSet("pdev_csc_list", null));
		assertEquals("Belt", sp.getString(HR, null));
		// The cadence device lands as the first child of its own category, not in the heart-rate
		// one.
		assertEquals(CSC, ((PreferenceCategory) f.findPreference(screen.getString(R.string.dpref_cat_csc_key)))
				.getPreference(0).getKey());

		// A device row opens a rename dialog whose custom view is an EditText, and confirming it
		// updates both the stored name and the row's title.
		row(HR).performClick();
		AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(rename).getView()).setText("Chest");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Chest", sp.getString(HR, null));
		assertEquals("Chest", f.findPreference(HR).getTitle());

		// A row's delete control is found as the second child of the summary's parent view, so a
		// layout change there breaks this lookup.
		for (String address : new String[] {HR, CSC}) {
			View summary = row(address).findViewById(android.R.id.summary);
			((ViewGroup) summary.getParent()).getChildAt(1).performClick();
			assertNull(f.findPreference(address));
			assertFalse(sp.contains(address));
		}
		// Emptied categories stay in the store as empty sets, because a removed key would give the
		// null default and fail here.
		assertEquals(Collections.emptySet(), sp.getStringSet("pdev_hr_list", null));
		assertEquals(Collections.emptySet(), sp.getStringSet("pdev_csc_list", null));
	}

	/** Add device -> scan finds it, tap -> identify finds its service, save. */
	private void add(String address, String name, String service) {
		// Position 0 of the preference list is taken as the add entry, which starts the scan
		// screen for a result.
		list.performItemClick(null, 0, 0);
		// Robolectric records started activities without launching them, so the scan screen is
		// built from the recorded intent.
		ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
		HRDeviceScanActivity s = Robolectric.buildActivity(HRDeviceScanActivity.class, scan.intent).setup().get();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		// The one registered LE scan callback gets the device at RSSI -60 with an empty scan
		// record, as a real scan result would.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
		idle();
		((ListView) s.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		// The scan screen's result is handed back with the original request intent, and the
		// settings screen then starts identify.
		shadowOf(screen).receiveResult(scan.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());

		ShadowActivity.IntentForResult identify = shadowOf(screen).getNextStartedActivityForResult();
		DeviceIdentifyActivity d = Robolectric.buildActivity(DeviceIdentifyActivity.class, identify.intent).setup().get();
		// Connects the identify screen's newest GATT client and exposes the service, so the screen
		// learns the type and shows Save.
		IdentifyTest.serve(address, service);
		d.findViewById(R.id.device_btn_save).performClick();
		shadowOf(screen).receiveResult(identify.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		idle();
	}

	/**
	 * Builds a fresh view, with no view to reuse, for the adapter item whose preference key equals
	 * the address, and throws an AssertionError when none matches.
	 */
	private View row(String address) {
		ListAdapter items = list.getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (address.equals(((Preference) items.getItem(i)).getKey()))
				return items.getView(i, null, list);
		throw new AssertionError("no row for " + address);
	}
}
