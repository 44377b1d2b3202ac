/*
 * Shows a bottom sheet that asks how the user's location should be set: automatic geolocation, or
 * a typed place name. Picking geolocation stores index "-1" and reports to the
 * OnChoiceSelectedListener. Picking the manual choice swaps the choice panel for a search panel. A
 * search first asks the platform Geocoder, and falls back to a remote geolocation endpoint when
 * the geocoder finds nothing or throws. Results are kept in the locations or daldatro_location
 * fields, and a Handler message (0 for geocoder addresses, 1 for remote locations) fills the list;
 * tapping a result saves it through LocationSingleton, closes the sheet and notifies the listener.
 */
package tv.daldatro.mobile.b.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.adapters.AddressListViewAdapter;
import tv.daldatro.mobile.b.adapters.LocationListViewAdapter;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.objects.DaldatroLocationModel;
import tv.daldatro.mobile.b.rest.models.resources.Location;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;
import tv.daldatro.mobile.b.singletons.LocationSingleton;
import tv.daldatro.mobile.b.utils.Utils;

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private View contentView;
    private TextView descriptionTextView;
    private ImageView geolocImageView;
    private ImageView locImageView;
    private LinearLayout geolocationChoiceLL;
    private LinearLayout manualLocationChoiceLL;
    /**
     * Optional; every call site checks it for null, so choices are still saved and the sheet still
     * closes when no listener is set.
     */
    private OnChoiceSelectedListener onChoiceSelectedListener;
    /**
     * Set only when the dialog is shown; setSearchLayout reads it, so the search panel must not be
     * opened before the show event.
     */
    private BottomSheetDialog bottomSheetDialog;
    private LinearLayout mainLL;
    private LinearLayout searchLL;
    private BottomSheetListView searchListView;
    private EditText searchEditText;
    private ImageButton searchButton;

    private AddressListViewAdapter addressAdapter;
    private LocationListViewAdapter locationAdapter;

    /**
     * When true, the show listener opens straight on the search panel instead of the two choices.
     */
    private boolean openOnManualSelection;

    boolean noResults = false;

    /**
     * Geocoder results from the last search, read by message 0 of the handler; null until a
     * geocoder call has returned.
     */
    private List<Address> locations;
    /**
     * Remote results from the last search; set just before message 1 is sent and set to null when
     * the request fails.
     */
    private List<Location> daldatro_location;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the app theme to the host activity before setupDialog inflates the layout.
        Instance.getInstance().setTheme(getActivity());
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflated with no parent; setContentView then places it inside the dialog's bottom sheet
        // container, whose CoordinatorLayout params are read next.
        contentView = View.inflate(getContext(), R.layout.dialog_geolocation, null);
        dialog.setContentView(contentView);

        //Set the coordinator layout behavior
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        // May be null or some other behavior type; the instanceof check at the end of setupDialog
        // covers both before the state callback is attached.
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        //Get the BottomSheetBehavior
        BottomSheetBehavior.from((View) contentView.getParent());

        descriptionTextView = contentView.findViewById(R.id.description_text_view);
        geolocImageView = contentView.findViewById(R.id.geoloc_image_view);
        locImageView = contentView.findViewById(R.id.loc_image_view);
        geolocationChoiceLL = contentView.findViewById(R.id.geolocation_choice_ll);
        manualLocationChoiceLL = contentView.findViewById(R.id.manual_location_choice_ll);
        mainLL = contentView.findViewById(R.id.main_ll);
        searchLL = contentView.findViewById(R.id.search_ll);
        searchListView = contentView.findViewById(R.id.search_list_view);
        searchEditText = contentView.findViewById(R.id.search_edit_text);
        searchButton = contentView.findViewById(R.id.search_button);

        // The description depends on the flag loaded from LocalSharedPrefsManager: the localized
        // resource string when it is false, a fixed text otherwise.
        if (!LocalSharedPrefsManager.loadIfNeverAskAgainLocationPermission()) {
            descriptionTextView.setText(Instance.getInstance().getResources().getString(R.string.geolocation_dialog_geolocation_not_enabled_description_text_view));
        } else {
            descriptionTextView.setText("Hai scelto di non utilizzare il servizio di geolocalizzazione automatico.\n\nPer usufruire del servizio di trovacinema e accedere alla programmazione dei film puoi impostare manualmente una località nelle impostazioni dell'applicazione.");
        }

        geolocImageView.setImageDrawable(Utils.getDrawable(getContext(), R.drawable.ic_my_location, R.color.primary));
        locImageView.setImageDrawable(Utils.getDrawable(getContext(), R.drawable.ic_location_on, R.color.primary));

        geolocationChoiceLL.setOnClickListener(view -> {
            // Stores the same "-1" index that remote search results store, then notifies the
            // listener before dismissing, the reverse of the order used for list clicks.
            LocationSingleton.getInstance().saveLocationIndex(getContext(), "-1");

            if (onChoiceSelectedListener != null)
                onChoiceSelectedListener.onGeolocationChoiceClicked();

            dismiss();
        });

        manualLocationChoiceLL.setOnClickListener(view -> {
            // Swaps to the search panel and then runs setSearchLayout, which relies on
            // bottomSheetDialog; the show listener has already set it, because the sheet must be
            // visible to be clicked.
            animateRevealShow(searchLL, mainLL, () -> {
                //When the button has been clicked, set the search layout
                setSearchLayout();
            });
        });

        dialog.setOnShowListener(dialogInterface -> {
            // Kept for setSearchLayout, which expands the sheet again through the same lookup.
            bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(android.support.design.R.id.design_bottom_sheet);
            // Forces full height at show time; a later collapse dismisses the dialog through the
            // state callback.
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

            /* Open the BottomSheetDialogFragment in the searchLL layout */
            if (openOnManualSelection) {
                /* Hide the first part and show the "searchLL" section if the variable is set to true */
                animateRevealShow(searchLL, mainLL, () -> {
                    setSearchLayout();
                });
            }
        });

        // From here on, collapsing or hiding the sheet ends the dialog.
        if (behavior != null && behavior instanceof BottomSheetBehavior)
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setSearchLayout() {
        // Uses the design library's bottom sheet container id to expand the sheet after the panels
        // have been swapped.
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(android.support.design.R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

        /* Set the search button with the keyboard "enter" key */
        searchEditText.setOnKeyListener((view, i, keyEvent) -> {
            // Enter runs the same search as the button and is consumed; any other key returns
            // false so normal typing goes through.
            if (i == KeyEvent.KEYCODE_ENTER) {
                loadLocationFromSearch();
                return true;
            } else {
                return false;
            }
        });

        searchButton.setImageDrawable(Utils.getDrawable(getContext(), R.drawable.ic_location_on, R.color.primary));
        searchButton.setOnClickListener(view -> loadLocationFromSearch());

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up so the user can type at once; the result handler hides it
        // again.
        imm.toggleSoftInputFromWindow(searchEditText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @SuppressLint("CheckResult")
    private void loadLocationFromSearch() {
        String locationName = searchEditText.getText().toString();

        // An empty field does nothing: no message is sent and the list keeps its contents.
        if (!locationName.equals("")) {
            Geocoder geocoder = new Geocoder(getActivity());

            try {
                // Asks for at most 20 matches and keeps them in the field so the handler can read
                // them.
                locations = geocoder.getFromLocationName(locationName, 20);

                // Any geocoder match goes straight to message 0; only an empty result falls back
                // to the remote search.
                if (locations.size() > 0) {
                    daldatro_location_handler.sendEmptyMessage(0);
                } else {
                    // The remote endpoint takes the raw typed text as its query parameter.
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("query", locationName);

                    // Requested on the io scheduler (see searchGeolocation) and observed on the
                    // main thread; if the Maybe completes with no value, neither callback runs and
                    // the list stays as it was.
                    searchGeolocation(param)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(daldatro_location -> {
                                this.daldatro_location = daldatro_location;

                                daldatro_location_handler.sendEmptyMessage(1);
                            }, error -> {
                                // On failure a connection toast is shown, the remote list is
                                // cleared, and message 0 shows the geocoder list instead, which is
                                // empty in this branch.
                                Utils.displayToastConnection();

                                daldatro_location = null;

                                daldatro_location_handler.sendEmptyMessage(0);
                            });
                }
            } catch (Exception e) {
                // A geocoder exception takes the same remote path; on failure, message 0 falls
                // back to the locations field, which the throwing geocoder call left unassigned.
                Map<String, String> param = new HashMap<String, String>();
                param.put("query", locationName);

                searchGeolocation(param)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(daldatro_location -> {
                            this.daldatro_location = daldatro_location;

                            daldatro_location_handler.sendEmptyMessage(1);
                        }, error -> {
                            Utils.displayToastConnection();

                            daldatro_location = null;

                            daldatro_location_handler.sendEmptyMessage(0);
                        });
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler daldatro_location_handler = new Handler() {
        public void handleMessage(Message msg) {
            // Results that arrive after the fragment has left its activity are dropped, since the
            // adapters and the keyboard call need a context.
            if (getActivity() == null)
                return;

            if (msg.what == 0) {
                List<Address> selected_locations = new ArrayList<>();

                // the geocoder may have failed before any result was stored
                if (locations != null) {
                    for (Address address : locations) {
                        // Grouping is (region is "it" AND country code is "IT") OR region is not
                        // "it": with region "it", an address with country "FR" or with no code is
                        // dropped; with any other region every address is kept.
                        if (Instance.getInstance().settings_region.equals("it") && address.getCountryCode() != null && address.getCountryCode().equals("IT") || !Instance.getInstance().settings_region.equals("it")) {
                            selected_locations.add(address);
                        }
                    }
                }

                // The adapter gets a copy while the click handler indexes selected_locations, so
                // both must keep the same order for a tap at position i to pick the matching
                // address.
                addressAdapter = new AddressListViewAdapter(getContext(), new ArrayList<>(selected_locations));
                searchListView.setAdapter(addressAdapter);
                searchListView.setOnItemClickListener((adapterView, view, i, l) -> {
                    // Saves the locality and coordinates of the tapped address; the index is
                    // stored only when the save returns a non-null id.
                    String id = LocationSingleton.getInstance().saveAndSetLocation(getContext(), new DaldatroLocationModel(selected_locations.get(i).getLocality(), selected_locations.get(i).getLatitude(), selected_locations.get(i).getLongitude()));
                    if (id != null)
                        LocationSingleton.getInstance().saveLocationIndex(getContext(), id);

                    // Dismisses first, then notifies the listener.
                    dismiss();

                    if (onChoiceSelectedListener != null)
                        onChoiceSelectedListener.onManualLocationChoiceClicked();
                });
            } else {
                // Message 1 is sent only after a successful response has set daldatro_location.
                locationAdapter = new LocationListViewAdapter(getActivity(), new ArrayList<>(daldatro_location));
                searchListView.setAdapter(locationAdapter);
                searchListView.setOnItemClickListener((adapterView, view, i, l) -> {
                    TextView localityTextView = view.findViewById(R.id.locality_text_view);

                    // Remote results are saved with "-1" in place of a locality name and with
                    // index "-1", the same index the geolocation choice stores.
                    LocationSingleton.getInstance().saveAndSetLocation(getContext(), new DaldatroLocationModel("-1", daldatro_location.get(i).getLatitude(), daldatro_location.get(i).getLongitude()));
                    LocationSingleton.getInstance().saveLocationIndex(getContext(), "-1");

                    dismiss();

                    if (onChoiceSelectedListener != null)
                        onChoiceSelectedListener.onManualLocationChoiceClicked();
                });
            }

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Hides the keyboard that setSearchLayout forced open, for both message codes.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    };

    /**
     * Any settle in the collapsed or hidden state ends the dialog, so the sheet never rests in a
     * peek state and dragging it down closes it.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /* search geolocation by area name */
    public Maybe<List<Location>> searchGeolocation(Map<String, String> params) {
        RetrofitObservableInterfaces.GeolocationInterface searchInterface = RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.GeolocationInterface.class);
        // Builds the interface on every call and passes the current region setting together with
        // the query map; subscribeOn(io) keeps the network call off the caller's thread.
        return searchInterface.searchGeolocation(Instance.getInstance().settings_region, params).subscribeOn(Schedulers.io());
    }

    /**
     * May be left unset; choices made with no listener are still saved.
     */
    public void setOnChoiceSelectedListener(OnChoiceSelectedListener onChoiceSelectedListener) {
        this.onChoiceSelectedListener = onChoiceSelectedListener;
    }

    /**
     * onGeolocationChoiceClicked fires before the sheet is dismissed,
     * onManualLocationChoiceClicked after it.
     */
    public interface OnChoiceSelectedListener {
        void onGeolocationChoiceClicked();

        void onManualLocationChoiceClicked();
    }

    private interface Callback {
        void onCallback();
    }

    /**
     * Swaps visibility at once, with no animation, and runs the callback synchronously, so
     * setSearchLayout runs with the search panel already visible.
     */
    private void animateRevealShow(View viewShown, View viewHidden, Callback callback) {
        viewShown.setVisibility(View.VISIBLE);
        viewHidden.setVisibility(View.GONE);

        if (callback != null) {
            callback.onCallback();
        }
    }

}
