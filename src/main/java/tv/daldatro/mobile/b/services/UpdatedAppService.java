/*
 * Sends the device's push registration token to a user-config endpoint, adding the current
 * location when it has moved, then stores the result and signals the Home screen. onHandleIntent
 * gets a token from getRegistrationId and asks LocationSingleton for the last known location. If
 * there is no stored location, or the tenths digit of either coordinate has changed, it calls
 * doConfig with the location; otherwise it calls doConfig without one, but only when the token
 * changed or no call has succeeded since yesterday ended. doConfig sends the request through
 * getUserConfig off the main thread. On success it saves the token, time and location in
 * LocalSharedPrefsManager, which the next run reads to make the same choice; each request is also
 * logged as a Crashlytics Answers event that names its reason.
 */
package tv.daldatro.mobile.b.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.Home;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.rest.models.resources.Config;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;
import tv.daldatro.mobile.b.singletons.LocationSingleton;

/**
 * Runs as an IntentService, so each handled intent makes one pass through the token and location
 * decision below; the Google API client callbacks at the end have empty bodies.
 */
public class UpdatedAppService extends IntentService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    /**
     * Disconnected in onDestroy when it is non-null.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set at the start of each onHandleIntent and read by the location callbacks to choose and
     * make the config call.
     */
    private String registrationId;

    /**
     * Name of the legacy preferences file, read by getRegistrationId only after both the Firebase
     * token and the token stored by LocalSharedPrefsManager come back empty.
     */
    public static String OLD_SHARED_PREFS_KEY = "c2dmPref";
    /**
     * Key inside that legacy file under which the token is stored as a string.
     */
    public static String OLD_SHARED_PREFS_REGISTRATION_KEY = "registrationKey";

    /**
     * No-argument constructor of the kind Android uses when it starts a service declared in the
     * manifest; the name passed to super labels the IntentService worker thread.
     */
    public UpdatedAppService() {
        super("UpdatedAppService");
    }

    /**
     * Lets a caller choose the worker thread name.
     */
    public UpdatedAppService(String name) {
        super(name);
    }

    /**
     * Stops silently when no token can be found, since every config request is keyed by the token.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        registrationId = getRegistrationId();
        if (registrationId == null || registrationId.trim().isEmpty()) {
            return;
        }

        // All three outcomes of the location lookup reach a config decision; only a retrieved
        // Location can cause a call that carries coordinates.
        LocationSingleton.getInstance().getLastKnownLocation(this, new LocationSingleton.LocationCallbacks() {
            @Override
            public void onLocationRetrieved(Object object) {
                if (object != null && object instanceof Location) {
                    Location l = (Location) object;

                    String lastRegistrationToken = LocalSharedPrefsManager.loadRegistrationToken();
                    tv.daldatro.mobile.b.rest.models.resources.Location lastLocation = LocalSharedPrefsManager.loadLastLocation();

                    // first decimal digit of each coordinate, used to detect a significant move
                    Integer latDigit;
                    Integer lonDigit;
                    Integer lastLatDigit;
                    Integer lastLonDigit;
                    if (l != null && lastLocation != null) {
                        // Worked example: latitude 48.8566 gives 0.8566 * 10 = 8.566, floored to
                        // 8. A stored latitude of 48.91 gives 9, so the digits differ and the
                        // location branch below runs. Negative coordinates keep their sign through
                        // %, so -0.35 gives -3.5, floored to -4.
                        latDigit = (int) Math.floor(l.getLatitude() % 1.0 * 10.0);
                        lonDigit = (int) Math.floor(l.getLongitude() % 1.0 * 10.0);
                        lastLatDigit = (int) Math.floor(lastLocation.getLatitude() % 1.0 * 10.0);
                        lastLonDigit = (int) Math.floor(lastLocation.getLongitude() % 1.0 * 10.0);
                    } else {
                        lastLatDigit = null;
                        lastLonDigit = null;
                        lonDigit = null;
                        latDigit = null;
                    }

                    // Cutoff is 23:59:59 of the previous day, keeping the current milliseconds
                    // because MILLISECOND is not set. At 14:00 on day D, a last call at 09:00 on
                    // D-1 lies before it and triggers a call, while a call at 08:00 on D does not.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    long endOfYesterday = calendar.getTimeInMillis();

                    Long lastCallTimestamp = LocalSharedPrefsManager.loadRegistrationTokenTimestamp();

                    // lastLocation == null is tested before the equals calls because all four
                    // digits are null in that case. A first run with a location therefore always
                    // sends coordinates.
                    if (l != null && (lastLocation == null || !latDigit.equals(lastLatDigit) || !lonDigit.equals(lastLonDigit))) {
                        doConfig(getApplicationContext(), registrationId, l);
                        Answers.getInstance().logCustom(new CustomEvent("Config User")
                                .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                                .putCustomAttribute("Type", "Update - Location changed")
                                .putCustomAttribute("OS Version", Build.VERSION.RELEASE));

                    } else if (lastRegistrationToken != null && registrationId.equalsIgnoreCase(lastRegistrationToken)) {
                        // A missing timestamp means no call has succeeded yet and counts as due.
                        if (lastCallTimestamp == null || lastCallTimestamp <= endOfYesterday) {
                            doConfig(getApplicationContext(), registrationId, null);
                            Answers.getInstance().logCustom(new CustomEvent("Config User")
                                    .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                                    .putCustomAttribute("Type", "Update - First Call Today")
                                    .putCustomAttribute("OS Version", Build.VERSION.RELEASE));
                        }
                    } else {
                        doConfig(getApplicationContext(), registrationId, null);
                        Answers.getInstance().logCustom(new CustomEvent("Config User")
                                .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                                .putCustomAttribute("Type", "Update - Token changed")
                                .putCustomAttribute("OS Version", Build.VERSION.RELEASE));
                    }

                } else {
                    String lastRegistrationToken = LocalSharedPrefsManager.loadRegistrationToken();

                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    long endOfYesterday = calendar.getTimeInMillis();

                    Long lastCallTimestamp = LocalSharedPrefsManager.loadRegistrationTokenTimestamp();

                    if (lastRegistrationToken != null && registrationId.equalsIgnoreCase(lastRegistrationToken)) {
                        if (lastCallTimestamp == null || lastCallTimestamp <= endOfYesterday) {
                            doConfig(getApplicationContext(), registrationId, null);
                            Answers.getInstance().logCustom(new CustomEvent("Config User")
                                    .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                                    .putCustomAttribute("Type", "Update - First Call Today")
                                    .putCustomAttribute("OS Version", Build.VERSION.RELEASE));
                        }
                    } else {
                        doConfig(getApplicationContext(), registrationId, null);
                        Answers.getInstance().logCustom(new CustomEvent("Config User")
                                .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                                .putCustomAttribute("Type", "Update - Token changed")
                                .putCustomAttribute("OS Version", Build.VERSION.RELEASE));
                    }

                }
            }

            @Override
            public void onPermissionNotGranted() {
                String lastRegistrationToken = LocalSharedPrefsManager.loadRegistrationToken();

                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                long endOfYesterday = calendar.getTimeInMillis();

                Long lastCallTimestamp = LocalSharedPrefsManager.loadRegistrationTokenTimestamp();

                if (lastRegistrationToken != null && registrationId.equalsIgnoreCase(lastRegistrationToken)) {
                    if (lastCallTimestamp == null || lastCallTimestamp <= endOfYesterday) {
                        doConfig(getApplicationContext(), registrationId, null);
                        Answers.getInstance().logCustom(new CustomEvent("Config User")
                                .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                                .putCustomAttribute("Type", "Update - First Call Today")
                                .putCustomAttribute("OS Version", Build.VERSION.RELEASE));
                    }
                } else {
                    doConfig(getApplicationContext(), registrationId, null);
                    Answers.getInstance().logCustom(new CustomEvent("Config User")
                            .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                            .putCustomAttribute("Type", "Update - Token changed")
                            .putCustomAttribute("OS Version", Build.VERSION.RELEASE));
                }
            }

            @Override
            public void errorRetrievingLocation(String error) {
                String lastRegistrationToken = LocalSharedPrefsManager.loadRegistrationToken();

                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                long endOfYesterday = calendar.getTimeInMillis();

                Long lastCallTimestamp = LocalSharedPrefsManager.loadRegistrationTokenTimestamp();

                if (lastRegistrationToken != null && registrationId.equalsIgnoreCase(lastRegistrationToken)) {
                    if (lastCallTimestamp == null || lastCallTimestamp <= endOfYesterday) {
                        doConfig(getApplicationContext(), registrationId, null);
                        Answers.getInstance().logCustom(new CustomEvent("Config User")
                                .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                                .putCustomAttribute("Type", "Update - First Call Today")
                                .putCustomAttribute("OS Version", Build.VERSION.RELEASE));
                    }
                } else {
                    doConfig(getApplicationContext(), registrationId, null);
                    Answers.getInstance().logCustom(new CustomEvent("Config User")
                            .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                            .putCustomAttribute("Type", "Update - Token changed")
                            .putCustomAttribute("OS Version", Build.VERSION.RELEASE));
                }
            }
        });
    }

    /**
     * Static so it can be called outside this service; it returns at once and the result arrives
     * asynchronously. Passing a null location sends only the token and the notification setting.
     */
    @SuppressLint("CheckResult")
    public static void doConfig(Context context, String registrationId, Location location) {
        // Without a token nothing is sent, and nothing is stored.
        if (registrationId == null || registrationId.trim().isEmpty()){
            return;
        }

        // Only the "lat" and "lon" keys are optional; "idMobile" and "notifications" are present
        // on every request that gets this far.
        Map configMap = new HashMap<>();
        if (location != null) {
            configMap.put("lat", location.getLatitude());
            configMap.put("lon", location.getLongitude());
        }

        if (registrationId != null) {
            configMap.put("idMobile", registrationId);
        }

        // Sends the user's current news-notification setting with every config call.
        configMap.put("notifications", Instance.getInstance().getNotificationNewsSetting());

        // getUserConfig subscribes on the io scheduler and the result is observed on the main
        // thread, so the Instance and Home updates below run on the UI thread. If the Maybe
        // completes empty, neither lambda runs and nothing is stored.
        getUserConfig(configMap)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(config -> {
                Answers.getInstance().logCustom(new CustomEvent("App Updated")
                        .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                        .putCustomAttribute("OS Version", Build.VERSION.RELEASE));
                // Token and time are saved only after a successful response. They are what the
                // once-a-day check in onHandleIntent reads, so a failed call leaves the old values
                // and the next run tries again.
                if (registrationId != null) {
                    LocalSharedPrefsManager.storeRegistrationToken(registrationId);
                    LocalSharedPrefsManager.storeRegistrationTokenTimestamp(System.currentTimeMillis());
                }
                if (location != null) {
                    // Becomes the reference whose tenths digits the next location check compares
                    // against.
                    LocalSharedPrefsManager.storeLastLocation(location);
                }
                // The app keeps the config, and Home, when open, shows what it asks for: the
                // update notice and the rating prompt.
                Instance.getInstance().config = config;
                // Home may not exist or may be closing; in either case the config is still kept in
                // Instance, but no messages are sent.
                Home home = Home.getInstance();
                if (home != null && !home.isFinishing()) {
                    // Always signals the version-control handler, while the rating handler is
                    // signalled only when the config carries a rating alert.
                    home.version_control_handler.sendEmptyMessage(0);
                    if (config.getRatingAlert() != null)
                        home.app_rating_handler.sendEmptyMessage(0);
                }
            }, e -> {
                // Failures are only printed, leaving the stored token, timestamp and location as
                // they were.
                e.printStackTrace();
            });
    }

    /**
     * Builds the Retrofit UserInterface on each call and passes the region setting with the given
     * parameters; the returned Maybe does the network work on the io scheduler once subscribed.
     */
    public static Maybe<Config> getUserConfig(Map params) {
        return RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.UserInterface.class)
                .getUserConfig(Instance.getInstance().settings_region, params)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void onDestroy() {
        // Runs the base IntentService teardown before disconnecting the Google API client.
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Tries three sources in order and logs which one supplied the token: the current Firebase
     * token, then the token saved by LocalSharedPrefsManager, then the legacy preferences file.
     * The result may be null or empty, which onHandleIntent treats as no token.
     */
    public String getRegistrationId() {
        String regId = FirebaseInstanceId.getInstance().getToken();
        if (regId != null && !regId.isEmpty()) {
            Answers.getInstance().logCustom(new CustomEvent("GCM Registration Token Retrieving")
                    .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                    .putCustomAttribute("Retrieve Type", "New Implementation")
                    .putCustomAttribute("OS Version", Build.VERSION.RELEASE));

        } else if (LocalSharedPrefsManager.loadRegistrationToken() != null) {
            // Reached when Firebase returns null or an empty string; the stored token is read a
            // second time here to be returned.
            regId = LocalSharedPrefsManager.loadRegistrationToken();

            Answers.getInstance().logCustom(new CustomEvent("GCM Registration Token Retrieving")
                    .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                    .putCustomAttribute("Retrieve Type", "New SharedPrefs")
                    .putCustomAttribute("OS Version", Build.VERSION.RELEASE));

        } else {
            SharedPreferences sharedPreferences = getSharedPreferences(OLD_SHARED_PREFS_KEY, MODE_PRIVATE);

            try {
                // Defaults to an empty string when the legacy key is absent, which makes
                // onHandleIntent stop.
                regId = sharedPreferences.getString(OLD_SHARED_PREFS_REGISTRATION_KEY, "");
            } catch (Exception e){
                // If reading the legacy value throws, the Firebase value is returned instead, and
                // it is null or empty at this point.
                return regId;
            }
            try {
                // An empty legacy value is returned without logging an event.
                if (!regId.trim().isEmpty()) {
                    Answers.getInstance().logCustom(new CustomEvent("GCM Registration Token Retrieving")
                            .putCustomAttribute("Version", (Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()))
                            .putCustomAttribute("Retrieve Type", "Old SharedPrefs")
                            .putCustomAttribute("OS Version", Build.VERSION.RELEASE));
                }
            } catch (Exception e){}
        }

        return regId;
    }

    /**
     * Connection events need no action here, since the service makes no calls through the client.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * A connection failure is ignored; the config flow above does not depend on this client.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
}
