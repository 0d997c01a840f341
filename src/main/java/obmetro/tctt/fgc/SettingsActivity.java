/*
 * Shows the app's settings screen and keeps some stored settings in step with the device. onCreate
 * fills in defaults for language, tire size and Bluetooth state in the default SharedPreferences,
 * applies the stored locale to the resources, then places a PrefsFragment in the content view. The
 * fragment reads the static context, adapter and tire size that onCreate set, so the activity must
 * be created before the fragment's callbacks run. The fragment's change listener, registered only
 * between its onResume and onPause, reacts to language, Bluetooth and tire size changes. A
 * Bluetooth enable request comes back through the activity's onActivityResult, which writes the
 * answer to the preference.
 */
package obmetro.tctt.fgc;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {
    /**
     * Recorded as the activity name in crash reports in onResume.
     */
    private static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Set to the most recently created activity in onCreate; the fragment uses it for strings,
     * dialogs and the refresh intent.
     */
    private static Context mContext;
    /**
     * Null when the device has no Bluetooth adapter, in which case the fragment disables the
     * Bluetooth preference.
     */
    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Tire size stored when the activity was created, where "-1" means the custom entry; the
     * fragment uses it to relabel that entry and as the value to restore when the custom dialog is
     * cancelled.
     */
    private static String mCurrentTireSize = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setTitle(getString(R.string.title_settings));
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String lang = sharedPref.getString("pref_language", "");
        SharedPreferences.Editor editor;
        // An empty language means nothing is stored yet: a device locale of "zh_TW" (case ignored)
        // stores "zh_TW", and any other, such as "fr_FR", stores "en_US".
        if (lang.length() < 1) {
            editor = sharedPref.edit();
            if( getResources().getConfiguration().locale.toString().equalsIgnoreCase("zh_tw")) {
                editor.putString("pref_language", "zh_TW");
            } else {
                editor.putString("pref_language", "en_US");
            }
            editor.commit();
        }
        lang = sharedPref.getString("pref_language", "zh_TW");
        // The value is split on "_", and spLang[1] is read without a length check, so it must hold
        // an underscore; for example, "en_US" gives Locale("en", "US").
        String[] spLang = lang.split("_");
        Locale myLocale = new Locale(spLang[0], spLang[1]);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // Strings loaded after this point, including the fragment's, come from the chosen
        // language.
        res.updateConfiguration(conf, dm);

        // Both pro mode keys read "0" when absent, and that value is then written back as "0".
        String promode = sharedPref.getString("pref_tctt_pro_mode", "0");
        if (promode.equals("0")) {
            editor = sharedPref.edit();
            editor.putString("pref_tctt_pro_mode", "0");
            editor.commit();
        }
        promode = sharedPref.getString("pref_rpe_pro_mode", "0");
        if (promode.equals("0")) {
            editor = sharedPref.edit();
            editor.putString("pref_rpe_pro_mode", "0");
            editor.commit();
        }
        // The Bluetooth preference is set to the adapter's real state each time the screen is
        // created, and is left as it is when there is no adapter; the fragment's listener is not
        // registered yet, so these writes trigger no enable request.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null) {
            editor = sharedPref.edit();
            if (!mBluetoothAdapter.isEnabled()) {
                editor.putBoolean("pref_bluetooth", false);
            } else {
                editor.putBoolean("pref_bluetooth", true);
            }
            editor.commit();
        }

        // An empty size becomes "2096"; any stored value, including "-1", is kept as it is.
        mCurrentTireSize = sharedPref.getString("pref_tire_size", "");
        if (mCurrentTireSize.isEmpty()) {
            mCurrentTireSize = "2096";
            editor = sharedPref.edit();
            editor.putString("pref_tire_size", mCurrentTireSize);
            editor.commit();
        }
        // Each creation replaces the content view with a new PrefsFragment.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsFragment()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tags crash reports with this activity, then asks the application to dump its state.
        Crashlytics.setString("ACTIVITY", TAG);
        FgcApp app = (FgcApp) this.getApplication();
        app.stateDump();
    }

    @Override
    public void onBackPressed() {
        // Back starts MainActivity through a new intent; the default back handling is not run.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Only BLUETOOTH_INTENT_ID is handled; other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ModuleIdManager.BLUETOOTH_INTENT_ID:
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPref.edit();
                // RESULT_OK means the user agreed; any other result, cancel included, stores
                // false. This runs before the activity resumes, so the fragment's listener,
                // unregistered while paused, does not react to the write.
                if (resultCode == RESULT_OK) {
                    editor.putBoolean("pref_bluetooth", true);
                } else {
                    editor.putBoolean("pref_bluetooth", false);
                }
                editor.commit();
                break;
        }
    }

    /**
     * Static, so it reaches the activity's state only through the static fields.
     */
    public static class PrefsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            // Only top-level preferences are visited; each list gets its selected entry as a
            // summary once, at creation.
            for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
                Preference p = getPreferenceScreen().getPreference(i);
                if (p instanceof ListPreference) {
                    ListPreference listPref = (ListPreference) p;
                    p.setSummary(listPref.getEntry());
                } else  if (p.getKey() != null && p.getKey().equals("pref_bluetooth")) {
                    // The Bluetooth switch is usable only when the device has an adapter.
                    if (mBluetoothAdapter == null) {
                        p.setEnabled(false);
                    } else {
                        p.setEnabled(true);
                    }
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Paired with the removal in onPause, so changes are handled only while the screen is
            // visible.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(changeListener);
            // If the size was custom at creation, the last list entry is relabelled with the saved
            // custom value, for example "<custom text> (2100)", or "(2096)" if none was saved.
            if (mCurrentTireSize.equalsIgnoreCase("-1")) {
                ListPreference lp = (ListPreference) getPreferenceManager().findPreference("pref_tire_size");
                CharSequence[] entries = lp.getEntries();
                entries[entries.length-1] = mContext.getString(R.string.txt_setting_tire_custom) +
                        " (" +
                        getPreferenceManager().getSharedPreferences().getString("pref_tire_size_custom", "2096") +
                        ")";
                lp.setEntries(entries);
            }
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(changeListener);
            super.onPause();
        }

        SharedPreferences.OnSharedPreferenceChangeListener changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Applies the new locale as onCreate does, then starts a fresh SettingsActivity so
                // the screen is rebuilt with the new strings.
                if (key.equals("pref_language")) {
                    String lang = sharedPreferences.getString("pref_language", "");
                    String[] spLang = lang.split("_");
                    Locale myLocale = new Locale(spLang[0], spLang[1]);
                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    conf.locale = myLocale;
                    res.updateConfiguration(conf, dm);
                    Intent refresh = new Intent(mContext, SettingsActivity.class);
                    startActivity(refresh);
                } else if (key.equals("pref_bluetooth")) {
                    // True asks the system to turn Bluetooth on, and false turns the adapter off
                    // directly; the switch can be toggled only when an adapter exists.
                    boolean bt = sharedPreferences.getBoolean("pref_bluetooth", true);
                    if (bt) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // BLUETOOTH_INTENT_ID is matched in onActivityResult, which records whether
                        // the user agreed; the activity asks, so the result reaches it.
                        getActivity().startActivityForResult(enableBtIntent, ModuleIdManager.BLUETOOTH_INTENT_ID);
                    } else {
                        mBluetoothAdapter.disable();
                    }
                } else if (key.equals("pref_tire_size")) {
                    // "-1" selects the custom entry: ask for a manual tire size
                    if (sharedPreferences.getString("pref_tire_size", "").equalsIgnoreCase("-1")) {
                        // Final copies are captured by the dialog callbacks; tireSize is the size
                        // from creation, not the value just replaced.
                        final SharedPreferences tirePref = sharedPreferences;
                        final String tireSize = mCurrentTireSize;
                        final EditText input = new EditText(mContext);
                        // Opens a numeric keyboard; DigitsKeyListener(false, true) accepts digits
                        // and a decimal point but no sign.
                        input.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        input.setKeyListener(DigitsKeyListener.getInstance(false, true));
                        new AlertDialog.Builder(mContext)
                                .setTitle(mContext.getString(R.string.pref_dialog_manual_tire_size))
                                .setMessage("")
                                .setView(input)
                                .setPositiveButton(getResources().getString(R.string.txt_Ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        SharedPreferences.Editor editor = tirePref.edit();
                                        // Stores the typed text as the custom size without
                                        // checking it, then shows it in the label of the last
                                        // entry.
                                        editor.putString("pref_tire_size_custom", input.getText().toString());
                                        editor.commit();
                                        ListPreference lp = (ListPreference) findPreference("pref_tire_size");
                                        CharSequence[] entries = lp.getEntries();
                                        entries[entries.length-1] = mContext.getString(R.string.txt_setting_tire_custom) +" (" + input.getText().toString() + ")";
                                        lp.setEntries(entries);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.txt_Cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        SharedPreferences.Editor editor = tirePref.edit();
                                        // Puts back the size from creation; when that differs from
                                        // "-1", this commit fires the listener again, which takes
                                        // the else branch and resets the label.
                                        editor.putString("pref_tire_size", tireSize);
                                        editor.commit();
                                    }
                                })
                                .show();
                    } else {
                        // Any non-custom choice resets the last entry to the plain custom text,
                        // dropping the value shown in brackets.
                        ListPreference lp = (ListPreference) findPreference("pref_tire_size");
                        CharSequence[] entries = lp.getEntries();
                        entries[entries.length-1] = mContext.getString(R.string.txt_setting_tire_custom);
                        lp.setEntries(entries);
                    }
                }
            }
        };
    }
}
