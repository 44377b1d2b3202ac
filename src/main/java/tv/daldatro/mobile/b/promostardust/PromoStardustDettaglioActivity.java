/*
 * Reads the promo id from the intent, requests that promo for the current region on an io thread
 * and fills the screen on the main thread. The title goes both into the sub-header and into the
 * title view, and the subscription is disposed in onDestroy.
 */
package tv.daldatro.mobile.b.promostardust;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;

/**
 * One external promo (extra "id_promo"), from GET /api/v1/{region}/adv/external_promo/{id}: its
 * image, title and text.
 */
public class PromoStardustDettaglioActivity extends FullScreenActivity {

    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true);
        setContentView(R.layout.activity_promo_stardust_dettaglio);
        setHeader(true);
        // Integer.parseInt runs in onCreate, before the request is made. A missing or non-numeric
        // extra throws NumberFormatException here and never reaches the error handler.
        disposable = RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.PromoStardustInterface.class)
                .getExternalPromo(Instance.getInstance().settings_region, Integer.parseInt(getIntent().getStringExtra("id_promo")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(promo -> {
                    setSubHeaderText(promo.getTitle());
                    ((TextView) findViewById(R.id.promo_stardust_title)).setText(promo.getTitle());
                    ((TextView) findViewById(R.id.promo_stardust_text)).setText(promo.getText());
                    // Picasso loads the image asynchronously and puts it into the view when it
                    // arrives.
                    Instance.getInstance().getPicasso(this).load(promo.getImage()).into((ImageView) findViewById(R.id.promo_stardust_image));
                }, e -> displayAlertConnection());
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
