/*
 * Opens SettingsActivity and works on its PreferenceFragment through prefs. It checks the defaults
 * written on first open, the language switch that restarts the screen, the device-locale default,
 * the custom tire size dialog, and the Bluetooth switch that asks the system to enable the
 * adapter.
 */
package obmetro.tctt.fgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen. */
public class SettingsTest extends FgcTestBase {
	/**
	 * The fragment is placed in the activity's content view, so it is found by that id.
	 */
	private static PreferenceFragment prefs(SettingsActivity a) {
		return (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void chineseRestartsTheScreenInChinese() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
		// The first open writes defaults: language en_US, tire size 2096, RPE pro mode 0, and
		// Bluetooth off because the adapter is off.
		assertEquals("en_US", sp.getString("pref_language", null));
		assertEquals("2096", sp.getString("pref_tire_size", null));
		assertEquals("0", sp.getString("pref_rpe_pro_mode", null));
		assertFalse(sp.getBoolean("pref_bluetooth", true));
		assertEquals("Off", prefs(a).findPreference("pref_tctt_pro_mode").getSummary());

		((ListPreference) prefs(a).findPreference("pref_language")).setValue("zh_TW");
		// Choosing zh_TW starts SettingsActivity again, and the screen built from that intent
		// shows Chinese titles and summaries.
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
		SettingsActivity zh = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
		idle();
		assertEquals("語言", prefs(zh).findPreference("pref_language").getTitle());
		assertEquals("繁體中文", prefs(zh).findPreference("pref_language").getSummary());
		assertEquals("關閉", prefs(zh).findPreference("pref_rpe_pro_mode").getSummary());

		// The last entry opens the device settings; Back goes to the main screen.
		ListView list = (ListView) prefs(zh).getView().findViewById(android.R.id.list);
		// Position 5 is the last entry; it opens DeviceSettingActivity.
		list.performItemClick(null, 5, 5);
		assertEquals(DeviceSettingActivity.class.getName(),
				shadowOf(zh).getNextStartedActivity().getComponent().getClassName());
		zh.onBackPressed();
		assertEquals(MainActivity.class.getName(),
				shadowOf(zh).getNextStartedActivity().getComponent().getClassName());
	}

	/** On its first open on a Traditional Chinese phone the screen keeps Chinese. */
	@Test
	@Config(qualifiers = "zh-rTW")
	public void firstOpenOnAChinesePhoneKeepsChinese() {
		// With the device in Traditional Chinese, the first open stores zh_TW instead of en_US.
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("zh_TW", PreferenceManager.getDefaultSharedPreferences(a).getString("pref_language", null));
	}

	@Test
	public void customTireSizeOkKeepsItCancelRestores() {
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
		ListPreference tire = (ListPreference) prefs(a).findPreference("pref_tire_size");

		// -1 is the custom choice and opens a dialog. OK stores the typed size in
		// pref_tire_size_custom, keeps pref_tire_size at -1, and shows the size in the last
		// entry's label.
		tire.setValue("-1");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(a.getString(R.string.pref_dialog_manual_tire_size), shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText("2150");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2150", sp.getString("pref_tire_size_custom", null));
		assertEquals("-1", sp.getString("pref_tire_size", null));
		CharSequence[] entries = tire.getEntries();
		assertEquals("Custom (2150)", entries[entries.length - 1].toString());

		// Another size, then custom again and Cancel: the size of when the screen opened is back.
		tire.setValue("2105");
		assertEquals("Custom", tire.getEntries()[entries.length - 1].toString());
		// Cancel puts back the size from when the screen opened, 2096, not the 2105 chosen just
		// before, and keeps the custom value.
		tire.setValue("-1");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("2096", sp.getString("pref_tire_size", null));
		assertEquals("2150", sp.getString("pref_tire_size_custom", null));
	}

	@Test
	public void declinedBluetoothLeavesTheSwitchOff() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
		// Turning the switch on through the preferences makes the screen request
		// ACTION_REQUEST_ENABLE; a canceled answer turns the switch off again.
		sp.edit().putBoolean("pref_bluetooth", true).commit();
		Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(a).receiveResult(ask, android.app.Activity.RESULT_CANCELED, null);
		assertFalse(sp.getBoolean("pref_bluetooth", true));
	}
}
