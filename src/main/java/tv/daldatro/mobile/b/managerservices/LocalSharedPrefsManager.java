/*
 * Persists small pieces of app and user state in three private SharedPreferences files reached
 * through the application Instance: general state in localPrefs, display settings in
 * localSettingsPrefs, and account-related data in localUserPrefs. Each load and store pair uses
 * the same file and key, so moving a key between files would hide the saved value. Simple values
 * go in directly, locations are serialized with ObjectSerializer, and user info and favourites are
 * read as Gson JSON. Writes use apply, which updates the in-memory copy at once and saves to disk
 * in the background.
 */
package tv.daldatro.mobile.b.managerservices;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.IOException;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.managers.ObjectSerializer;
import tv.daldatro.mobile.b.objects.DaldatroLocationModel;
import tv.daldatro.mobile.b.rest.models.account.UserInfo;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.rest.models.resources.Location;

public class LocalSharedPrefsManager {

    /* LAST TIME APP OPENED */
    public static Long loadLastTimeAppOpened() {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);

        // A missing value and a stored 0 both come back as null, so null means no usable timestamp
        // has been saved.
        long timestamp = sharedPref.getLong( "LAST_TIME_APP_OPENED", 0);

        return ( timestamp == 0) ? null : timestamp;
    }

    public static void storeLastTimeAppOpened(long newTimestamp) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong( "LAST_TIME_APP_OPENED", newTimestamp);
        editor.apply();
    }

    /* REGISTRATION TOKEN DEVICE */
    public static String loadRegistrationToken() {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);

        // When the key is missing the default is returned and mapped to null, and a stored value
        // equal to that default is mapped to null as well.
        String token = sharedPref.getString( "REGISTRATION_TOKEN", "");

        return token.equals("") ? null : token;
    }

    public static void storeRegistrationToken(String newToken) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences("localPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null token removes the key, because SharedPreferences treats a null string as a
        // removal, and the next load then returns null.
        editor.putString( "REGISTRATION_TOKEN", newToken);
        editor.apply();
    }

    public static Long loadRegistrationTokenTimestamp() {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);

        // Uses the same 0 sentinel as the app-open timestamp, so a token time of 0 cannot be
        // stored meaningfully.
        long timestamp = sharedPref.getLong( "REGISTRATION_TOKEN_TIMESTAMP", 0);

        return ( timestamp == 0) ? null: timestamp;
    }

    public static void storeRegistrationTokenTimestamp(long newTimestamp) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences("localPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong( "REGISTRATION_TOKEN_TIMESTAMP", newTimestamp);
        editor.apply();
    }

    /* LAST LOCATION */
    public static Location loadLastLocation() {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);

        String serializedLocation = sharedPref.getString( "LAST_LOCATION", "");
        // The data is the serialized rest Location model, not android.location.Location. A
        // deserialization IOException is printed and handled like no saved location, giving null.
        if (serializedLocation != null && !serializedLocation.isEmpty()) {
            try {
                return (Location) ObjectSerializer.deserialize(serializedLocation);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Only latitude and longitude are copied into the rest model, so any other data on the
     * platform Location, such as accuracy or time, is lost.
     */
    public static void storeLastLocation(android.location.Location newLocation) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);

        Location daldatroLocationModel = new Location();
        daldatroLocationModel.setLatitude( newLocation.getLatitude());
        daldatroLocationModel.setLongitude( newLocation.getLongitude());

        // If serialization throws, nothing is written and the previously saved location stays in
        // place.
        try {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString( "LAST_LOCATION", ObjectSerializer.serialize(daldatroLocationModel));
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the same two coordinates under the same key as the platform overload, so
     * loadLastLocation reads back either one identically.
     */
    public static void storeLastLocation(DaldatroLocationModel newDaldatroLocation) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);

        Location daldatroLocationModel = new Location();
        daldatroLocationModel.setLatitude( newDaldatroLocation.getLatitude());
        daldatroLocationModel.setLongitude( newDaldatroLocation.getLongitude());

        try {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString( "LAST_LOCATION", ObjectSerializer.serialize(daldatroLocationModel));
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean loadIfNeverAskAgainLocationPermission() {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);
        // Defaults to false until storeIfNeverAskAgainLocationPermission saves a value.
        return sharedPref.getBoolean( "NEVER_ASK_AGAIN_LOCATION_PERMISSION", false);
    }

    public static void storeIfNeverAskAgainLocationPermission(boolean neverShowAgain) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean( "NEVER_ASK_AGAIN_LOCATION_PERMISSION", neverShowAgain);
        editor.apply();
    }

    /* SERVER SETTING */
    public static String loadServerSetting() {
        // Unlike the legacy and ad server settings, there is no fallback here: null comes back
        // until a server is stored.
        return Instance.getInstance()
                       .getSharedPreferences( "localPrefs", Context.MODE_PRIVATE)
                       .getString( "SERVER_SELECTED", null);
    }

    public static void storeServerSetting(String server) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A null argument removes the key, so the next load returns null again.
        editor.putString( "SERVER_SELECTED", server);
        editor.apply();
    }

    /* LEGACY WEB SERVICE SETTING */
    public static String loadLegacyServerSetting() {
        // The address of the legacy web service, without a trailing "/".
        return Instance.getInstance()
                       .getSharedPreferences( "localPrefs", Context.MODE_PRIVATE)
                       .getString( "LEGACY_SERVER_SELECTED", "https://legacy.filmportal.example/app/android.asmx");
    }

    /**
     * A null server removes the key, so loadLegacyServerSetting falls back to its built-in address
     * again.
     */
    public static void storeLegacyServerSetting(String server) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString( "LEGACY_SERVER_SELECTED", server);
        editor.apply();
    }

    /* AD SERVER SETTING */
    public static String loadAdServerSetting() {
        // The ad server of the app's own SDK (com.alviro.sdk), with its final "/".
        return Instance.getInstance()
                       .getSharedPreferences( "localPrefs", Context.MODE_PRIVATE)
                       .getString( "AD_SERVER_SELECTED", "https://adserver.example/");
    }

    /**
     * Works like the legacy setter: storing null restores the built-in default address on the next
     * load.
     */
    public static void storeAdServerSetting(String server) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString( "AD_SERVER_SELECTED", server);
        editor.apply();
    }

    /* SETTINGS - APP BAR ANIMATION */
    public static boolean loadAppBarAnimationLocked() {
        // Settings live in their own file, separate from localPrefs, under the same key that the
        // store and exists checks use.
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localSettingsPrefs", Context.MODE_PRIVATE);
        return sharedPref.getBoolean( "APP_BAR_ANIMATION_LOCKED", false);
    }

    public static void storeAppBarAnimationLocked(boolean newSettingState) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localSettingsPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean( "APP_BAR_ANIMATION_LOCKED", newSettingState);
        editor.apply();
    }

    /**
     * The loader reports false both when the value is unset and when false is stored; contains
     * tells those two cases apart.
     */
    public static boolean checkIfAppBarAnimationLockedExist() {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localSettingsPrefs", Context.MODE_PRIVATE);
        return sharedPref.contains("APP_BAR_ANIMATION_LOCKED");
    }

    /* USER INFO */
    public static UserInfo loadUserInfo() {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localUserPrefs", Context.MODE_PRIVATE);

        // A missing entry gives a null string, and Gson's fromJson returns null for null input, so
        // callers receive null when no user is saved.
        String serializedUserInfo = sharedPref.getString( "USER_INFO", null);

        Gson gson = new Gson();
        return gson.fromJson(serializedUserInfo, UserInfo.class);
    }

    public static void storeUserInfo(UserInfo newUserInfo) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localUserPrefs", Context.MODE_PRIVATE);

        Gson gson = new Gson();

        SharedPreferences.Editor editor = sharedPref.edit();
        // The whole object is replaced with its Gson JSON form, and fields Gson skips, such as
        // transient ones, are not saved.
        editor.putString( "USER_INFO", gson.toJson(newUserInfo));
        editor.apply();
    }

    /* USER TICKETING SPEEDY TICKETS INTRO - SHOULD BE HIDED */
    public static boolean loadIfSpeedyTicketsIntroHided() {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localUserPrefs", Context.MODE_PRIVATE);
        // Defaults to false, so the intro counts as not hidden until true is stored;
        // TicketingManager reads this flag to choose status 3 over 2.
        return sharedPref.getBoolean( "SPEEDY_TICKETS_INTRO_TO_HIDE", false);
    }

    public static void storeIfSpeedyTicketsIntroHided(boolean hideSpeedyTicketIntro) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localUserPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean( "SPEEDY_TICKETS_INTRO_TO_HIDE", hideSpeedyTicketIntro);
        editor.apply();
    }

    public static boolean loadIfShowtimesPopupIntroHided() {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localUserPrefs", Context.MODE_PRIVATE);
        // Has the same default as the speedy-tickets flag: false until the popup intro is marked
        // hidden.
        return sharedPref.getBoolean( "SHOWTIMES_POPUP_INTRO_TO_HIDE", false);
    }

    public static void storeIfShowtimesPopupIntroHided(boolean hidden) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localUserPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean( "SHOWTIMES_POPUP_INTRO_TO_HIDE", hidden);
        editor.apply();
    }

    /**
     * Writes to the user file, so this flag sits with the other intro flags rather than in
     * localPrefs.
     */
    public static void storeIfBackToHomeInfoHided(boolean hideBackToHomeInfo) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localUserPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean( "BACK_TO_HOME_INFO_TO_HIDE", hideBackToHomeInfo);
        editor.apply();
    }


    /* USER CINEMA FAVOURITES */
    public static Cinemas loadUserCinemaFavourites() {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localUserPrefs", Context.MODE_PRIVATE);

        // Region "it", in any letter case, maps to the bare key, and every other region gets a
        // suffix. For example, "fr" reads USER_FAVOURITES_fr, while "FR" reads a different key.
        String key = Instance.getInstance().settings_region.equalsIgnoreCase("it") ? "USER_FAVOURITES" : "USER_FAVOURITES_" + Instance.getInstance().settings_region;
        String serializedCinemaFavourites = sharedPref.getString( key, null);

        Gson gson = new Gson();

        // No saved list yields null rather than an empty Cinemas, so callers must check for null.
        return gson.fromJson(serializedCinemaFavourites, Cinemas.class);
    }

    /**
     * Performs the same lookup for an explicit region and ignores the current settings_region. The
     * region must be non-null, because equalsIgnoreCase is called on it.
     */
    public static Cinemas loadUserCinemaFavourites(String region) {
        SharedPreferences sharedPref = Instance.getInstance().getSharedPreferences( "localUserPrefs", Context.MODE_PRIVATE);

        String key = region.equalsIgnoreCase("it") ? "USER_FAVOURITES" : "USER_FAVOURITES_" + region;
        String serializedCinemaFavourites = sharedPref.getString( key, null);

        Gson gson = new Gson();

        return gson.fromJson(serializedCinemaFavourites, Cinemas.class);
    }
}
