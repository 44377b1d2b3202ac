/*
 * Builds the screen in code: a location list whose choice is kept in Instance rather than by the
 * preference system, two check boxes editing a "|"-separated news string, and a ringtone picker
 * saved under its own key. updateLocations rebuilds the location entries from Instance whenever
 * the choice or the saved places change.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

import tv.daldatro.mobile.b.objects.LocationListPreference;

/**
 * Settings: the location the showtimes are searched around, the device position or a saved
 * place; "Add" searches a new place. With the extra mode "change_loc" the location list opens at
 * once and the screen closes when a location is chosen. Below, the news to be notified of and the
 * notification sound.
 */
public class Settings extends PreferenceActivity {

	LocationListPreference location;
	String mode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = getIntent().getStringExtra("mode");
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		location = new LocationListPreference(this, this, mode);
		location.setKey("location");
		// Not persisted, so the preference writes nothing itself; the change listener keeps the
		// index in Instance.
		location.setPersistent(false);
		location.setTitle(R.string.bottom_location);
		location.setDialogTitle(R.string.select_location_title);
		location.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object value) {
				// Entry values come from updateLocations, so the value parses to -1 or a saved
				// index such as 2.
				Instance.getInstance().setLocationIndex(Integer.parseInt((String) value));
				updateLocations();
				// the device's position ("-1") goes on once the user allows reading it
				boolean located = !"-1".equals(value) || Instance.askLocationPermission(Settings.this);
				if (located && "change_loc".equals(mode))
					finish();
				// False stops the preference from taking the value itself; updateLocations has
				// already selected it from Instance.
				return false;
			}
		});
		screen.addPreference(location);
		// Notifications: the news pushed to the user, each followed by "|", and the sound (Instance reads both)
		PreferenceCategory notifications = new PreferenceCategory(this);
		notifications.setTitle(R.string.notifications);
		screen.addPreference(notifications);
		for (final String news : new String[] { "oggialcinema", "nuovivideo" }) {
			CheckBoxPreference box = new CheckBoxPreference(this);
			box.setPersistent(false);
			box.setTitle(news.equals("oggialcinema") ? R.string.channelOggiAlCinema : R.string.channelNuoviTrailer);
			// The leading "|" lets the first token match too: the setting
			// "nuovivideo|oggialcinema|" is searched as "|nuovivideo|oggialcinema|", which
			// contains "|oggialcinema|".
			box.setChecked(("|" + Instance.getInstance().getNotificationNewsSetting()).contains("|" + news + "|"));
			box.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object value) {
					// Removes this token and keeps the rest: "|oggialcinema|nuovivideo|" becomes
					// "|nuovivideo|", and substring(1) drops the added "|" to give "nuovivideo|";
					// an empty setting stays empty.
					String chosen = ("|" + Instance.getInstance().getNotificationNewsSetting()).replace("|" + news + "|", "|").substring(1);
					// A ticked box appends its token, so the order follows the order of ticking;
					// returning true lets the box show its new state.
					Instance.getInstance().prefs().edit().putString("notification_news", (Boolean) value ? chosen + news + "|" : chosen).apply();
					return true;
				}
			});
			notifications.addPreference(box);
		}
		RingtonePreference sound = new RingtonePreference(this);
		sound.setKey("notification_sound");
		sound.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
		sound.setDefaultValue(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString());
		sound.setTitle(R.string.notification_sound);
		notifications.addPreference(sound);
		setPreferenceScreen(screen);
		// Runs after setPreferenceScreen so the list has its entries and summary before change_loc
		// opens its dialog.
		updateLocations();
		if ("change_loc".equals(mode))
			location.showDialog();
	}

	/**
	 * Entries: the device position ("-1"), then each saved place by its index.
	 */
	void updateLocations() {
		// Entry 0 is the device position, so saved place i is entry i + 1 with value "i"; two
		// places give the values "-1", "0", "1".
		int size = Instance.getInstance().daldatro_locations.size();
		CharSequence[] names = new CharSequence[size + 1];
		CharSequence[] values = new CharSequence[size + 1];
		names[0] = getString(R.string.current_position);
		values[0] = "-1";
		for (int i = 0; i < size; i++) {
			names[i + 1] = Instance.getInstance().daldatro_locations.get(i).plainName();
			values[i + 1] = String.valueOf(i);
		}
		location.setEntries(names);
		location.setEntryValues(values);
		location.setValue(String.valueOf(Instance.getInstance().getLocationIndex()));
		location.setSummary(location.getEntry());
	}

	/**
	 * The user allowed reading the device's position: the chosen location goes on.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any request code counts; an empty result, as when the request is cancelled, leaves the
		// screen open.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && "change_loc".equals(mode))
			finish();
	}

	/**
	 * Back from SearchLocation, which chose the place it added (with no data; the sound picker
	 * hands back its sound).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		updateLocations();
		if (resultCode == RESULT_OK && data == null && "change_loc".equals(mode))
			finish();
	}
}
