/*
 * Tests the device identify screen, which opens a GATT client to the address in its intent and
 * tells the device's kind from the discovered services. serve plays the remote device and is also
 * used by DevicesTest, while open builds the screen with address, name and the runtime flag. The
 * tests cover a heart-rate monitor saved under an edited name, a device with no known service, and
 * the three ways the screen cancels at start with an error message in its result.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.UUID;

import obmetro.android.ObmetroGattAttributes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowContextImpl;

/** DeviceIdentifyActivity connects and tells the device's kind from its GATT services. */
public class IdentifyTest extends FgcTestBase {
	static final String ADDRESS = "00:11:22:33:44:55";

	/** Plays the device: its last GATT client connects and finds the given service. */
	static void serve(String address, String service) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		// The device keeps every client made for it, so the last one is the screen's current
		// client.
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		// The service is listed before the connection change, so it is there when the screen
		// discovers services after connecting.
		shadowOf(gatts.get(gatts.size() - 1)).addDiscoverableService(new BluetoothGattService(
				UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY));
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		// Runs the callbacks posted to the main looper, so the screen's views are updated before
		// the caller's asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<DeviceIdentifyActivity> open(String name, boolean runtime) {
		// With runtime true the once button shows, and with false it stays hidden, as the two
		// tests show.
		Intent intent = new Intent(app, DeviceIdentifyActivity.class)
				.putExtra(DeviceIdentifyActivity.DEVICE_ADDRESS, ADDRESS)
				.putExtra(DeviceIdentifyActivity.DEVICE_NAME, name)
				.putExtra(DeviceIdentifyActivity.USAGE_RUNTIME, runtime);
		// setup runs create through resume, so the screen has made its GATT client when this
		// returns.
		return Robolectric.buildActivity(DeviceIdentifyActivity.class, intent).setup();
	}


	@Test
	public void heartRateMonitorIsSavedWithNameAddressAndType() {
		ActivityController<DeviceIdentifyActivity> c = open("Belt", true);
		// The first client is kept to check that it is closed after the pause and resume.
		BluetoothGatt first = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
		c.pause().resume(); // the screen turned off and on: one GATT client open at a time
		assertTrue(shadowOf(first).isClosed());
		DeviceIdentifyActivity d = c.get();
		assertEquals(ADDRESS, text(d, R.id.device_address));
		assertEquals("Belt", text(d, R.id.device_name));
		// The buttons stay hidden until the type is known.
		assertEquals(View.GONE, d.findViewById(R.id.button_container).getVisibility());

		serve(ADDRESS, ObmetroGattAttributes.HEART_RATE_SERVICE);
		assertEquals(d.getString(R.string.dpref_cat_hrm), text(d, R.id.device_type));
		assertEquals(View.VISIBLE, d.findViewById(R.id.button_container).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.device_btn_once).getVisibility());
		((EditText) d.findViewById(R.id.device_name)).setText("Chest belt");
		// Save returns the edited name, not the one from the intent.
		d.findViewById(R.id.device_btn_save).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		Intent result = shadowOf(d).getResultIntent();
		assertEquals("Chest belt", result.getStringExtra(DeviceIdentifyActivity.RESULT_DEVICE_NAME));
		assertEquals(ADDRESS, result.getStringExtra(DeviceIdentifyActivity.RESULT_DEVICE_ADDRESS));
		// The type returned is the UUID string of the service that was found.
		assertEquals(ObmetroGattAttributes.HEART_RATE_SERVICE,
				result.getStringExtra(DeviceIdentifyActivity.RESULT_DEVICE_TYPE));
	}

	@Test
	public void otherDeviceOffersNoSave() {
		DeviceIdentifyActivity d = open(null, false).get();
		// A null name shows the no-name text.
		assertEquals(d.getString(R.string.txt_no_name), text(d, R.id.device_name));
		assertEquals(View.GONE, d.findViewById(R.id.device_btn_once).getVisibility());

		serve(ADDRESS, "0000180f-0000-1000-8000-00805f9b34fb"); // battery service only
		// With only that service the loader keeps showing and the buttons stay hidden; Save
		// pressed anyway doesn't finish the screen.
		assertEquals(View.VISIBLE, d.findViewById(R.id.device_type_loader).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.button_container).getVisibility());
		d.findViewById(R.id.device_btn_save).performClick();
		assertFalse(d.isFinishing());
	}

	/** No address, no Bluetooth adapter or no Bluetooth manager: the screen cancels with the error. */
	@Test
	public void missingAddressOrBluetoothCancels() {
		// With no extras, create alone finishes the screen with "No Address!" in the result.
		ActivityController<DeviceIdentifyActivity> c = Robolectric.buildActivity(DeviceIdentifyActivity.class).create();
		assertEquals("No Address!", shadowOf(c.get()).getResultIntent().getStringExtra(DeviceIdentifyActivity.ERROR_MSG));
		c.destroy(); // a screen that finishes in onCreate goes straight to onDestroy

		// No adapter for the rest of this test, so the next screen fails before connecting.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		DeviceIdentifyActivity d = open("Belt", false).get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
		assertEquals("Unable to obtain a BluetoothAdapter.",
				shadowOf(d).getResultIntent().getStringExtra(DeviceIdentifyActivity.ERROR_MSG));
		assertTrue(d.isFinishing());

		// This screen has an address, and the Bluetooth system service is removed from its base
		// context after create, so the error appears once start and resume have run.
		c = Robolectric.buildActivity(DeviceIdentifyActivity.class,
				new Intent(app, DeviceIdentifyActivity.class).putExtra(DeviceIdentifyActivity.DEVICE_ADDRESS, ADDRESS)).create();
		((ShadowContextImpl) Shadow.extract(c.get().getBaseContext())).removeSystemService(Context.BLUETOOTH_SERVICE);
		d = c.start().resume().get();
		assertEquals("Unable to initialize BluetoothManager.",
				shadowOf(d).getResultIntent().getStringExtra(DeviceIdentifyActivity.ERROR_MSG));
		assertTrue(d.isFinishing());
	}
}
