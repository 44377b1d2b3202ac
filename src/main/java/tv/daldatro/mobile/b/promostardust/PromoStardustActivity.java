/*
 * The request for the region's promos runs on an io thread, and its answer is handled on the main
 * thread, where each promo becomes a two-line row of title and text. Rows keep the order of items,
 * so a row's position indexes items directly. A failed request shows the connection alert, and the
 * subscription kept in disposable is dropped in onDestroy.
 */
package tv.daldatro.mobile.b.promostardust;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.models.resources.promostardust.ExternalPromo;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;

/**
 * The external promos, from GET /api/v1/{region}/adv/external_promos, the one of the extra
 * "id_promo" checked; a tap opens a promo's detail.
 */
public class PromoStardustActivity extends FullScreenActivity {

    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true);
        setContentView(R.layout.activity_promo_stardust);
        setHeader(true);
        final ListView list = (ListView) findViewById(R.id.promo_stardust_list);
        // This is null when the activity starts without the extra; then no row is checked.
        final String idPromo = getIntent().getStringExtra("id_promo");
        // The empty map sends no extra query parameters.
        disposable = RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.PromoStardustInterface.class)
                .getExternalPromos(Instance.getInstance().settings_region, new HashMap<String, String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(promos -> {
                    final List<ExternalPromo> items = promos.getItems();
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (ExternalPromo promo : items) {
                        Map<String, String> row = new HashMap<>();
                        row.put("title", promo.getTitle());
                        row.put("text", promo.getText());
                        rows.add(row);
                    }
                    // The keys title and text fill the two text views of the platform's two-line
                    // row.
                    list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                            new String[]{"title", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
                    list.setOnItemClickListener((parent, view, position, id) -> {
                        Intent intent = new Intent(getApplicationContext(), PromoStardustDettaglioActivity.class);
                        // The id is sent as a string, because the detail activity reads it with
                        // Integer.parseInt.
                        intent.putExtra("id_promo", String.valueOf(items.get(position).getId()));
                        startActivity(intent);
                    });
                    // Ids are compared as strings, and the loop doesn't stop at a match, so when
                    // several promos match, the last one is selected. setItemChecked marks a row
                    // only when the list's choice mode allows it.
                    for (int i = 0; i < items.size(); i++) {
                        if (String.valueOf(items.get(i).getId()).equals(idPromo)) {
                            list.setItemChecked(i, true);
                            list.setSelection(i);
                        }
                    }
                }, e -> displayAlertConnection());
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            // Disposing stops a late answer from touching the views of a destroyed activity.
            disposable.dispose();
        }
        super.onDestroy();
    }
}
