/*
 * Lists a cinema's showtimes as ScheduleView labels and routes a tapped time into the ticketing
 * flow. getView wraps one ScheduleView per row in a LinearLayout, and bindTicketing decides
 * whether that label is clickable. A click calls goTicketing, which chooses login, completing the
 * registration, a confirmation dialog or the web view from TicketingManager's user status. The
 * dialog helpers cast the context to the Cinema activity, and each path that reaches ticketing
 * ends in navigateToTicketing.
 */
package tv.daldatro.mobile.b.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.daldatro.mobile.b.Cinema;
import tv.daldatro.mobile.b.LoginActivity;
import tv.daldatro.mobile.b.WebViewActivity;
import tv.daldatro.mobile.b.components.CustomProgressDialog;
import tv.daldatro.mobile.b.components.CustomTicketingDF;
import tv.daldatro.mobile.b.components.RegistrationToCompleteDF;
import tv.daldatro.mobile.b.components.ScheduleView;
import tv.daldatro.mobile.b.managerservices.TicketingManager;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.resources.Showtime;

/**
 * Showtimes as ScheduleView labels; the list rows ignore taps, and with ticketing on a time with a
 * ticketing address is a button that the static helpers route into ticketing.
 */
public class TimesAdapter extends BaseAdapter {

    /**
     * Used to create the row views and as the starting context of every ticketing path.
     */
    private Context context;
    private List<Showtime> entries;
    /**
     * Passed to each ticketing path along with the showtime's address.
     */
    private final TicketingManager.Partner ticketingPartner;
    private final boolean hasTicketing;


    public TimesAdapter(Context context, List<Showtime> entries, boolean hasTicketing, TicketingManager.Partner ticketingPartner) {
        this.context = context;
        this.entries = entries;
        this.hasTicketing = hasTicketing;
        this.ticketingPartner = ticketingPartner;

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row is a LinearLayout holding one ScheduleView; if reading the showtime or binding
        // it throws, the row is hidden and left without a child.
        if (convertView == null) {
            convertView = new LinearLayout(context);
            ScheduleView scheduleView = new ScheduleView(context);
            try {
                scheduleView.setText(entries.get(position).getTime());
                bindTicketing(scheduleView, entries.get(position));
                ((LinearLayout) convertView).addView(scheduleView);
            } catch (Exception e) {
                convertView.setVisibility(View.GONE);
            }
        } else {
            // A row whose setup failed has no child, so getChildAt(0) returns null and the rebind
            // is skipped.
            ScheduleView hourView = (ScheduleView) ((LinearLayout) convertView).getChildAt(0);
            if (hourView != null) {
                hourView.setText(entries.get(position).getTime());
                bindTicketing(hourView, entries.get(position));
            }
        }
        return convertView;

    }

    /**
     * With ticketing on, a showtime that has its ticketing address is a button into ticketing.
     */
    private void bindTicketing(ScheduleView view, final Showtime showtime) {
        boolean active = hasTicketing && showtime.getTicketing() != null && !showtime.getTicketing().isEmpty();
        view.setActiveStatus(active);
        // The listener is cleared when the label is inactive so a recycled label does not keep the
        // previous showtime's click.
        view.setOnClickListener(active ? v -> goTicketing(context, ticketingPartner, showtime.getTicketing()) : null);
    }


    @Override
    public boolean areAllItemsEnabled() {
        // False here makes ListView consult isEnabled, which rejects every row, so taps reach only
        // the label's own listener.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the Showtime.
        return position;
    }


