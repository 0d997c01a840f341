package obmetro.tctt.fgc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.HashSet;
import java.util.Set;

import obmetro.android.ObmetroGattAttributes;

/**
 * Lists saved devices in two categories. Addresses are stored in the string sets "pdev_hr_list"
 * and "pdev_csc_list". Each address is also a key of its own, holding the display name.
 */
public class DeviceSettingActivity extends PreferenceActivity {

    private static final String TAG = DeviceSettingActivity.class.getSimpleName();

    private PrefsFragment prefFrag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so delete, modify and the rename dialog can update the list shown on screen.
        prefFrag = new PrefsFragment();
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, prefFrag)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Crashlytics.setString("ACTIVITY", TAG);

        FgcApp app = (FgcApp) getApplication();
        app.stateDump();
    }

    /**
     * Called from a button inside a device row. The address is read back from the summary of the
     * parent row, and the heart-rate list is checked before the CSC list.
     */
    public void delete(View view) {
        TextView sum_v = (TextView) ((View)view.getParent()).findViewById(android.R.id.summary);
        String address = sum_v.getText().toString();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DeviceSettingActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Set<String> hrlist = sharedPreferences.getStringSet("pdev_hr_list", null);
        int category = R.string.dpref_cat_hrm_key;

        if(hrlist != null && hrlist.contains(address)) {
            // A fresh set is built because the set returned by getStringSet must not be modified
            // in place.
            Set<String> temp = new HashSet<String>();
            for(String filter : hrlist)
                if(!filter.equals(address))
                    temp.add(filter);
            editor.putStringSet("pdev_hr_list",temp);
        } else {
            hrlist = sharedPreferences.getStringSet("pdev_csc_list", null);
            category = R.string.dpref_cat_csc_key;
            if(hrlist.contains(address)) {
                Set<String> temp = new HashSet<String>();
                for(String filter : hrlist)
                    if(!filter.equals(address))
                        temp.add(filter);
                editor.putStringSet("pdev_csc_list",temp);
            }
        }

        // Also drops the stored display name.
        editor.remove(address);
        editor.commit();

        // The category resource id is the key string that handleDelete uses to find the category.
        prefFrag.handleDelete(address, category);
    }

    /**
     * Here the view is the row itself, not a child of the row as in delete.
     */
    public void modify(View view) {
        final TextView tit_v = (TextView) view.findViewById(android.R.id.title);
        final String old_title = tit_v.getText().toString();
        final TextView sum_v = (TextView) view.findViewById(android.R.id.summary);
        final String address = sum_v.getText().toString();

        // The input starts empty, and the current name is shown as the dialog message.
        final EditText input = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.action_rename).setView(input).setMessage(old_title)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {}
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Saved under the address key, the same key onCreate reads names from.
                        prefFrag.handleRename(address, input.getText().toString());
                    }
                })
                .show();
    }

    public static class PrefsFragment extends PreferenceFragment {
        SharedPreferences.OnSharedPreferenceChangeListener changeListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Does nothing. It is registered only between onResume and onPause.
            changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {}
            };

            super.onCreate(savedInstanceState);

            // The screen is built in code from the stored sets on every create, not from XML.
            PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());

            Preference new_btn = new Preference(getActivity());

            new_btn.setTitle(getActivity().getString(R.string.dpref_add_device));
            new_btn.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Intent searchDeviceIntent = new Intent(getActivity(), HRDeviceScanActivity.class);
                        // An OK result of the scan chains into the identify screen.
                        startActivityForResult(searchDeviceIntent, ModuleIdManager.BLUETOOTH_DEVICES_INTENT_ID);
                    } else {
                        Toast.makeText(getActivity(), R.string.error_ble_not_supported, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
            preferenceScreen.addPreference(new_btn);

            PreferenceCategory cat_hrm = new PreferenceCategory(getActivity());

            cat_hrm.setKey(getActivity().getString(R.string.dpref_cat_hrm_key));
            cat_hrm.setTitle(getActivity().getString(R.string.dpref_cat_hrm));
            preferenceScreen.addPreference(cat_hrm);

            SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
            Set<String> hrlist = sharedPreferences.getStringSet("pdev_hr_list", null);
            if(hrlist != null) {

                for(String address : hrlist) {
                    // Devices without a stored name show txt_no_name.
                    String name = sharedPreferences.getString(address, getActivity().getString(R.string.txt_no_name));

                    Preference pref = new EditTextPreference(getActivity());
                    pref.setKey(address);
                    // The summary carries the address, which delete and modify read back from the
                    // row.
                    pref.setSummary(address);
                    pref.setTitle(name);
                    pref.setLayoutResource(R.layout.preference_device_list);
                    cat_hrm.addPreference(pref);
                }
            }

            PreferenceCategory cat_csc = new PreferenceCategory(getActivity());

            cat_csc.setKey(getActivity().getString(R.string.dpref_cat_csc_key));
            cat_csc.setTitle(getActivity().getString(R.string.dpref_cat_csc));
            preferenceScreen.addPreference(cat_csc);

            hrlist = sharedPreferences.getStringSet("pdev_csc_list", null);
            if(hrlist != null) {

                for(String address : hrlist) {
                    String name = sharedPreferences.getString(address, getActivity().getString(R.string.txt_no_name));

                    Preference pref = new EditTextPreference(getActivity());
                    pref.setKey(address);
                    pref.setSummary(address);
                    pref.setTitle(name);
                    pref.setLayoutResource(R.layout.preference_device_list);
                    cat_csc.addPreference(pref);
                }
            }

            setPreferenceScreen(preferenceScreen);
        }

        public void handleRename(String key, String name) {
            Preference pref = getPreferenceManager().findPreference(key);
            pref.setTitle(name);

            SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, name);
            editor.commit();
        }

       public void handleDelete(String key, int category_id) {
           Preference target = getPreferenceManager().findPreference(key);

           PreferenceCategory category = (PreferenceCategory) getPreferenceManager().findPreference(getActivity().getString(category_id));
           category.removePreference(target);
       }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                case ModuleIdManager.BLUETOOTH_DEVICES_INTENT_ID:
                    if(resultCode == Activity.RESULT_OK) {
                        Intent identify = new Intent(getActivity(), DeviceIdentifyActivity.class);
                        // The keys are string literals. They equal the names of the
                        // DeviceIdentifyActivity result constants.
                        identify.putExtra(DeviceIdentifyActivity.DEVICE_NAME, data.getStringExtra("RESULT_DEVICE_NAME"));
                        identify.putExtra(DeviceIdentifyActivity.DEVICE_ADDRESS, data.getStringExtra("RESULT_DEVICE_ADDRESS"));
                        startActivityForResult(identify, ModuleIdManager.BLUETOOTH_DEVICES_IDENTIFY_INTENT_ID);
                    }

                    break;
                case ModuleIdManager.BLUETOOTH_DEVICES_IDENTIFY_INTENT_ID: {
                    if(resultCode == Activity.RESULT_OK) {
                        String address = data.getStringExtra(DeviceIdentifyActivity.RESULT_DEVICE_ADDRESS);
                        // Without an address nothing is saved.
                        if(address == null)
                            break;

                        String name = data.getStringExtra(DeviceIdentifyActivity.RESULT_DEVICE_NAME);
                        String device_type = data.getStringExtra(DeviceIdentifyActivity.RESULT_DEVICE_TYPE);

                        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();

                        Set<String> deviceList=null;
                        PreferenceCategory category = null;
                        String list_id = null;
                        // device_type holds the service UUID string that DeviceIdentifyActivity
                        // returned. lookup maps it to the service name.
                        if(ObmetroGattAttributes.lookup(device_type, "").equals("Heart Rate Service")) {
                            deviceList = sharedPreferences.getStringSet("pdev_hr_list", null);
                            category = (PreferenceCategory) getPreferenceManager().
                                    findPreference(getActivity().getString(R.string.dpref_cat_hrm_key));
                            list_id = "pdev_hr_list";
                        } else if (ObmetroGattAttributes.lookup(device_type, "").equals("Cycling Speed and Cadence Service")) {
                            deviceList = sharedPreferences.getStringSet("pdev_csc_list", null);
                            category = (PreferenceCategory) getPreferenceManager().
                                    findPreference(getActivity().getString(R.string.dpref_cat_csc_key));
                            list_id = "pdev_csc_list";
                        }

                        // An address already in the list leaves storage and the screen unchanged,
                        // including the old name.
                        if(deviceList == null) {
                            deviceList = new HashSet<String>();
                        } else if (deviceList.contains(address)) {
                            break;
                        } else {
                            // Copy before adding, again because the returned set must not be
                            // modified.
                            Set<String> temp = new HashSet<String>();
                            temp.addAll(deviceList);
                            deviceList = temp;
                        }

                        deviceList.add(address);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putStringSet(list_id, deviceList);
                        // After "once", no name extra is set and name is null. Writing null
                        // removes the key, so later rebuilds show txt_no_name, matching the title
                        // set below.
                        editor.putString(address, name);
                        editor.commit();

                        Preference pref_dev = new EditTextPreference(getActivity());
                        pref_dev.setKey(address);
                        pref_dev.setSummary(address);
                        pref_dev.setTitle(name == null ? getActivity().getString(R.string.txt_no_name) : name);
                        pref_dev.setLayoutResource(R.layout.preference_device_list);

                        category.addPreference(pref_dev);
                    }
                    break;
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered only while the fragment is resumed, and unregistered in onPause.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(changeListener);
        }

        @Override
        public void onPause() {
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(changeListener);
            super.onPause();
        }
    }
}
