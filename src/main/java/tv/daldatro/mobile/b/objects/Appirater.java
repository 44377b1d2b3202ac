/*
 * Decides whether to ask the user to rate the app and shows that dialog. The RatingAlert overload
 * copies server thresholds into static fields that the other overload reads, so until it runs
 * those thresholds stay at zero and the feature stays off. Launch and event counts and the key
 * dates live in a per-package SharedPreferences file. The editor opened in appLaunched is passed
 * to the dialog, so its buttons record rate, later or never through the same editor, and
 * appLaunched reads those flags on later launches.
 */
package tv.daldatro.mobile.b.objects;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.TrackManager;
import tv.daldatro.mobile.b.rest.models.resources.RatingAlert;

public class Appirater {

    /**
     * Thresholds from the last RatingAlert, shared by every caller and zero until the RatingAlert
     * overload first runs.
     */
    private static int appirator_days_until_prompt;
    private static int appirator_launches_until_prompt;
    private static int appirator_days_before_reminding;
    private static int appirator_events_until_prompt;
    /**
     * False by default, so outside test mode no dialog appears until a RatingAlert turns it on.
     */
    private static boolean appirator_active;

    /**
     * Stores the RatingAlert values in the static thresholds, then runs the same launch check that
     * the other overload runs.
     */
    public static void appLaunched(final Context mContext, RatingAlert ra) {
        appirator_launches_until_prompt = ra.getAppstarted();
        appirator_days_until_prompt = ra.getDaysUntilPrompt();
        appirator_days_before_reminding = ra.getRemindPeriod();
        appirator_events_until_prompt = ra.getEvents();
        appirator_active = ra.isActivated();
        appLaunched(mContext);
    }

    /**
     * Counts a launch and shows the dialog once the thresholds are met. The launch count must
     * always be reached, and either the day count or the event count must also be reached.
     * Example: with 5 launches, 3 days and 10 events required, the fifth launch on day 2 with 12
     * events shows the dialog, because the event count stands in for the days.
     */
    public static void appLaunched(final Context mContext) {
        // Test mode skips every check and counter and shows the dialog on each launch; in that
        // branch only the buttons write anything.
        boolean forceRateDialog = mContext.getResources().getBoolean(R.bool.appirater_test_mode);

        SharedPreferences.Editor editor = null;
        // Mode 0 is MODE_PRIVATE; the file is named after the package plus .appirater, and every
        // method here uses it.
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName() + ".appirater", 0);

        if (!forceRateDialog) {
            if (prefs.getBoolean("dontshow", false) || prefs.getBoolean("rateclicked", false)) {
                // el usuario ya puntuo la app o indico que no lo haria
                return;
            }
            editor = prefs.edit();
        } else {
            editor = prefs.edit();
            showRateDialog(mContext, editor);
            return;
        }

        // Missing keys read as 0, which marks a first run, and for the reminder date means Later
        // was never pressed.
        long launch_count = prefs.getLong("launch_count", 0);
        long event_count = prefs.getLong("event_count", 0);

        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        long date_reminder_pressed = prefs.getLong("date_reminder_pressed", 0);

        try {
            // On first install the stored code is 0, so this reset also runs then, harmlessly.
            // date_firstlaunch is not reset, so the day threshold keeps counting from the first
            // launch.
            int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            int lastVersionCode = prefs.getInt("versioncode", 0);
            if (lastVersionCode != versionCode) {
                // reiniciar los contadores si el usuario actualizo la app
                launch_count = 0;
                event_count = 0;
                editor.putLong("event_count", event_count);
            }
            editor.putInt("versioncode", versionCode);
        } catch (Exception ignored) {
        }

        // Incrementa el contador de abierto de la app
        launch_count++;
        editor.putLong("launch_count", launch_count);

