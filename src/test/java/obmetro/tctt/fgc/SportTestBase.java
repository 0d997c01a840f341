/*
 * Base class for sport-session tests. A test usually calls open to create the service and its
 * screen, setup to run the setup screen the sport screen asked for, and start to hand that
 * screen's result back. It then drives the session with tick, device and send, and reads the
 * record; close ends a screen together with its service. The services, setup and gatt fields carry
 * objects from one call to the next. tearDownSport destroys every service that was created and
 * resets the shared statics, so one test's session cannot reach into the next. The calls need
 * their order: setup after open, start after setup, and send only after device.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import obmetro.android.ObmetroGattAttributes;
import obmetro.android.Util;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the host's part in a sport session: creates the bound service and hands its binder to
 * bindService, runs the setup screen the sport screen asks for, switches GPS and Bluetooth, plays
 * the sensors, and clears the statics the sport classes share between sessions.
 */
public abstract class SportTestBase extends FgcTestBase {
	/**
	 * Every service open creates, all destroyed after each test; close takes the latest one off
	 * the list.
	 */
	private final List<ServiceController<?>> services = new ArrayList<>();
	/**
	 * The default handler from before the test, put back afterwards so that a handler set during a
	 * session does not outlive the test.
	 */
	private Thread.UncaughtExceptionHandler handler;
	protected SportService service;
	/**
	 * The link that device found, used by the one-argument send.
	 */
	private BluetoothGatt gatt;
	/**
	 * The last setup screen built, which start destroys once its result has been handed back.
	 */
	private ActivityController<? extends SportSetup> setup;

