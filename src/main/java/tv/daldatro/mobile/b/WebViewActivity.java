/*
 * Shows a web page inside the app, starting from the urlToLoad extra of the launching intent.
 * onCreate sets up the WebView with JavaScript on and reads any URL kept from a configuration
 * change. Every onResume loads that kept URL if there is one, and otherwise urlToLoad. The two
 * client classes drive the header and dialog progress indicators from page loads, and answer the
 * page's confirm() and location prompts with native dialogs. Back steps through the page history
 * before it leaves the activity.
 */
package tv.daldatro.mobile.b;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends FullScreenActivity {

    WebView mWebview;
    String urlToLoad;

    /**
     * URL of the page kept from before a configuration change, or null on a fresh start. It
     * takes precedence over urlToLoad.
     */
    String retain_url;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false);

        setContentView(R.layout.activity_web_view);

        setHeader();

        Bundle globalen = getIntent().getExtras();
        // The launching intent must carry extras; getExtras returns null otherwise, and this line
        // throws.
        urlToLoad = globalen.getString("urlToLoad");

        mWebview = (WebView) findViewById(R.id.webView1);
        // Setting a WebViewClient keeps the links a page follows inside this WebView instead of
        // handing them to another app.
        mWebview.setWebViewClient(new DaldaTroViewClient());
        mWebview.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        setSubHeaderText("");

        // Non-null only when this instance replaces one torn down by a configuration change; it
        // holds what onRetainCustomNonConfigurationInstance returned there.
        retain_url = (String) getLastCustomNonConfigurationInstance();

        menu_sx();
    }

    /**
     * Hands the current page URL over a configuration change so the new instance can reopen the
     * page the user had reached.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Null if the WebView has not loaded anything yet, which makes the next instance behave as
        // on a fresh start.
        return mWebview.getUrl();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from another screen loads the page again from
        // retain_url or urlToLoad.
        get_movie_showtimes();
    }

    private void get_movie_showtimes() {

        // The dialog shown here is hidden in onPageFinished.
        showProgressDialog();

        /**
         * If I can restore the old browser URL
         */
        if (retain_url != null) {
            mWebview.loadUrl(retain_url);
        } else {
            mWebview.loadUrl(urlToLoad);
        }
    }

    final class MyWebChromeClient extends WebChromeClient {


        @Override
        public boolean onJsConfirm(final WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(WebViewActivity.this)
                    .setTitle("")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
                    .create()
                    .show();

            return true;
        }

        /**
         * Each answer passes the origin, the choice, and false for retain, so the choice is not
         * remembered and the page is asked again on its next request. Dismissing the dialog counts
         * as a refusal.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // sets the geolocation permissions
            new AlertDialog.Builder(WebViewActivity.this)
                    .setTitle(origin)
                    .setMessage("Allow this page to access your location?")
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, true, false);
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, false, false);
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .create()
                    .show();
        }
    }

    private class DaldaTroViewClient extends WebViewClient {
        /**
         * onPageStarted shows the header progress, and this method hides it together with the
         * dialog opened in get_movie_showtimes.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            hideProgressDialog();
            hideHeaderProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showHeaderProgress();
        }

    }

    private void menu_sx() {
    }

    //Back Button Event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is no earlier page does the key go
        // to the default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

            if (mWebview.canGoBack() == true) {
                mWebview.goBack();//back button
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