    public static void goTicketing(Context context, TicketingManager.Partner partner, String urlTicketing) {
        // Status 0 sends the user to log in with a payload naming ticketing as the target, 1 asks
        // to complete the registration first, 2 asks for confirmation, 3 opens the web view
        // directly, and any other value does nothing. For statuses 1 and 2 the context must be the
        // Cinema activity.
        switch (TicketingManager.getUserSpeedyTicketsStatus()) {
            case 0:
                Map<String, Object> payloadMap = new HashMap<>();
                payloadMap.put("TICKETING_PARTNER_PAYLOAD_TAG", partner);
                payloadMap.put("TICKETING_URL_PAYLOAD_TAG", urlTicketing);

                // context must be a FragmentActivity to start login.
                Intent i = new Intent(context, LoginActivity.class);
                i.putExtra("LOGIN_TARGET_TAG", LoginActivity.LoginTargetEnum.TICKETING_NAV);
                // The cast matches the HashMap built above and lets the map go into the Intent as
                // a Serializable extra.
                i.putExtra("LOGIN_TARGET_PAYLOAD_TAG", (HashMap<String, Object>) payloadMap);
                ((FragmentActivity) context).startActivityForResult(i, 0);
                break;

            case 1:
                showCompleteRegistrationDialog(context, partner, urlTicketing);
                break;

            case 2:
                showDialog(context, partner, urlTicketing);
                break;

            case 3:
                navigateToTicketing(context, partner, urlTicketing, true);
                break;

            default:
                break;
        }

    }


    /**
     * context must be the Cinema page, whose fragment manager hosts both dialogs.
     */
    private static void showCompleteRegistrationDialog(final Context context, final TicketingManager.Partner partner, final String urlTicketing) {
        DialogFragment newFragment = RegistrationToCompleteDF.newInstance(
                new RegistrationToCompleteDF.OnButtonClickedCallback() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void onPositiveButtonClicked(String name, String surname) {
                        //Effettuo il complete registration con il backend
                        CustomProgressDialog progressDialog = CustomProgressDialog.newInstance(null);
                        progressDialog.setCancelable(false);
                        // Not cancelable, so the user has to wait out the profile update.
                        progressDialog.show(((Cinema) context).getSupportFragmentManager(), "progressDialog");


                        // Success and errors both come 8000 ms after the response, so the progress
                        // dialog stays up at least that long.
                        DaldatroOauth.getInstance().updateProfile(name, surname)
                                .subscribeOn(Schedulers.io())
                                .delay(8000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                            // dismissAllowingStateLoss still dismisses if the activity saved its
                            // state during the wait.
                            progressDialog.dismissAllowingStateLoss();
                            // Only a non-empty response containing success moves on to the
                            // ticketing confirmation; any other response just closes the progress
                            // dialog.
                            if (!(response == null || response.isEmpty()) && response.contains("success")) {
                                showDialog(context, partner, urlTicketing);
                            }
                        }, error -> {
                            progressDialog.dismissAllowingStateLoss();

                        });
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        // Do nothing
                    }
                }
        );

        // With cancelable false, back or an outside tap cannot close the dialog, so only its
        // buttons do.
        newFragment.setCancelable(false);
        newFragment.show(((Cinema) context).getSupportFragmentManager(), "dialog");
    }


    /**
     * Asks for confirmation: the positive button opens the web view, and the negative one leaves
     * the user on the page.
     */
    private static void showDialog(final Context context, final TicketingManager.Partner partner, final String urlTicketing) {

        DialogFragment newFragment = CustomTicketingDF.newInstance(
                new CustomTicketingDF.OnButtonClickedCallback() {
                    @Override
                    public void onPositiveButtonClicked() {
                        //Navigate webview
                        navigateToTicketing(context, partner, urlTicketing, true);
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                    }
                }
        );

        newFragment.setCancelable(false);
        newFragment.show(((Cinema) context).getSupportFragmentManager(), "dialog");
    }


    /**
     * Opens WebViewActivity with the partner, the ticketing address and the speedy flag under its
     * extra keys; each call shown passes true for the flag.
     */
    private static void navigateToTicketing(Context context, TicketingManager.Partner partner, String urlTicketing, boolean isSpeedyEnabled) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("PARTNER_INTENT_TAG", partner);
        i.putExtra("urlToLoad", urlTicketing);
        i.putExtra("HAS_SPEEDY_TICKETING_TAG", isSpeedyEnabled);
        context.startActivity(i);
    }
}
