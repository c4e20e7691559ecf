/*
 * Settings screen built from R.xml.settings that copies user choices into PreferenceStore. The
 * notification-mode list is mapped onto two booleans, "sound" and "vibrate". The thumbnail
 * checkbox mirrors "load_thumb_only_wifi", which defaults to true. Clicking the default-background
 * entry deletes the custom wallpaper file, clears WallpaperCache and flags both base activity
 * types to reload their background.
 */
package com.pridaria.appshare.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.pridaria.appshare.R;
import com.pridaria.appshare.helper.PreferenceStore;
import com.pridaria.appshare.helper.ToastUtils;
import com.pridaria.appshare.helper.WallpaperCache;
import com.pridaria.appshare.ui.BaseActivity;
import com.pridaria.appshare.ui.BaseTabActivity;

import java.io.File;

public class Settings extends PreferenceActivity implements Preference.OnPreferenceChangeListener{

	
	PreferenceStore prefStore;
	private ListPreference notificationModePref;
	private CheckBoxPreference wifiThumbPref;
	private Preference backgroundPref;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the window background transparent.
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		prefStore = PreferenceStore.getInstance(this);
		addPreferencesFromResource(R.xml.settings);
		
		notificationModePref = (ListPreference) findPreference("notification_mode");
		notificationModePref.setOnPreferenceChangeListener(this);
		
		wifiThumbPref = (CheckBoxPreference) findPreference("thumb");
		// The checkbox starts from the stored flag rather than its own saved state, defaulting to
		// true.
		wifiThumbPref.setChecked(prefStore.getBoolean("load_thumb_only_wifi", true));
		
		backgroundPref = findPreference("default_background");

	}
	
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Mapping: "sound" gives sound true and vibrate false, "vibrate" gives false and true,
		// "sound_and_vibrate" gives both true, and any other value gives both false.
		if(preference==notificationModePref){
			String mode = newValue.toString();
			boolean playSound = false;
			boolean vibrate = false;
			
			if(mode.equals("sound")){
				playSound = true;
			}else if(mode.equals("vibrate")){
				vibrate = true;
			}else if(mode.equals("sound_and_vibrate")){
				playSound = true;
				vibrate = true;
			}
			
			prefStore.putBoolean("sound", playSound);
			prefStore.putBoolean("vibrate", vibrate);
		}
		// Returning true lets the ListPreference keep the new value.
		return true;
	}


	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		if(preference==wifiThumbPref){
			// The checkbox has already toggled when this runs, so isChecked is the new state.
			prefStore.putBoolean("load_thumb_only_wifi", wifiThumbPref.isChecked());
		}
		else if(preference == backgroundPref){
			// The file is deleted only if it exists, and the cache and flags are reset either way.
			File f = new File(WallpaperCache.getBackgroundPath());
			if(f.exists()){f.delete();}
			WallpaperCache.clearBackground();
			BaseActivity.markBackgroundChanged();
			BaseTabActivity.markBackgroundChanged();
			
			ToastUtils.showShortToast(Settings.this, R.string.prompt_recover_default_background);
		}

		// Every click is reported as handled, including on preferences not tested above.
		return true;
	}

}
