/*
 * Wraps a JavaScript-enabled WebView as an ad view and registers an MRAID bridge object on it
 * under the name mraidBridge. Public actions such as openUrl, startExpand, startResize or
 * storePicture delegate to collaborators held in an Environment, and each one logs instead when
 * its collaborator is missing. Events from those collaborators return through listeners built in
 * the constructor and reach the ad Listener as present, dismiss, refresh or leave events. State
 * flows back to the page through sendMessageToMraidBridge: viewability changes on attach, detach,
 * pre-draw and visibility changes, and position data on every global layout.
 */
package com.alviro.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view which represents advertiser's ad creative. Can be placed into view
 * hierarchy in a same way as standard android views. Contains special
 * MRAID JavaScript bridge as a JavaScript objet in it's web view with name
 * {@value #MRAID_BRIDGE}. Standard {@link AdCreativeViewContentLoader} can be
 * used for loading content into this view.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
class AdCreativeView extends FrameLayout
  implements
    ViewTreeObserver.OnGlobalLayoutListener,
    ViewTreeObserver.OnPreDrawListener {
  // Fixed 50dp square for the close button, converted to pixels once when the class loads.
  private static final int CLOSE_BUTTON_SIZE = Utils.dpToPx(50);
  private static final String MRAID_BRIDGE = "mraidBridge";
  // Both debug switches are false, so on API 11+ the API11 web client and content loader are used,
  // and on API 19+ bridge messages go through evaluateJavascript.
  private static final boolean DEBUG_ENABLE_PRE_HONEYCOMB_WEB_CLIENT = false;
  private static final boolean DEBUG_ENABLE_PRE_KITKAT_MRAID_BRIDGE_COMMUNICATION = false;

  private AdCreativeViewContentLoader contentLoader;
  private AdCreativeViewWebChromeClient webChromeClient;
  private AdCreativeViewWebClientAPI8 webClient;
  private AdCreativeViewDefaultPositionSource defaultPositionSource;
  private AdCreativeViewDefaultPositionSource defaultPositionSourceFallback;
  private AdCreativeView.Listener listener;
  private AdCreativeView.Environment environment;
  // Outside listener told about load success or failure; it is called after the internal load
  // handling has added the close button and injected the ready-state script.
  AdCreativeView.LoadListener loadListener;
  private AdCreativeViewPictureSaver.Listener pictureSaverListener;
  private AdCreativeViewResizer.Listener resizerListener;
  private AdActivityPresenter.Listener adActivityPresenterListener;
  private AdType adType;
  // Set true in onAttachedToWindow and false in onDetachedFromWindow; it gates both viewability
  // and measurement updates.
  private boolean bindedToWindow;
  private boolean debug;
  // Last viewability sent to the bridge, so that checkViewable reports only changes.
  private boolean viewable;
  // Kept so setCustomCloseButtonFlag(false) can restore the default close image after a custom
  // close has cleared it.
  private Drawable closeButtonBackground;
  private int presentedCount;
  private MraidBridge bridge;
  private WebView webView;
  // Starts GONE and is added to this view only when the content finishes loading, so it is drawn
  // above the web view.
  ImageView closeButton;

  public AdCreativeView(Context context, AdType adType) {
    super(context);

    this.adType = adType;

    // The transparent background lets the ad's own page decide what shows through; scroll bars and
    // zoom are turned off because the creative is sized by its container.
    webView = new WebView(context);
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);

    WebSettings webSettings = webView.getSettings();
    webSettings.setBuiltInZoomControls(false);
    webSettings.setSupportZoom(false);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportMultipleWindows(true);
    // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are stale and goes to the
    // network only on a cache miss.
    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

    // The three listeners are built once here and reused, so setEnvironment can attach the same
    // instances to whatever collaborators a new environment holds.
    adActivityPresenterListener = createAdActivityPresenterListener();
    resizerListener = createResizerListener();
    pictureSaverListener = createPictureSaverListener();

    // The feature set is fixed at construction from device capabilities and handed to the bridge.
    // For example, a tablet without telephony gets neither TEL nor SMS.
    Set<MraidBridge.Feature> features = new HashSet<MraidBridge.Feature>();

    if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
      features.add(MraidBridge.Feature.TEL);
      features.add(MraidBridge.Feature.SMS);
    }

    if (AdCreativeViewPictureSaver.isSupported(getContext())) {
      features.add(MraidBridge.Feature.STORE_PICTURE);
    }

    if (MraidCalendarEventScheduler.isSupported(context)) {
      features.add(MraidBridge.Feature.CALENDAR);
    }

    // SDK_INT greater than 10 means API 11 or later.
    if (Build.VERSION.SDK_INT > 10) {
      features.add(MraidBridge.Feature.INLINE_VIDEO);
    }

    // Inline video and other web content in a WebView need hardware acceleration; the flag is set
    // on the hosting activity's window before content loads.
    setWindowHardwareAcceleration();

    bridge = new MraidBridge(adType, this, features);
    // The name given here must match the identifier used by the injected ready-state script and by
    // the strings that sendMessageToMraidBridge builds on API 19+.
    webView.addJavascriptInterface(bridge, MRAID_BRIDGE);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !DEBUG_ENABLE_PRE_HONEYCOMB_WEB_CLIENT) {
      webClient = new AdCreativeViewWebClientAPI11(this);
    } else {
      webClient = new AdCreativeViewWebClientAPI8(this);
    }

    // The internal load listener gets the web client's load callbacks, so that it can add the
    // close button before the outside loadListener is told.
    webClient.setLoadListener(createLoadListener());
    webView.setWebViewClient(webClient);

    webChromeClient = new AdCreativeViewWebChromeClient(this);
    webView.setWebChromeClient(webChromeClient);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !DEBUG_ENABLE_PRE_HONEYCOMB_WEB_CLIENT) {
      contentLoader = new AdCreativeViewContentLoaderAPI11(this);
    } else {
      contentLoader = new AdCreativeViewContentLoaderAPI8(this);
    }

    FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.MATCH_PARENT
    );
    webViewParams.gravity = Gravity.CENTER;
    webView.setLayoutParams(webViewParams);
    addView(webView);

    closeButtonBackground = createCloseButtonDrawable();
    // Clicks are debounced to one per second. lastClickTime starts at 0, so the first click always
    // passes. With an accepted click at 5000 ms, one at 5600 ms is dropped and one at 6100 ms
    // passes, because 1100 > 1000.
    closeButton = createCloseButton(context, new OnClickListener() {
      private static final long DELAY = 1000; // ms
      private long lastClickTime;

      @Override
      public void onClick(View view) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > DELAY) {
          lastClickTime = time;
          close();
        }
      }
    });
    closeButton.setVisibility(GONE);

    // The fallback is used in onGlobalLayout whenever setDefaultPositionSource has not provided a
    // source.
    defaultPositionSourceFallback = new AdCreativeViewDefaultPositionSource(this);
  }

  // A view counts as viewable only while it is attached and isShown is true, meaning it and all
  // its ancestors are visible. Message 1 is sent only when this result flips, so the frequent
  // pre-draw calls do not flood the page.
  private void checkViewable() {
    boolean isViewable = isBindedToWindow() && isShown();

    if (viewable != isViewable) {
      viewable = isViewable;
      sendMessageToMraidBridge(1, viewable);
    }
  }

  /**
   * Forwards presenter events to the view's notify methods with the same reason. Custom
   * notifications are ignored here.
   */
  private AdActivityPresenter.Listener createAdActivityPresenterListener() {
    final AdCreativeView adCreativeView = this;
    return new AdActivityPresenter.Listener() {
      public void onCustomNotification(AdActivityPresenter presenter, String name, String value)
      {
      }

      public void onDismissScreen(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason)
      {
        adCreativeView.notifyDismissScreen(reason);
      }

      public void onLeaveApplication(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason)
      {
        adCreativeView.notifyLeaveApplication(reason);
      }

      public void onPresentScreen(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason)
      {
        adCreativeView.notifyPresentScreen(reason);
      }

      public void onRefreshScreen(AdActivityPresenter presenter, AdCreativeView.Listener.Reason reason)
      {
        adCreativeView.notifyRefreshScreen(reason);
      }
    };
  }

  // Builds the close image at the top right, as a 50dp square with a transparent background, so
  // only the drawable is visible. The view is not added to the layout here.
  private ImageView createCloseButton(Context context, View.OnClickListener onClickListener) {
    ImageView closeButton = new ImageView(context);
    closeButton.setImageDrawable(closeButtonBackground);
    FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE);
    closeButtonParams.gravity = Gravity.RIGHT | Gravity.TOP;
    closeButton.setLayoutParams(closeButtonParams);
    closeButton.setBackgroundColor(Color.TRANSPARENT);
    closeButton.setOnClickListener(onClickListener);
    return closeButton;
  }

  // StateListDrawable picks the first state that matches, so the pressed-and-enabled entry must
  // come before the WILD_CARD entry. With the order reversed, the pressed look would never show.
  private static Drawable createCloseButtonDrawable() {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(
        new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed },
        new MraidCloseDrawable(false)
    );
    drawable.addState(
        StateSet.WILD_CARD,
        new MraidCloseDrawable(true)
    );
    return drawable;
  }

  private AdCreativeView.LoadListener createLoadListener() {
    return new AdCreativeView.LoadListener() {
      @Override
      public void onAdCreativeViewLoad(AdCreativeView adCreativeView) {
        // Adding the close button after the web view places it on top in the FrameLayout's drawing
        // order.
        addView(closeButton);
        String js = "";
        // The script checks document.readyState every 10 ms and calls
        // mraidBridge.onAdCreativeViewLoaded once, when the page is complete. It then clears the
        // interval, so later checks do not fire again.
        js += "var readyStateCheckInterval = setInterval(function () {\n";
        js += "  if (document.readyState == 'complete') {\n";
        js += "    clearInterval(readyStateCheckInterval);\n";
        js += "    mraidBridge.onAdCreativeViewLoaded();\n";
        js += "  }\n";
        js += "}, 10);";
        injectJavascript(js);

        if (loadListener != null) {
          loadListener.onAdCreativeViewLoad(adCreativeView);
        }
      }

      @Override
      public void onAdCreativeViewFailedToLoad(AdCreativeView adCreativeView) {
        if (loadListener != null) {
          loadListener.onAdCreativeViewFailedToLoad(adCreativeView);
        }
      }
    };
  }

  /**
   * Every outcome dismisses, so each start is paired with one dismiss. Cancel and failure also
   * report an error to the bridge. Completion reports nothing.
   */
  private AdCreativeViewPictureSaver.Listener createPictureSaverListener() {
    final AdCreativeView adCreativeView = this;
    // Presents and dismisses here are all tagged STORE_PICTURE, so a listener can pair them by
    // reason.
    return new AdCreativeViewPictureSaver.Listener() {
      public void onPictureSaveCancel(AdCreativeViewPictureSaver saver)
      {
        adCreativeView.notifyDismissScreen(AdCreativeView.Listener.Reason.STORE_PICTURE);
        // A String array matches the Object[] overload, so on API 19+ this becomes a call with two
        // quoted string arguments.
        adCreativeView.sendMessageToMraidBridge(3, new String[] { "storePicture cancelled.", "storePicture" });
      }

      public void onPictureSaveComplete(AdCreativeViewPictureSaver saver)
      {
        adCreativeView.notifyDismissScreen(AdCreativeView.Listener.Reason.STORE_PICTURE);
      }

      public void onPictureSaveFail(AdCreativeViewPictureSaver saver)
      {
        adCreativeView.notifyDismissScreen(AdCreativeView.Listener.Reason.STORE_PICTURE);
        adCreativeView.sendMessageToMraidBridge(3, new String[] { "storePicture failed.", "storePicture" });
      }

      public void onPictureSaveStart(AdCreativeViewPictureSaver saver)
      {
        adCreativeView.notifyPresentScreen(AdCreativeView.Listener.Reason.STORE_PICTURE);
      }
    };
  }

  /**
   * Maps resizer events onto screen events: resize presents, re-resize refreshes, shrink dismisses,
   * all with RESIZE.
   */
  private AdCreativeViewResizer.Listener createResizerListener() {
    final AdCreativeView adCreativeView = this;
    return new AdCreativeViewResizer.Listener() {
      public void onReResize(AdCreativeViewResizer resizer)
      {
        adCreativeView.notifyRefreshScreen(AdCreativeView.Listener.Reason.RESIZE);
      }

      public void onResize(AdCreativeViewResizer resizer)
      {
        adCreativeView.notifyPresentScreen(AdCreativeView.Listener.Reason.RESIZE);
      }

      public void onShrink(AdCreativeViewResizer resizer)
      {
        adCreativeView.notifyDismissScreen(AdCreativeView.Listener.Reason.RESIZE);
      }
    };
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private void injectJavascriptAPI19(String js) {
    webView.evaluateJavascript(js, null);
  }

  private void injectJavascriptLegacy(String js) {
    // Before KitKat, the only way to run script in the page is to load a javascript: URL.
    webView.loadUrl("javascript:" + js);
  }

  // The four notify methods are the only route to the ad Listener, and each one does nothing while
  // no listener is set.
  final void notifyDismissScreen(AdCreativeView.Listener.Reason reason) {
    if (listener != null) {
      listener.onAdCreativeViewDismissScreen(this, reason);
    }
  }

  final void notifyLeaveApplication(AdCreativeView.Listener.Reason reason) {
    if (listener != null) {
      listener.onAdCreativeViewLeaveApplication(this, reason);
    }
  }

  final void notifyPresentScreen(AdCreativeView.Listener.Reason reason) {
    if (listener != null) {
      listener.onAdCreativeViewPresentScreen(this, reason);
    }
  }

  final void notifyRefreshScreen(AdCreativeView.Listener.Reason reason) {
    if (listener != null) {
      listener.onAdCreativeViewRefreshScreen(this, reason);
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private static void removeOnGlobalLayoutListenerApi16(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
  }

  @SuppressWarnings("deprecation")
  private static void removeOnGlobalLayoutListenerApiOld(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
    view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private void setWebViewDebugging(boolean isDebug) {
    // setWebContentsDebuggingEnabled is static, so the setting applies to every WebView in the
    // process, not only to this one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WebView.setWebContentsDebuggingEnabled(isDebug);
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void setWindowHardwareAcceleration() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // Only an Activity context gives access to a window, so any other context gets a warning
      // instead.
      if (getContext() instanceof Activity) {
        ((Activity) getContext()).getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        );
      } else {
        if (Logger.isLoggable(5)) {
          Logger.w(this, "Failed to set FLAG_HARDWARE_ACCELERATED for window. Context is not activity.");
        }
      }
    }
  }

  // Turns a Java value into a JavaScript literal for the strings built in
  // sendMessageToMraidBridge. null gives null, Booleans and Integers give bare literals, and
  // Strings are quoted with backslash, quote, newline and carriage return escaped. For example,
  // the text a"b becomes "a\"b" in quotes. Any other type is inserted unquoted through toString.
  private String valueToJavascript(Object object) {
    if (object == null) {
      return "null";
    } else if (object instanceof String) {
      // Backslashes are escaped first, so that the backslashes added for quotes and line breaks
      // are not doubled again.
      return  "\"" + ((String) object).replace("\\", "\\\\").replace("\"", "\\\"")
          .replace("\n", "\\n").replace("\r", "\\r") + "\"";
    } else if (object instanceof Boolean) {
      return Boolean.toString((Boolean) object);
    } else if (object instanceof Integer) {
      return Integer.toString((Integer) object);
    } else {
      return object.toString();
    }
  }

  // The underscored loaders call the WebView directly, without the content loader; loadAdFromHTML
  // and loadAdFromUrl go through the loader.
  public void _loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
    webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
  }

  public void _loadUrl(String url) {
    webView.loadUrl(url);
  }

  public void close() {
    // Message 2 is also what the close button's click handler sends, so the page sees a close in
    // the same way whether it was tapped or called.
    sendMessageToMraidBridge(2);
  }

  public void createCalendarEvent(String json) {
    // Presenter code 2 is used only for calendar events; the event JSON is passed through
    // untouched in the extras.
    if (environment != null && environment.getAdActivityPresenter() != null) {
      Bundle extras = new Bundle();
      extras.putString(AdActivityCreateCalendarEvent.INTENT_EXTRA_CALENDAR_EVENT_JSON, json);
      environment.getAdActivityPresenter().show(
        2,
        extras,
        AdCreativeView.Listener.Reason.CREATE_CALENDAR_EVENT
      );
    } else {
      if (Logger.isLoggable(7)) {
        Logger.wtf(this, "Creating calendar event but ad activity presenter is not set.");
      }
    }
  }

  public void finishExpand() {
    hide();
  }

  public void finishResize() {
    if (environment != null && environment.getResizer() != null) {
      environment.getResizer().shrink();
    } else {
      if (Logger.isLoggable(7)) {
        Logger.wtf(this, "Finishing resize but resizer is not available.");
      }
    }
  }

  public AdCreativeView.Listener getAdListener() {
    return listener;
  }

  public AdType getAdType() {
    return adType;
  }

  public int getCloseButtonGravity() {
    // Reads the gravity from the button's FrameLayout params, which createCloseButton set to RIGHT
    // | TOP.
    return ((FrameLayout.LayoutParams) closeButton.getLayoutParams()).gravity;
  }

  public int getCloseButtonVisibility() {
    return closeButton.getVisibility();
  }

  public boolean getCustomCloseButtonFlag() {
    // A missing image means a custom close is in use; see setCustomCloseButtonFlag.
    return closeButton.getDrawable() == null;
  }

  public AdCreativeViewDefaultPositionSource getDefaultPositionSource() {
    return defaultPositionSource;
  }

  public AdCreativeView.Environment getEnvironment() {
    return environment;
  }

  public AdCreativeView.LoadListener getLoadListener() {
    return loadListener;
  }

  public void hide() {
    if (environment != null && environment.getHider() != null) {
      environment.getHider().hide();
    } else {
      if (Logger.isLoggable(7)) {
        Logger.wtf(this, "Hider is not set.");
      }
    }
  }

  public void injectJavascript(String js) {
    // Before KitKat, script runs through the javascript: URL path; from KitKat on it runs through
    // evaluateJavascript.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || DEBUG_ENABLE_PRE_KITKAT_MRAID_BRIDGE_COMMUNICATION) {
      injectJavascriptLegacy(js);
    } else {
      injectJavascriptAPI19(js);
    }
  }

  public boolean isBindedToWindow() {
    return bindedToWindow;
  }

  public boolean isDebug() {
    return debug;
  }

  public void loadAdFromHTML(String html) {
    // SDK.AD_SERVER_URL becomes the base URL, so relative references in the HTML resolve against
    // it.
    contentLoader.loadFromHtml(SDK.AD_SERVER_URL, html);
  }

  public void loadAdFromUrl(String url) {
    contentLoader.loadFromUrl(url);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The flag must be set before checkViewable, which reads it; the observers are registered
    // after it.
    bindedToWindow = true;
    checkViewable();
    getViewTreeObserver().addOnPreDrawListener(this);
    getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Listeners are removed before bindedToWindow is cleared and before super runs, while this
    // view's tree observer is still the one they were added to.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      removeOnGlobalLayoutListenerApiOld(this, this);
    } else {
      removeOnGlobalLayoutListenerApi16(this, this);
    }
    getViewTreeObserver().removeOnPreDrawListener(this);

    bindedToWindow = false;
    // With bindedToWindow now false, this reports the view as not viewable if it was viewable
    // before.
    checkViewable();
    super.onDetachedFromWindow();
  }

  @Override
  public void onGlobalLayout() {
    // Screen size comes from the system display metrics and ignores the window, while max size is
    // the activity content area. Everything is converted to dp before it is sent.
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    int screenWidth = Utils.pxToDp(displayMetrics.widthPixels);
    int screenHeight = Utils.pxToDp(displayMetrics.heightPixels);

    // android.R.id.content is looked up from the root view, so the view must be attached to a
    // window with a content frame.
    View contentView = getRootView().findViewById(android.R.id.content);
    int maxSizeWidth = Utils.pxToDp(contentView.getWidth());
    int maxSizeHeight = Utils.pxToDp(contentView.getHeight());
    // The coordinates here are relative to the screen.
    int[] contentLocation = new int[2];
    contentView.getLocationOnScreen(contentLocation);
    int maxSizeLeft = Utils.pxToDp(contentLocation[0]);
    int maxSizeTop = Utils.pxToDp(contentLocation[1]);

    int currentPositionWidth = Utils.pxToDp(getWidth());
    int currentPositionHeight = Utils.pxToDp(getHeight());
    // The coordinates here are relative to max size rectangle.
    int[] location = new int[2];
    getLocationOnScreen(location);
    // The current position is made relative to the content area by subtracting its dp origin. For
    // example, content at screen dp (0, 24) and this view at (10, 74) give a current left of 10
    // and top of 50.
    int currentPositionLeft = Utils.pxToDp(location[0]) - maxSizeLeft;
    int currentPositionTop = Utils.pxToDp(location[1]) - maxSizeTop;

    final MraidPosition defaultPosition;

    // A source set through setDefaultPositionSource takes precedence; otherwise the fallback built
    // in the constructor is used. Both receive the content area's origin.
    if (defaultPositionSource != null) {
      defaultPosition = defaultPositionSource.get(maxSizeLeft, maxSizeTop);
    } else {
      defaultPosition = defaultPositionSourceFallback.get(maxSizeLeft, maxSizeTop);
    }

    MraidPosition currentPosition = new MraidPosition(
        currentPositionLeft,
        currentPositionTop,
        currentPositionWidth,
        currentPositionHeight
    );

    MraidSize maxSize = new MraidSize(maxSizeWidth, maxSizeHeight);
    MraidSize screenSize = new MraidSize(screenWidth, screenHeight);

    if (Logger.isLoggable(2)) {
      try {
        Logger.v(this, "CurrentPosition: " + currentPosition.toJson());
        Logger.v(this, "DefaultPosition: " + defaultPosition.toJson());
        Logger.v(this, "MaxSize: " + maxSize.toJson());
        Logger.v(this, "ScreenSize: " + screenSize.toJson());
      } catch (JSONException e) {
        // Ignore.
      }
    }

    // If encoding fails, json stays null and nothing is sent, so the page keeps its last
    // measurements.
    String json = null;
    try {
      JSONObject object = new JSONObject();
      object.put("defaultPosition", defaultPosition.toJsonObject());
      object.put("currentPosition", currentPosition.toJsonObject());
      object.put("maxSize", maxSize.toJsonObject());
      object.put("screenSize", screenSize.toJsonObject());
      json = object.toString();
    } catch (JSONException e) {
      if (Logger.isLoggable(7)) {
        Logger.wtf(this, "Failed to encode position data.", e);
      }
    }

    if (json != null) {
      // Message 0 carries one JSON string with defaultPosition, currentPosition, maxSize and
      // screenSize.
      sendMessageToMraidBridge(0, json);
    }
  }

  @Override
  public boolean onPreDraw() {
    checkViewable();
    // Returning true lets the current drawing pass go on; this hook is only used to re-check
    // viewability on every frame.
    return true;
  }

  /**
   * Releases the web view of a creative that has been taken off screen for good.
   */
  public void onDestroy() {
    // Loading is stopped before destroy, so no loader or page callback is left working on a
    // destroyed WebView.
    stopLoading();
    webView.destroy();
  }

  public void openUrl(String url) {
    if (environment != null && environment.getAdActivityPresenter() != null) {
      Bundle extras = new Bundle();
      extras.putString(AdActivityOpenUrl.INTENT_EXTRA_URL, url);
      environment.getAdActivityPresenter().show(
        1,
        extras,
        AdCreativeView.Listener.Reason.OPEN_URL);
    } else {
      if (Logger.isLoggable(7)) {
        Logger.wtf(this, "Opening url but ad activity presenter is not available.");
      }
    }
  }

  public void openWebViewWindow(Message window) {
    if (environment != null && environment.getAdActivityPresenter() != null) {
      Bundle extras = new Bundle();
      // The message object is stored in the SDK depot under its hash code, and only that integer
      // id goes into the extras. The started activity uses the id to fetch the Message it cannot
      // receive directly.
      int depotId = window.hashCode();
      extras.putInt(AdActivityOpenWebViewWindow.INTENT_EXTRA_MESSAGE_DEPOT_ID, depotId);
      SDK.getInstance().pushMessageDepotToDepot(depotId, window);
      // Presenter code 3 is used only for web view windows, but it is tagged OPEN_URL, so
      // listeners see it as an ordinary URL open.
      environment.getAdActivityPresenter().show(
          3,
          extras,
          AdCreativeView.Listener.Reason.OPEN_URL);
    } else {
      if (Logger.isLoggable(7)) {
        Logger.wtf(this, "Opening webview window but ad activity presenter is not available.");
      }
    }
  }

  public void playVideo(String url) {
    if (environment != null && environment.getAdActivityPresenter() != null) {
      Bundle extras = new Bundle();
      extras.putString(AdActivityOpenUrl.INTENT_EXTRA_URL, url);
      // Video uses the same presenter code 1 and URL extra as openUrl; only the reason differs,
      // PLAY_VIDEO.
      environment.getAdActivityPresenter().show(
        1,
        extras,
        AdCreativeView.Listener.Reason.PLAY_VIDEO
      );
    } else {
      if (Logger.isLoggable(7)) {
        Logger.wtf(this, "Playing video but ad activity presenter is not set.");
      }
    }
  }

  public void requestMraidMeasurementsUpdate() {
    // Measurements depend on window and content-view geometry, so the request is ignored while the
    // view is detached.
    if (bindedToWindow) {
      onGlobalLayout();
    }
  }

  public void requestMraidViewableUpdate() {
    // Unlike checkViewable, this always sends the stored value, even when it has not changed.
    sendMessageToMraidBridge(1, viewable);
  }

  // Below API 19, the message goes to the bridge's Handler, and it is dropped with a warning if no
  // handler exists yet. From API 19 on, it becomes script calling the bridge method named
  // MSG_METHOD_NAME[msg], so msg must be a valid index into that array.
  public void sendMessageToMraidBridge(int msg) {
    if (debug) {}

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      if (bridge.getHandler() != null) {
        Message message = bridge.getHandler().obtainMessage(msg);
        bridge.getHandler().sendMessage(message);
      } else {
        if (Logger.isLoggable(5)) {
          Logger.w(this, "Mraid bridge handler is not available.");
        }
      }
    } else {
      // API >= 19.
      injectJavascriptAPI19(
        MRAID_BRIDGE + "." +
        MraidBridge.MSG_METHOD_NAME[msg] + "();"
      );
    }
  }

  public void sendMessageToMraidBridge(int msg, Object obj) {
    if (debug) {}

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      if (bridge.getHandler() != null) {
        // Below KitKat the object goes into the Message as is; from KitKat on it is converted by
        // valueToJavascript into a single argument.
        Message message = bridge.getHandler().obtainMessage(msg, obj);
        bridge.getHandler().sendMessage(message);
      } else {
        if (Logger.isLoggable(5)) {
          Logger.w(this, "Mraid bridge handler is not available.");
        }
      }
    } else {
      // API >= 19.
      String arg = valueToJavascript(obj);

      injectJavascriptAPI19(
        MRAID_BRIDGE + "." +
        MraidBridge.MSG_METHOD_NAME[msg] + "(" + arg  + ");"
      );
    }
  }

  public void sendMessageToMraidBridge(int msg, Object[] obj) {
    if (debug) {}

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      if (bridge.getHandler() != null) {
        Message message = bridge.getHandler().obtainMessage(msg, obj);
        bridge.getHandler().sendMessage(message);
      } else {
        if (Logger.isLoggable(5)) {
          Logger.w(this, "Mraid bridge handler is not available.");
        }
      }
    } else {
      // API >= 19.
      StringBuffer buff = new StringBuffer("");

      // Each argument is followed by ", ", and the last two characters are cut off afterwards. For
      // example, two strings give "a", "b". An empty array leaves the buffer empty, so the method
      // is called with no arguments.
      for (Object o : obj) {
        buff.append(valueToJavascript(o));
        buff.append(", ");
      }

      if (buff.length() > 0) {
        buff.delete(buff.length() - 2, buff.length());
      }

      injectJavascriptAPI19(
        MRAID_BRIDGE + "." +
        MraidBridge.MSG_METHOD_NAME[msg] + "(" + buff + ");"
      );
    }
  }

  public void setAdListener(AdCreativeView.Listener listener) {
    this.listener = listener;
  }

  public void setCloseButtonGravity(int gravity) {
    ((FrameLayout.LayoutParams) closeButton.getLayoutParams()).gravity = gravity;
  }

  public void setCloseButtonVisibility(int visibility) {
    closeButton.setVisibility(visibility);
  }

  public void setCustomCloseButtonFlag(boolean flag) {
    // true clears the image, so the button becomes an invisible, still clickable tap area in the
    // corner; false restores the standard drawable.
    if (flag) {
      closeButton.setImageDrawable(null);
    } else {
      closeButton.setImageDrawable(closeButtonBackground);
    }
  }

  public void setDebug(boolean debug) {
    // The flag is passed on to the bridge and to WebView content debugging, which takes effect
    // only on KitKat and later.
    this.debug = debug;
    bridge.setDebug(debug);
    setWebViewDebugging(debug);
  }

  public void setDefaultPositionSource(AdCreativeViewDefaultPositionSource defaultPositionSource) {
    this.defaultPositionSource = defaultPositionSource;
  }

  public void setEnvironment(AdCreativeView.Environment environment) {
    // Setting the same environment again does nothing. Only when the new value is null are the
    // listeners removed from the old environment's collaborators. The collaborators present in a
    // non-null environment get this view's shared listeners.
    if (environment != this.environment) {
      if (Logger.isLoggable(7) && presentedCount > 0 ) {
        Logger.wtf(this, "Changing environment while ad screen is presented");
      }

      if (environment == null) {
        if (this.environment.getAdActivityPresenter() != null) {
          this.environment.getAdActivityPresenter().setListener(null);
        }

        if (this.environment.getResizer() != null) {
          this.environment.getResizer().setListener(null);
        }

        if (this.environment.getPictureSaver() != null) {
          this.environment.getPictureSaver().setListener(null);
        }
      }

      this.environment = environment;

      if (environment != null) {
        if (this.environment.getAdActivityPresenter() != null) {
          this.environment.getAdActivityPresenter().setListener(adActivityPresenterListener);
        }

        if (this.environment.getResizer() != null) {
          this.environment.getResizer().setListener(resizerListener);
        }

        if (this.environment.getPictureSaver() != null) {
          this.environment.getPictureSaver().setListener(pictureSaverListener);
        }
      }
    }
  }

  public void setLoadListener(AdCreativeView.LoadListener loadListener) {
    this.loadListener = loadListener;
  }

  public void setOrientation(boolean allowOrientationChange, MraidForceOrientation forceOrientation) {
    if (environment != null && environment.getOrienter() != null) {
      environment.getOrienter().setOrientation(allowOrientationChange, forceOrientation);
    } else {
      if (Logger.isLoggable(7)) {
        Logger.wtf(this, "Orienter is not available.");
      }
    }
  }

  @Override
  public void setVisibility(int visibility) {
    // Viewability is re-checked right away instead of waiting for the next pre-draw, so a hide is
    // reported even if no frame is drawn.
    super.setVisibility(visibility);
    checkViewable();
  }

  public void startExpand(String expandUrl, int width, int height, boolean useCustomClose) {
    if (environment != null && environment.getExpander() != null) {
      // The expander gets this view itself, along with the URL, size and custom-close flag.
      environment.getExpander().expand(this, expandUrl, width, height, useCustomClose);
    } else {
      if (Logger.isLoggable(7)) {
        Logger.wtf(this, "Starting expand but expander is not available.");
      }
    }
  }

  public void startResize(int width, int height, int offsetX, int offsetY,
      int customClosePosition, boolean offscreen) {
    if (environment != null && environment.getResizer() != null) {
      // The arguments are reordered here: the resizer takes the offsets before the width and
      // height.
      environment.getResizer().resize(this, offsetX, offsetY, width, height, customClosePosition, offscreen);
    } else {
      if (Logger.isLoggable(7)) {
        Logger.wtf(this, "Starting resize but resizer is not available.");
      }
    }
  }

  public void stopLoading() {
    contentLoader.stopLoading();
    webView.stopLoading();
  }

  public void storePicture(String url) {
    if (environment != null && environment.getPictureSaver() != null) {
      // Outcomes come back through pictureSaverListener, which setEnvironment attached to this
      // saver.
      environment.getPictureSaver().run(url);
    } else {
      if (Logger.isLoggable(7)) {
        Logger.wtf(this, "Store picture is not set.");
      }
    }
  }

  /**
   * Receives screen and leave-application events for a view, each tagged with the reason that caused
   * it.
   */
  public abstract interface Listener
  {
    /**
     * Each callback gets the view that raised the event, so one listener can serve several views.
     */
    public abstract void onAdCreativeViewDismissScreen(AdCreativeView view, Listener.Reason reason);

    public abstract void onAdCreativeViewLeaveApplication(AdCreativeView view, Listener.Reason reason);

    public abstract void onAdCreativeViewPresentScreen(AdCreativeView view, Listener.Reason reason);

    public abstract void onAdCreativeViewRefreshScreen(AdCreativeView view, Listener.Reason reason);

    /**
     * Why a screen was presented, dismissed, refreshed or left.
     */
    public enum Reason
    {
      /**
       * PLAY_VIDEO is also used for the web view windows opened through presenter code 3, which
       * are tagged OPEN_URL.
       */
      OPEN_URL, EXPAND, RESIZE, STORE_PICTURE, CREATE_CALENDAR_EVENT, PLAY_VIDEO, SHOW_INTERSTITIAL;
    }
  }

  /**
   * Reports whether a view's content loaded or failed.
   */
  public abstract interface LoadListener
  {
    /**
     * Called when the web client reports a load failure; in that case no close button is added.
     */
    public abstract void onAdCreativeViewFailedToLoad(AdCreativeView view);

    /**
     * By the time this is called, the close button has been added and the ready-state script
     * injected.
     */
    public abstract void onAdCreativeViewLoad(AdCreativeView view);
  }

  /**
   * Bundles the collaborators a view uses for expand, resize, orientation, hiding and picture
   * saving. Any of them may be null. The expander passes only a hider. Getters return exactly what
   * was given.
   */
  public static class Environment
  {
    private AdActivityPresenter adActivityPresenter;
    private AdCreativeViewExpander expander;
    private AdCreativeViewHider hider;
    private AdCreativeViewOrienter orienter;
    private AdCreativeViewPictureSaver pictureSaver;
    private AdCreativeViewResizer resizer;

    /**
     * The constructor's parameter order differs from the field order: the resizer comes before the
     * orienter and the hider.
     */
    public Environment(AdActivityPresenter adActivityPresenter, AdCreativeViewExpander expander, AdCreativeViewResizer resizer, AdCreativeViewOrienter orienter, AdCreativeViewHider hider, AdCreativeViewPictureSaver pictureSaver)
    {
      this.adActivityPresenter = adActivityPresenter;
      this.expander = expander;
      this.resizer = resizer;
      this.orienter = orienter;
      this.hider = hider;
      this.pictureSaver = pictureSaver;
    }

    public AdActivityPresenter getAdActivityPresenter()
    {
      return this.adActivityPresenter;
    }

    public AdCreativeViewExpander getExpander()
    {
      return this.expander;
    }

    public AdCreativeViewHider getHider()
    {
      return this.hider;
    }

    public AdCreativeViewOrienter getOrienter()
    {
      return this.orienter;
    }

    public AdCreativeViewPictureSaver getPictureSaver()
    {
      return this.pictureSaver;
    }

    public AdCreativeViewResizer getResizer()
    {
      return this.resizer;
    }
  }
}
