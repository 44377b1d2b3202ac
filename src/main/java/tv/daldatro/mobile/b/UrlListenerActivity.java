/*
 * Turns an incoming VIEW link into the launch of one app screen, then finishes its own part once
 * that screen is started. Links with the daldatro scheme are sorted by host: movie, native,
 * cinema/kino, login and the two promo hosts have fixed targets, and any other host is matched to
 * a notification action or to an activity class, with extras read from the path. Short links on
 * the cn3.tv host are resolved through a network call, and the result comes back through a
 * Handler. Web-style links go to getIntent(Uri), which reads the path to pick a movie or cinema
 * screen and falls back to Home. Most launches pass through startListenedActivity, which puts Home
 * under the target when the app history is empty.
 */
package tv.daldatro.mobile.b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.TaskStackBuilder;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.daldatro.mobile.b.enums.IntentOriginEnum;
import tv.daldatro.mobile.b.enums.NotificationActionEnum;
import tv.daldatro.mobile.b.promostardust.PromoStardustActivity;
import tv.daldatro.mobile.b.promostardust.PromoStardustDettaglioActivity;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.resources.Tracking;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;
import tv.daldatro.mobile.b.utils.Utils;

public class UrlListenerActivity extends Activity {

    /**
     * The link being handled; later read by get_uri_asynch, its callback and the promo helpers,
     * and replaced in the Handler by the resolved long link.
     */
    Uri uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any intent that is not ACTION_VIEW opens the Home screen.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())){
            uri = getIntent().getData();

            if (uri.getScheme().equals("daldatro")){
                if (uri.getHost().equals("movie")){
                    List<String> params;
                    int id = Integer.parseInt(uri.getLastPathSegment().contains("|") ? uri.getPathSegments().get(0) : uri.getLastPathSegment());
                    boolean hidebanner = false, autoplay = false;
                    Tracking.OpenFrom openFrom = Tracking.OpenFrom.LIST;

                    params = uri.getPathSegments();

                    // Each segment is split on "|" and only two-part segments are read; a later
                    // segment for the same key overwrites an earlier one, and an unknown "key"
                    // value keeps LIST.
                    for (int i=0; i<params.size(); ++i){
                        String x[] = params.get(i).split("\\|");

                        if (x.length == 2){
                            if (x[0].equals("hidebanner"))
                                hidebanner = Boolean.parseBoolean(x[1]);

                            if (x[0].equals("autoplay"))
                                autoplay = Boolean.parseBoolean(x[1]);
                            
                            if (x[0].equals("key")){
                                switch (x[1]){
                                    case "push":
                                        openFrom = Tracking.OpenFrom.NOTIFICA;
                                        break;

                                    case "banner":
                                        openFrom = Tracking.OpenFrom.BANNER;
                                        break;

                                    case "skin":
                                        openFrom = Tracking.OpenFrom.PROMO;
                                        break;
                                }
                            }
                        }
                    }

                    Intent intent = new Intent(getApplicationContext(), Movie.class);
                    intent.putExtra("hidebanner", hidebanner);
                    intent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.EXTERNAL_LINK);
                    intent.putExtra("id", id);
                    intent.putExtra("autoplay", autoplay);
                    intent.putExtra("keyOpenFrom", openFrom);
                    startListenedActivity(intent);
                    return;

                } else if (uri.getHost().equals("native")){
                    // The native code is the first path segment, and an optional second segment
                    // (push, banner, skin) sets the tracking origin.
                    String code;
                    Tracking.OpenFrom openFrom = Tracking.OpenFrom.LIST;
                    code = uri.getPathSegments().get(0);
                    if (uri.getPathSegments().size() > 1){
                        switch (uri.getPathSegments().get(1)){
                            case "push":
                                openFrom = Tracking.OpenFrom.NOTIFICA;
                                break;

                            case "banner":
                                openFrom = Tracking.OpenFrom.BANNER;
                                break;

                            case "skin":
                                openFrom = Tracking.OpenFrom.PROMO;
                                break;
                        }
                    }
                    Intent intent = new Intent(getApplicationContext(), MovieNativeNewActivity.class);
                    intent.putExtra("hidebanner", true);
                    intent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.EXTERNAL_LINK);
                    intent.putExtra("advNativeCode", code);
                    intent.putExtra("autoplay", true);
                    intent.putExtra("keyOpenFrom", openFrom);
                    startListenedActivity(intent);
                    return;
                } else if ((uri.getHost().equals("cinema")) || (uri.getHost().equals("kino"))){
                    List<String> params;
                    // Same id rule as the movie branch, but only hidebanner is read from the
                    // key|value segments.
                    int id = Integer.parseInt(uri.getLastPathSegment().contains("|") ? uri.getPathSegments().get(0) : uri.getLastPathSegment());
                    boolean hidebanner = false;

                    params = uri.getPathSegments();

                    for (int i=0; i<params.size(); ++i){
                        String x[] = params.get(i).split("\\|");
                        if (x.length == 2)
                            if (x[0].equals("hidebanner"))
                                hidebanner = Boolean.parseBoolean(x[1]);
                    }

                    Intent intent = new Intent(getApplicationContext(), Cinema.class);
                    intent.putExtra("hidebanner", hidebanner);
                    intent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.EXTERNAL_LINK);
                    intent.putExtra("id", id);
                    startListenedActivity(intent);
                    return;
                } else if (uri.getHost().equals("login")){

                    if (!DaldatroOauth.getInstance().IsUserLogged()){
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.EXTERNAL_LINK);
                        intent.putExtra("mode", "login");
                        startListenedActivity(intent);
                        return;
                    } else {
                        Intent intent = new Intent(getApplicationContext(), Home.class);
                        intent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.EXTERNAL_LINK);
                        startActivity(intent);
                    }
                } else if (uri.getHost().equals("external_promos")){
                    apriListaPromoStardust();
                    return;
                } else if (uri.getHost().equals("external_promo")){
                    apriDettaglioPromoStardust();
                    return;
                } else {
                    String scheme = null;
                    try {
                        //verifico se l'host corrisponde a un'azione di notifica, altrimenti lo uso come nome di classe
                        NotificationActionEnum action = NotificationActionEnum.findActionByKey(getPackageName() + "." + uri.getHost().toString());
                        Intent goToIntent;

                        if (action != null) {
                            // a tab page is a screen of its own here (Home, Trailers, Showtimes)
                            goToIntent = new Intent(getApplicationContext(), action.getRelatedClass());
                            goToIntent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.EXTERNAL_LINK);

                            if (!action.isTab()) {
                                goToIntent.setAction(uri.getHost());
                            }
                        } else {
                            goToIntent = new Intent(getApplicationContext(), Class.forName(getPackageName() + "." + uri.getHost().toString()));
                            // a link opens only a screen that the manifest opens to other apps
                            if (!getPackageManager().getActivityInfo(goToIntent.getComponent(), 0).exported)
                                throw new PackageManager.NameNotFoundException(uri.getHost());
                            goToIntent.setAction(uri.getHost());
                        }

                        // The current time in milliseconds makes the data URI different on every
                        // launch, so the intent does not compare equal to an earlier one.
                        scheme = "daldatro://" + System.currentTimeMillis();
                        goToIntent.setData(Uri.parse(scheme));

                        // A segment containing "|nohistory" sets this flag, and the target is then
                        // started directly rather than through startListenedActivity.
                        boolean appendprog = false;
                        List <String> params = uri.getPathSegments();
                        for (int i=0; i<params.size(); ++i){
                            if (params.get(i).contains("|nohistory")){
                                params.get(i).replace("|nohistory", "");
                                appendprog = true;
                            }
                            String[] y = params.get(i).split("\\|");
                            // Segments are read as name|value|type triples;
                            // "season|2|int|title|Pilot|str" puts int 2 under season and the
                            // string "Pilot" under title. A type other than int or bool stores the
                            // value as a string.
                            for (int x = 0; x < y.length - 1; x+=3)
                            {
                                if (y[x + 2].equals("int"))
                                    goToIntent.putExtra(y[x], Integer.parseInt(y[x + 1]));
                                else if (y[x + 2].equals("bool"))
                                    goToIntent.putExtra(y[x], Boolean.parseBoolean(y[x + 1]));
                                else
                                    goToIntent.putExtra(y[x], y[x + 1]);
                            }
                        }
                        if (appendprog){
                            startActivity(goToIntent);
                        } else {
                            startListenedActivity(goToIntent);
                        }
                        return;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (uri.getHost().equals("cn3.tv")) { //indirizzo corto, va convertito e poi lanciato
                get_uri_asynch();
            } else { //indirizzo sconosciuto, prova comunque a lanciare la pagina per gli indirizzi generici
                Intent intent = getIntent(uri);
                intent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.EXTERNAL_LINK);
                startListenedActivity(intent);
            }
        } else {
            Intent intent = getIntent(null);
            intent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.EXTERNAL_LINK);
            startListenedActivity(intent);
        }
    }

    /**
     * Starts the target as it is when the app already has history. Otherwise it builds a task
     * stack of Home plus the target, each with its declared parent activities, so Back from the
     * target leads to Home. If the PendingIntent is cancelled, the target is started on its own.
     */
    private void startListenedActivity(Intent goToIntent){
        if (Instance.getInstance().daldatro_history.size() > 0){
            startActivity(goToIntent);
        } else {
            Intent intent = new Intent(this, Home.class);

            PendingIntent pendingIntent = TaskStackBuilder.create(Instance.getInstance().getApplicationContext())
                    .addNextIntentWithParentStack(intent)
                    .addNextIntentWithParentStack(goToIntent)
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                startActivity(goToIntent);
            }
        }
    }

    /**
     * Set by getIntent(Uri) from the digits in the link; it holds the last parsed value between
     * calls.
     */
    int id;
    /**
     * The resolved long link, with the short link's remaining path appended, written by the
     * get_uri_asynch callback and read in the Handler.
     */
    String url;


    /**
     * Message 0 means url holds a resolved link, which is parsed and routed through
     * getIntent(Uri).
     */
    private Handler listener_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 1: the short link was not resolved, and a null uri opens the home screen
            uri = msg.what == 0 ? Uri.parse(url) : null;
            Intent intent = getIntent(uri);
            intent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.EXTERNAL_LINK);
            startListenedActivity(intent);
        }
    };

    @SuppressLint("CheckResult")
    private void get_uri_asynch(){
        Map<String, String> data = new HashMap<>();
        data.put("shorturl", uri.getPathSegments().get(0));
        getRealUrl(data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    url = response;
                    String path = uri.getPath().replace("/"+uri.getPathSegments().get(0), "");
                    url += path;
                    listener_handler.sendEmptyMessage(0);
                }, error -> listener_handler.sendEmptyMessage(1));
    }

    /**
     * Builds the Retrofit service, sends the request with the current region setting and the given
     * map, and runs the call on the io scheduler.
     */
    public static Maybe<String> getRealUrl(Map data){
        RetrofitObservableInterfaces.RealUrlInterface api = RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.RealUrlInterface.class);
        return api.getRealUrl(Instance.getInstance().settings_region, data).subscribeOn(Schedulers.io());
    }

    /**
     * Reads the first path segment as the section. Any section other than movie, cinema or kino,
     * or any exception while parsing, gives a plain Home intent.
     */
    private Intent getIntent(Uri uri){
        Intent goToIntent = new Intent(getApplicationContext(), Home.class);
        if (uri == null)
            return goToIntent;
        try {
            String section = uri.getPathSegments().get(0);

            if (section.equals("movie")){
                // The id is the first run of digits in the last segment, so "/movie/title-4521"
                // gives 4521, and a segment without digits gives 0.
                Pattern pattern = Pattern.compile("\\d+");

                Matcher matcher = pattern.matcher(uri.getLastPathSegment());
                if (matcher.find()) {
                    id = Integer.parseInt(matcher.group(0));
                } else {
                    id = 0;
                }

                Intent goToMovieIntent = new Intent(getApplicationContext(), Movie.class);
                goToMovieIntent.putExtra("id", id);
                goToMovieIntent.putExtra("keyOpenFrom", Tracking.OpenFrom.LIST);
                // The host text before the first dot is taken as the region; for "de.site.tv" that
                // is "de", which is passed as override_region only when it differs from the
                // current setting. A host without a dot throws here and ends in the Home fallback.
                String host = uri.getHost().substring(0, uri.getHost().indexOf("."));
                if (!host.equals(Instance.getInstance().settings_region))
                    goToMovieIntent.putExtra("override_region", host);

                return goToMovieIntent;
            } else if ((section.equals("cinema")) || (section.equals("kino"))){
                int idpn = 0;
                Pattern pattern = Pattern.compile("\\d+");

                // With four segments the id comes from the last one. With five, the last segment
                // gives idpn and the fourth gives the id: /cinema/a/b/c12/d34 yields id 12 and
                // idpn 34. Other counts keep the id left from an earlier call.
                if (uri.getPathSegments().size() == 4){
                    Matcher matcher = pattern.matcher(uri.getLastPathSegment());
                    if (matcher.find()) {
                        id = Integer.parseInt(matcher.group(0));
                    } else {
                        id = 0;
                    }

                } else if (uri.getPathSegments().size() == 5){
                    Matcher matcher = pattern.matcher(uri.getLastPathSegment());
                    if (matcher.find()) {
                        idpn = Integer.parseInt(matcher.group(0));
                    }

                    matcher = pattern.matcher(uri.getPathSegments().get(3));
                    if (matcher.find()) {
                        id = Integer.parseInt(matcher.group(0));
                    } else {
                        id = 0;
                    }
                }
                Intent goToMovieIntent = new Intent(getApplicationContext(), Cinema.class);
                goToMovieIntent.putExtra("id", id);
                // idpn is put only when a positive number was found, so a missing value leaves the
                // extra absent.
                if (idpn > 0)
                    goToMovieIntent.putExtra("idpn", idpn);
                String host = uri.getHost().substring(0, uri.getHost().indexOf("."));
                if (!host.equals(Instance.getInstance().settings_region))
                    goToMovieIntent.putExtra("override_region", host);

                return goToMovieIntent;
            }
        } catch (Exception e){
            return new Intent(getApplicationContext(), Home.class);
        }

        return goToIntent;
    }

    /**
     * Opens the promo list with the first path segment, if there is one, as id_promo. It is
     * started directly, without the Home back stack that startListenedActivity adds.
     */
    private void apriListaPromoStardust(){
        Intent intent = new Intent(getApplicationContext(), PromoStardustActivity.class);
        List<String> params = uri.getPathSegments();
        if (params != null && params.size() > 0){
            intent.putExtra("id_promo", params.get(0));
        }
        intent.putExtra("keyOpenFrom", Tracking.OpenFrom.BANNER);
        intent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.EXTERNAL_LINK);
        startActivity(intent);
    }

    private void apriDettaglioPromoStardust(){
        // On tablets the list activity also shows the promo detail; phones use the separate detail
        // activity. Both receive the same extras.
        Class classPromoDetail = Utils.isTablet(this) ? PromoStardustActivity.class : PromoStardustDettaglioActivity.class;
        Intent intent = new Intent(getApplicationContext(), classPromoDetail);
        List<String> params = uri.getPathSegments();
        if (params != null && params.size() > 0){
            intent.putExtra("id_promo", params.get(0));
        }
        intent.putExtra("keyOpenFrom", Tracking.OpenFrom.BANNER);
        intent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.EXTERNAL_LINK);
        startActivity(intent);
    }
}