	@Before
	public void setUpSport() {
		handler = Thread.getDefaultUncaughtExceptionHandler();
		FgcApp.SportData.Started = false;
		// Every media source reports a 30000 ms duration with no preparation delay, so players get
		// a length without real files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	@After
	public void tearDownSport() {
		for (ServiceController<?> c : services) c.destroy();
		// Handlers are cancelled before their fields are cleared, so their pending tasks cannot
		// fire during a later test.
		if (SportService.mSetupHandler != null) SportService.mSetupHandler.cancel();
		if (SportActivity.mPreHandler != null) SportActivity.mPreHandler.cancel();
		SportService.mSetupHandler = null;
		SportActivity.mPreHandler = null;
		SportActivity.mService = null;
		SportActivity.rSportSetupMessenger = null;
		SportService.mStarted = false;
		FgcApp.SportData.Started = false;
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/** Turns the GPS provider on or off. */
	protected void gps(boolean on) {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** A phone with Bluetooth LE, switched on. */
	protected void bluetoothLe() {
		// app.onCreate is rerun after the feature is set, so the app's startup code runs on a
		// phone that has BLE.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		app.onCreate();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	protected void pref(String key, String value) {
		// commit writes synchronously, so the value is stored before the next screen reads
		// preferences.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
	}

	/** Creates the service as the system would, lets bindService hand out its binder, opens the screen. */
	protected <A extends SportActivity> ActivityController<A> open(Class<A> screen, Class<? extends Service> svc) {
		ServiceController<? extends Service> c = Robolectric.buildService(svc).create();
		services.add(c);
		service = (SportService) c.get();
		// The binder of the service created here is registered for svc's component. The screen's
		// bindService therefore gets this same instance, and the service field points at what the
		// screen uses.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, svc), service.onBind(null));
		ActivityController<A> a = Robolectric.buildActivity(screen).setup();
		// idle runs what the screen posted during setup, such as the bind connection, before the
		// caller inspects it.
		idle();
		return a;
	}

	/** Closes the screen, and the system then destroys the service it stopped and unbound. */
	protected void close(ActivityController<?> a) {
		a.pause().stop().destroy();
		// Removes the most recently opened service, so when several screens are open they must be
		// closed in reverse order of opening.
		services.remove(services.size() - 1).destroy();
	}

	/** Opens the setup screen the sport screen asked for (request 1006). */
	protected <S extends SportSetup> S setup(Activity screen, Class<S> cls) {
		IntentForResult r = shadowOf(screen).getNextStartedActivityForResult();
		// Robolectric records a started-for-result intent in both lists. Taking it from the plain
		// list as well keeps a later getNextStartedActivity from returning it again.
		shadowOf(screen).getNextStartedActivity(); // the same intent, in the plain list
		assertEquals(1006, r.requestCode);
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		ActivityController<S> s = Robolectric.buildActivity(cls, r.intent).setup();
		setup = s;
		idle();
		return s.get();
	}

	/** Picks the sport sub type, presses start on the setup screen and hands its result back. */
	protected void start(Activity screen, SportSetup s, int subtype) {
		((Spinner) s.findViewById(R.id.sport_sel_subtype)).setSelection(subtype);
		s.findViewById(R.id.sport_start).performClick();
		// The setup screen's own intent serves as the request intent, and its result code and data
		// go back exactly as recorded after start was pressed.
		shadowOf(screen).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		setup.pause().stop().destroy(); // it finished: the system destroys it
		idle();
	}

	/** The rows of the running session's record. */
	protected List<String> record() throws Exception {
		FgcApp.SportData d = app.getSport();
		// The file name joins the session's Timestamp and TestMode with a dot; for example, a
		// TestMode of 0 gives a name ending in ".0". Each line of the file is one row.
		return Files.readAllLines(Util.getFile(d.Timestamp + "." + d.TestMode).toPath());
	}


	/** Stops the service's 1 s timer so the test drives the ticks itself. */
	protected void stopClock() {
		// Needs a started session, since it cancels mUpdateHandler directly; after this the
		// service advances only when tick is called.
		SportService.mUpdateHandler.cancel();
	}

	/** One tick of the service's clock at the given second. */
	protected void tick(long second) {
		// The count is set first so that onUpdate sees the given second; idle then runs what the
		// update posted to the screen.
		service.mTimeCount = second;
		service.onUpdate();
		idle();
	}

	/**
	 * Plays a device with the given GATT service and measurement: it connects to the GATT link the
	 * app opened, and the app discovers the service. Returns the measurement.
	 */
	protected BluetoothGattCharacteristic device(String address, String svc, String measurement) {
		BluetoothManager m = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
		android.bluetooth.BluetoothDevice dev = m.getAdapter().getRemoteDevice(address);
		BluetoothGattService s = new BluetoothGattService(UUID.fromString(svc), 0);
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(measurement), 0, 0);
		c.addDescriptor(new BluetoothGattDescriptor(
				UUID.fromString(ObmetroGattAttributes.CLIENT_CHARACTERISTIC_CONFIG), 0));
		s.addCharacteristic(c);
		// The app must already have opened a GATT link to this address. Its first link becomes the
		// one the one-argument send uses.
		gatt = shadowOf(dev).getBluetoothGatts().get(0);
		// The service is made discoverable before the connection is reported, so the discovery
		// that follows the connection finds it.
		shadowOf(gatt).addDiscoverableService(s);
		// Android lists GATT links under GATT and GATT_SERVER alike; the app asks with GATT_SERVER
		shadowOf(m).addDevice(BluetoothProfile.GATT_SERVER, BluetoothProfile.STATE_CONNECTED, dev);
		// Reporting the connection through the shadow calls the app's GATT callback as a real
		// device would.
		shadowOf(dev).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		return c;
	}

	/** The device sends a measurement, given byte by byte. */
	protected void send(BluetoothGattCharacteristic c, int... value) {
		send(gatt, c, value);
	}

	protected static void send(BluetoothGatt g, BluetoothGattCharacteristic c, int... value) {
		byte[] b = new byte[value.length];
		// Each value is cast to byte, so 200 is stored as -56, and values above 255 keep only
		// their low 8 bits.
		for (int i = 0; i < b.length; i++) b[i] = (byte) value[i];
		c.setValue(b);
		// The callback runs directly on the test thread, as a notification from the device would.
		shadowOf(g).getGattCallback().onCharacteristicChanged(g, c);
	}
}