        // Establece la fecha de la primera vez que la app fue abierta
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Checkea si el dialogo esta activado
        if (appirator_active) {
            // Checkea si el usuario completo el numero de veces necesario para mostrar el dialogo y la aplicacion ya estuvo los suficiente dias abierta
            if (launch_count >= appirator_launches_until_prompt) {
                // Days are widened to long before multiplying so large values do not overflow int;
                // 30 days, for example, is 2,592,000,000 ms, past the int maximum.
                if (System.currentTimeMillis() >= date_firstLaunch
                        + ((long) appirator_days_until_prompt * 24 * 60 * 60 * 1000) || event_count >= appirator_events_until_prompt) {
                    // With no reminder recorded the dialog shows at once; after Later it waits
                    // appirator_days_before_reminding days counted from that press.
                    if (date_reminder_pressed == 0) {
                        showRateDialog(mContext, editor);
                    } else {
                        // Chequea si es tiempo de volver a mostrarle el mensaje
                        if (System.currentTimeMillis() >= date_reminder_pressed + ((long) appirator_days_before_reminding * 24 * 60 * 60 * 1000)) {
                            showRateDialog(mContext, editor);
                        }
                    }
                }
            }
        }

        // Saves the counters asynchronously; if a dialog was shown, its buttons apply further
        // changes through the same editor later.
        editor.apply();
    }

    /**
     * Opens the store page built by formatting appirater_market_url with the package name, then
     * sets rateclicked so appLaunched returns early from then on.
     */
    private static void rateApp(Context mContext, SharedPreferences.Editor editor) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(mContext.getString(R.string.appirater_market_url), mContext.getPackageName())));
        mContext.startActivity(rateIntent);
        if (editor != null) {
            editor.putBoolean("rateclicked", true);
            editor.apply();
        }
    }

    /**
     * Builds the dialog by hand. The title bar is hidden on releases starting with 1., 2.0 or 2.1,
     * and on low or medium density screens in landscape, and is shown otherwise. Each button logs
     * a tracking event, records its choice through the given editor and dismisses the dialog.
     */
    @SuppressLint("NewApi")
    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {

        TrackManager.trackPageView("app_rate_dialog");

        String appName = mContext.getString(R.string.app_name);

        final Dialog dialog = new Dialog(mContext);

        if (!Build.VERSION.RELEASE.startsWith("1.")
                && !Build.VERSION.RELEASE.startsWith("2.0")
                && !Build.VERSION.RELEASE.startsWith("2.1")) {
            if (mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW
                    || mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                int rotation = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

                // A rotation of 90 or 270 means landscape, where the window gets no title bar.
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } else {
                    dialog.setTitle(String.format(mContext.getString(R.string.rate_title), appName));
                }
            } else {
                dialog.setTitle(String.format(mContext.getString(R.string.rate_title), appName));
            }
        } else {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Inflated with no parent, then set as the whole content of the dialog.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.appirater, null);

        TextView message = (TextView) ll.findViewById(R.id.message);
        message.setText(String.format(mContext.getString(R.string.rate_message), appName));

        Button rateBtn = (Button) ll.findViewById(R.id.rate_btn);
        rateBtn.setText(String.format(mContext.getString(R.string.rate_button), appName));
        rateBtn.setOnClickListener(view -> {
            TrackManager.trackEvent("app_rating_dialog", "rate", "", 0);
            rateApp(mContext, editor);
            dialog.dismiss();
        });

        Button rateLaterBtn = (Button) ll.findViewById(R.id.later_btn);
        rateLaterBtn.setText(mContext.getString(R.string.rate_later));
        // Stores the press time, which restarts the reminder wait that appLaunched measures.
        rateLaterBtn.setOnClickListener(view -> {
            TrackManager.trackEvent("app_rating_dialog", "later", "", 0);
            if (editor != null) {
                editor.putLong("date_reminder_pressed", System.currentTimeMillis());
                editor.apply();
            }
            dialog.dismiss();
        });

        Button noRateBtn = (Button) ll.findViewById(R.id.no_rate_btn);
        noRateBtn.setText(mContext.getString(R.string.rate_cancel));
        // Sets dontshow, which makes appLaunched return early on every later launch outside test
        // mode.
        noRateBtn.setOnClickListener(view -> {
            TrackManager.trackEvent("app_rating_dialog", "never", "", 0);
            if (editor != null) {
                editor.putBoolean("dontshow", true);
                editor.apply();
            }
            dialog.dismiss();
        });

        dialog.setContentView(ll);
        dialog.show();
    }

}
