/*
 * A screen with no layout that turns a native ad code into a movie, forwards to Movie, and closes
 * itself whether the lookup succeeds or fails.
 */
package tv.daldatro.mobile.b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.android.schedulers.AndroidSchedulers;

import tv.daldatro.mobile.b.rest.models.resources.Tracking;
import tv.daldatro.mobile.b.rest.network.AdvInterfaceDefaults;

/**
 * The sponsored page of a native ad (extra "advNativeCode"): the ad's movie, from
 * GET /api/v1/{region}/adv/native, opens in the movie page, Movie, with this intent's extras.
 */
public class MovieNativeNewActivity extends Activity {

    /**
     * The Disposable from subscribe is not stored; the activity finishes on both the success and
     * the error path.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdvInterfaceDefaults.getAdvNative(Instance.getInstance().settings_region, getIntent().getStringExtra("advNativeCode"),
                (Tracking.OpenFrom) getIntent().getSerializableExtra("keyOpenFrom"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(advNative -> {
                    // Copying getIntent keeps every incoming extra, including advNativeCode and
                    // keyOpenFrom; setClass changes the target, and "id" adds the ad's movie id.
                    Intent intent = new Intent(getIntent()).setClass(getApplicationContext(), Movie.class);
                    intent.putExtra("id", advNative.getMovie().getId());
                    startActivity(intent);
                    finish();
                }, e -> finish());
    }
}
