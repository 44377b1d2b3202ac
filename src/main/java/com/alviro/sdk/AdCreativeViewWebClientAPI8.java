/*
 * WebViewClient that reports an ad creative's first load to a LoadListener at most once, as
 * success or as failure, and routes navigations. Until the load is reported, each navigation is
 * loaded back into the same AdCreativeView and the next page-finished event is skipped as a
 * redirect. After that, each URL is handed to AdCreativeView.openUrl on the main thread.
 */
package com.alviro.sdk;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

class AdCreativeViewWebClientAPI8 extends WebViewClient
{

 private static final boolean DEBUG_ATTACH_WEB_INSPECTOR = false;
 private static final String WEB_INSPECTOR_SCRIPT_URL = "http://203.0.113.8:8080/target/target-script-min.js#anonymous";

 private Handler handler;


 AdCreativeView adCreativeView;


 /**
  * Set once the first outcome is reported, by either onPageFinished or onReceivedError.
  */
 private volatile boolean loaded;

 private AdCreativeView.LoadListener loadListener;

 /**
  * Set by a navigation followed before the load; it makes the next onPageFinished be skipped once.
  */
 private volatile boolean redirect;

 public AdCreativeViewWebClientAPI8(AdCreativeView adCreativeView)
 {
  this.adCreativeView = adCreativeView;
  // This Handler is bound to the looper of the thread that creates the client.
  handler = new Handler();
 }

 private Runnable createOpenUrlAction(final String url)
 {
  return new Runnable()
  {
   @Override
   public void run()
   {
    adCreativeView.openUrl(url);
   }
  };
 }

 public AdCreativeView.LoadListener getLoadListener()
 {
  return loadListener;
 }

 @Override
 public void onPageFinished(WebView view, String url)
 {

  super.onPageFinished(view, url);

  if (Logger.isLoggable(3))
  {
   Logger.d(this, "Page finished: " + url);
  }

  // Example: page A redirects to B. shouldOverrideUrlLoading sets redirect, A's finish clears it,
  // and B's finish reports the load.
  if (!loaded)
  {
   if (!redirect)
   {
    if(adCreativeView.isDebug() && DEBUG_ATTACH_WEB_INSPECTOR)
    {
    }

    if (loadListener != null)
    {
     loadListener.onAdCreativeViewLoad(adCreativeView);
    }
    loaded = true;
   }
   else
   {
    // the initial load was redirected; wait for the redirected page
    redirect = false;
   }
  }
 }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failedUrl)
        {
          super.onReceivedError(view, errorCode, description, failedUrl);
               if(Logger.isLoggable(5))
        {
         String format = "Received error. errorCode: %d, description: %s, failingUrl: %s.";
         String message = String.format(Locale.US,format, errorCode, description, failedUrl);
         Logger.w(this, message);
    }
   // An error before the load is reported counts as a failed load, and setting loaded stops a
   // later page-finished from also reporting success.
   if(!loaded)
        {
    if(loadListener != null)
                    {
        loadListener.onAdCreativeViewFailedToLoad(adCreativeView);
          }
    loaded = true;
        }
     }

 public void setLoadListener(AdCreativeView.LoadListener loadListener)
 {
  this.loadListener = loadListener;
 }

        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
         if(Logger.isLoggable(3))
         {
             Logger.d(this, "Open. url: " + url);
         }
         if(!loaded)
        {
   // still loading the creative: follow the redirect inside it
            redirect = true;
   adCreativeView._loadUrl(url);
        }
         else
         {
       // already loaded: open the URL on the main thread
       Runnable r = createOpenUrlAction(url);
          boolean isCurrentThreadMain = Looper.myLooper() == Looper.getMainLooper();
          if(isCurrentThreadMain)
         {
          r.run();
         }
          else
         {
           handler.post(r);
          }
         }
         // Returning true means the WebView never navigates by itself; each URL is either reloaded
         // through _loadUrl or opened.
         return true;
        }

}
