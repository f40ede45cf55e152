package com.brilabex.aura.settings.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.SettingsInfinarioProviderById;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.settings.StyleablePreference;
import com.brilabex.aura.settings.data.SettingsManager;
import com.brilabex.aura.views.font_specials.SToolbar;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen of preferences, inflated from the preference XML given as "xml" in the arguments, under
 * the title given as "title". Preferences the engine keeps as well are handed to it when they
 * change. Entries whose key starts with "settings_debug_" are shown only in debug mode; turning
 * debug mode on (settings_debug_inflate) inflates the screen again.
 */
public class SettingsFragment extends AbstractScreenFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        BackPressedListener {
    private static final String TAG = "SettingsFragment";
    private static final String DEBUG_KEY_PREFIX = "settings_debug_";
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private ListView mList;
    private int mXmlId;
    private String mTitle;

    /**
     * Kept as a field: the preferences hold their listeners weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mEngineSettingsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    onSettingChanged(sharedPreferences, key);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        mXmlId = arguments.getInt("xml");
        mTitle = arguments.getString("title");

        mPreferenceManager = newPreferenceManager(getActivity());
        initPreferencesFromResource();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(mEngineSettingsListener);

        InfinarioAnalyticsLogger.getInstance(getActivity())
                .track("settings_browsing", new SettingsInfinarioProviderById(mXmlId, "entered"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings, container, false);
        mList = view.findViewById(android.R.id.list);
        ((OfflineHomeActivity) getActivity()).registerBackPressedListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPreferencesToList();
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        if (mTitle != null) {
            toolbar.setTitle(mTitle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        invoke("dispatchActivityStop");
    }

    @Override
    public void onDestroyView() {
        ((OfflineHomeActivity) getActivity()).unregisterBackPressedListener(this);
        mList = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(mEngineSettingsListener);
        invoke("dispatchActivityDestroy");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            final Method method = PreferenceManager.class.getDeclaredMethod("dispatchActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(mPreferenceManager, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "dispatchActivityResult", e);
        }
    }

    @Override
    public void performHomeAction() {
        logExiting();
        super.performHomeAction();
    }

    @Override
    public boolean onBackPressed() {
        logExiting();
        return false;
    }

    private void logExiting() {
        InfinarioAnalyticsLogger.getInstance(getContext())
                .track("settings_browsing", new SettingsInfinarioProviderById(mXmlId, "exited"));
    }

    /**
     * A preference of this screen has changed; subclasses react to their own ones.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /**
     * Hands the settings the engine keeps to it, and inflates the screen again once debug mode
     * has changed.
     */
    private void onSettingChanged(SharedPreferences sharedPreferences, String key) {
        final Context context = getActivity();
        if (context == null || key == null) {
            return;
        }
        if (key.equals(context.getString(R.string.settings_fuel_type))) {
            SettingsManager.nativeSetSettingsAsync(SettingsManager.ESettingsType.eFuelPreference, sharedPreferences.getInt(key, 0));
        } else if (key.equals(context.getString(R.string.settings_sound_voice_instructions))) {
            SettingsManager.nativeSetSettingsAsync(SettingsManager.ESettingsType.eVoiceInstr, sharedPreferences.getBoolean(key, false));
        } else if (key.equals(context.getString(R.string.settings_battery_background))) {
            SettingsManager.nativeSetSettingsAsync(SettingsManager.ESettingsType.eBatteryBack, sharedPreferences.getBoolean(key, false));
        } else if (key.equals(context.getString(R.string.settings_debug_inflate))) {
            initPreferencesFromResource();
        }
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        try {
            final Method method = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
            method.setAccessible(true);
            return (PreferenceScreen) method.invoke(mPreferenceManager);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "getPreferenceScreen", e);
            return null;
        }
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceManager == null ? null : mPreferenceManager.findPreference(key);
    }

    protected Preference findPreferenceByKey(int keyResId) {
        return findPreference(getString(keyResId));
    }

    protected View getRootView() {
        return getView();
    }

    /**
     * Inflates the screen's preferences again (dropping the debug-only ones outside debug mode)
     * and shows them.
     */
    protected void initPreferencesFromResource() {
        final Activity activity = getActivity();
        if (activity == null || mPreferenceManager == null || mXmlId == 0) {
            return;
        }
        try {
            final Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource", Context.class, int.class,
                    PreferenceScreen.class);
            inflate.setAccessible(true);
            final PreferenceScreen screen = (PreferenceScreen) inflate.invoke(mPreferenceManager, activity, mXmlId, null);
            final Method setPreferences = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
            setPreferences.setAccessible(true);
            setPreferences.invoke(mPreferenceManager, screen);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot inflate the preferences", e);
            return;
        }
        if (!SettingsManager.nativeIsDebugEnabled()) {
            removeDebugPreferences(getPreferenceScreen());
        }
        bindPreferences();
        bindPreferencesToList();
    }

    /**
     * Gets the preferences ready to be shown: a list shows its chosen entry as summary; Smart
     * Bluetooth's device list offers the paired devices, by name, kept by address.
     */
    protected void bindPreferences() {
        final MultiSelectListPreference devices = (MultiSelectListPreference) findPreferenceByKey(R.string.settings_smart_bluetooth_devices_list_set);
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (devices != null) {
            final List<CharSequence> names = new ArrayList<>();
            final List<CharSequence> addresses = new ArrayList<>();
            for (BluetoothDevice device : adapter != null ? adapter.getBondedDevices() : Collections.<BluetoothDevice>emptySet()) {
                names.add(device.getName());
                addresses.add(device.getAddress());
            }
            devices.setEntries(names.toArray(new CharSequence[0]));
            devices.setEntryValues(addresses.toArray(new CharSequence[0]));
        }
        bindGroup(getPreferenceScreen());
    }

    private static void bindGroup(PreferenceGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            final Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                bindGroup((PreferenceGroup) preference);
            } else if (preference instanceof ListPreference) {
                final ListPreference list = (ListPreference) preference;
                list.setSummary(list.getEntry());
                list.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference changed, Object newValue) {
                        final int index = list.findIndexOfValue(String.valueOf(newValue));
                        list.setSummary(index >= 0 ? list.getEntries()[index] : null);
                        return true;
                    }
                });
            }
        }
    }

    private static void removeDebugPreferences(PreferenceGroup group) {
        if (group == null) {
            return;
        }
        for (int i = group.getPreferenceCount() - 1; i >= 0; i--) {
            final Preference preference = group.getPreference(i);
            final String key = preference.getKey();
            if (key != null && key.startsWith(DEBUG_KEY_PREFIX)) {
                group.removePreference(preference);
            } else if (preference instanceof PreferenceGroup) {
                removeDebugPreferences((PreferenceGroup) preference);
            }
        }
    }

    private void bindPreferencesToList() {
        final PreferenceScreen screen = getPreferenceScreen();
        if (mList == null || screen == null) {
            return;
        }
        screen.bind(mList);
        mList.setAdapter(new StylingAdapter(mList.getAdapter()));
    }

    private void invoke(String methodName) {
        try {
            final Method method = PreferenceManager.class.getDeclaredMethod(methodName);
            method.setAccessible(true);
            method.invoke(mPreferenceManager);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, methodName, e);
        }
    }

    private static PreferenceManager newPreferenceManager(Activity activity) {
        try {
            final Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, FIRST_REQUEST_CODE);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no preference manager", e);
            return null;
        }
    }

    /**
     * The screen's own adapter, letting each styleable preference style its row once it is bound.
     */
    private static final class StylingAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        StylingAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view = mAdapter.getView(position, convertView, parent);
            final Object item = mAdapter.getItem(position);
            if (item instanceof StyleablePreference) {
                ((StyleablePreference) item).style(view);
            }
            return view;
        }
    }
}
