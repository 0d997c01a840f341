/*
 * Walks the main screen's pre-session checks in order on one MainActivity: waiting for a
 * SportService that is still running, the offer shown when GPS is off, the Bluetooth enable
 * request, the refusal when BLE is missing, and the jump to location settings. Shared state such
 * as SportService.mStarted and the app's sport data is set by hand to put the screen in each case,
 * and message reads the text of the latest AlertDialog. The last part builds a second MainActivity
 * and destroys it while it waits, to check that its polling goes no further.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks the main screen's sport buttons run before a sport screen opens. */
public class SportCheckTest extends SportTestBase {

	@Test
	public void checksBeforeASession() throws Exception {
		signIn("Sue");
		gps(false);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		ShadowActivity sm = shadowOf(m);

		// Together with mStarted, this puts the app in the state of a session whose service has
		// not yet closed. resetSport undoes the app side once the flag is cleared.
		app.getRPE(); // the last session's service is still closing
		SportService.mStarted = true;
		m.findViewById(R.id.main_btn_rpe).performClick();
		assertEquals(m.getString(R.string.msg_wait_for_service), message());
		SportService.mStarted = false; // it has closed
		app.resetSport();
		// waitFor polls until the main screen's own retry replaces the wait dialog with the GPS
		// offer. That retry runs on its own schedule, not on a click.
		waitFor(() -> m.getString(R.string.msg_gps_off_on_offer).equals(message()));
		AlertDialog gpsOff = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m.getString(R.string.msg_gps_off_on_offer), message());
		gpsOff.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // on without GPS
		idle();
		IntentForResult bt = sm.getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, bt.intent.getAction());
		// Accepting the Bluetooth request completes the checks, so the RPE screen is the next one
		// started.
		sm.receiveResult(bt.intent, Activity.RESULT_OK, null);
		assertEquals(RPEActivity.class.getName(), sm.getNextStartedActivity().getComponent().getClassName());

		m.findViewById(R.id.main_btn_hrm).performClick();
		// BLE has not been declared yet, so the HRM button stops at the unsupported message.
		assertEquals(m.getString(R.string.error_ble_not_supported), ShadowToast.getTextOfLatestToast());

		bluetoothLe();
		// bluetoothLe switches the adapter on, so it is switched off again here to make the enable
		// request appear, and that request is then cancelled.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		gps(true);
		m.findViewById(R.id.main_btn_hrm).performClick();
		sm.receiveResult(sm.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(m.getString(R.string.error_bluetooth_required), ShadowToast.getTextOfLatestToast());
		// The next plain started activity is the enable request itself and not an HRM screen, so
		// the cancel stopped the chain.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, sm.getNextStartedActivity().getAction()); // no HRM

		gps(false);
		m.findViewById(R.id.main_btn_tctt).performClick();
		// Positive on the GPS dialog sends the user to location settings, and the main screen
		// finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, sm.getNextStartedActivity().getAction());
		assertTrue(m.isFinishing());

		// a main screen destroyed while it waits for the service goes no further
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		app.getRPE();
		SportService.mStarted = true;
		c.get().findViewById(R.id.main_btn_rpe).performClick();
		c.pause().stop().destroy();
		SportService.mStarted = false;
		Thread.sleep(1500); // past its next poll
		idle();
		// The latest dialog is still the wait message, so the destroyed screen never went on to
		// the GPS offer.
		assertEquals(m.getString(R.string.msg_wait_for_service), message());
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
