/*
 * Receives Firebase data messages and turns the allowed ones into notifications that open a screen
 * of the app. onMessageReceived stores the service in the context field and passes the payload map
 * to handleMessage. handleMessage filters by title against the user's news setting, reads the
 * payload fields and starts a thread that runs sendImageNotification. sendImageNotification builds
 * the launch intent from the activity key and pipe-delimited extras, optionally with a parent back
 * stack, downloads up to two images, and posts a custom-layout notification on a channel picked by
 * title. On API 26+ it first creates the three channels through createNotificationChannel when the
 * system reports none.
 */
package tv.daldatro.mobile.b.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.Movie;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.enums.IntentOriginEnum;
import tv.daldatro.mobile.b.enums.NotificationActionEnum;
import tv.daldatro.mobile.b.rest.models.resources.Tracking;
import tv.daldatro.mobile.b.utils.Utils;

public class MyFcmMessagingService extends FirebaseMessagingService {

  /**
   * Set at the start of each onMessageReceived call and read by sendImageNotification for intents,
   * system services and builders, so sendImageNotification must only be reached through
   * onMessageReceived.
   */
  private MyFcmMessagingService context;

  /**
   * Only logs the refreshed token; nothing in this class stores it or sends it anywhere.
   */
  @Override
  public void onNewToken(String s) {
    super.onNewToken(s);

    Log.e("NEW_TOKEN",s);
  }

  //FCM
  @Override
  public void onMessageReceived(RemoteMessage message) {
    // Must be assigned before handleMessage runs, because the worker thread it starts reads this
    // field.
    context = this;
    String from   = message.getFrom();

    // Only the data map is used; the sender read above is not used again.
    Map<String, String >data = message.getData();

    try {
      // Any exception from handleMessage is caught here, so a payload without a title or with a
      // missing or non-numeric burst_id posts nothing and is not reported.
      handleMessage(data);
    } catch (Exception e) {
      if ("release".equals("debug")) e.printStackTrace();
    }
  }
  
  /**
   * A message is shown only when its title is "daldatro" (any case) or is a whole
   * pipe-delimited entry in the news setting. For example, the setting "oggialcinema|nuovivideo|"
   * becomes "|oggialcinema|nuovivideo|", which contains "|nuovivideo|" but not "|video|". An entry
   * matches only when a pipe follows it, so the last entry needs a trailing pipe.
   */
  private void handleMessage(final Map data) {

    // A missing title makes the equalsIgnoreCase call below throw, which ends handling in
    // onMessageReceived's catch.
    final String title = (String)data.get("title");

    if ("release".equals("debug")) {
      Iterator<String> iterator = data.keySet().iterator();
      while (iterator.hasNext()) {
        String key = iterator.next();
        if (key != null && !key.isEmpty()) {
          Crashlytics.log(Log.DEBUG, "PUSH", "key: " + key + " - value: " + data.get(key));
        }
      }
    }

    //title including or in app setting including
    if (title.equalsIgnoreCase("daldatro") || ("|" + Instance.getInstance().getNotificationNewsSetting()).contains("|" + title + "|")) {
      final String message = (String)data.get("payload");
      final String ticker = (String)data.get("ticker");
      final String activity = (String)data.get("activity");
      final String parent_extra = (String)data.get("parent_extra");
      final String parent_activity = (String)data.get("parent_activity");
      final String extra = (String)data.get("extra");
      final String type = (String)data.get("type");
      // burst_id becomes the notification id passed to notify, so a later message with the same
      // burst_id replaces the earlier notification instead of adding a new one.
      final int burst_id = Integer.parseInt((String) data.get("burst_id"));
      final String bigimage = (String)data.get("bigimage");
      final String smallImage = (String) data.get("smallimage");

      // The rest of the work, including synchronous image downloads, runs on this new thread, and
      // handleMessage returns as soon as it starts.
      Thread thread = new Thread() {
        @Override
        public void run() {

          try {
            sendImageNotification(burst_id,ticker, message, activity, extra,parent_activity , parent_extra, type, bigimage, smallImage, title);

            // Logged only when sendImageNotification returns normally, which includes the early
            // return for "update" messages; if building or posting throws, the event is skipped.
            Answers.getInstance().logCustom(new CustomEvent("Push received")
                .putCustomAttribute("Region",Instance.getInstance().settings_region)
                .putCustomAttribute("Ticker",ticker)
                .putCustomAttribute("Message",message)
                .putCustomAttribute("Activity",activity)
                .putCustomAttribute("Extra",extra)
                .putCustomAttribute("Version",Instance.getInstance().getVersionName() + "."+Instance.getInstance().getVersionCode())
            );

          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };
      thread.start();
    }
  }

  // Put the message into a notification and post it.
  private void sendImageNotification(int burst_id, String ticker , String message, String activity, String extra, String parent_activity, String parent_extra,String type, String bigImage, String mediumImage, String title) throws Exception {
    // Blanks replace nulls so the later equals("") check and the split calls work; type, ticker,
    // message and the image URLs stay as received.
    if (parent_activity == null) parent_activity = "";
    if (parent_extra == null) parent_extra = "";
    if (extra == null) extra = "";

    // is update -> not managed
    if (type != null && type.equals("update")) {
      return;
    }

    Intent notificationIntent;
    String[] myArgs;

    if (type != null && type.equals("update")) {
      notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=tv.daldatro.mobile.b"));
    } else {
      // A known key opens its screen (a tab page's too: each is a screen of its own here), with
      // the key as action unless it is a tab. An unknown key is taken as a class name, and Class.forName throws if no such class
      // exists, which drops the notification.
      NotificationActionEnum notificationActionEnum = NotificationActionEnum.findActionByKey(activity);
      if (notificationActionEnum != null) {
        // The class comes from the enum entry and the intent targets the application context,
        // while the fallback branch below uses the service itself.
        notificationIntent = new Intent(getApplicationContext(), notificationActionEnum.getRelatedClass());
        if (!notificationActionEnum.isTab()) {
          notificationIntent.setAction(activity);
        }
      } else {
        notificationIntent = new Intent(context, Class.forName(activity));
        notificationIntent.setAction(activity);
      }
      // Intent equality for PendingIntent matching compares the data URI but not the extras, so a
      // timestamp URI keeps each notification's intent from being merged with an earlier one that
      // carried different extras.
      notificationIntent.setData(Uri.parse("daldatro://" + System.currentTimeMillis()));
    }

    // extra holds triples of name|value|type. For example,
    // "movie_id|123|int|autoplay|true|boolean" puts the int 123 and the boolean true. Types other
    // than string, int and boolean are skipped. A non-numeric int value throws, and no
    // notification is posted.
    myArgs = extra.split("\\|");
    for (int iy = 0; iy < myArgs.length - 1; iy += 3) {

      switch (myArgs[iy + 2].toString()) {
        case "string":
          notificationIntent.putExtra(myArgs[iy], myArgs[iy + 1]);
          break;
        case "int":
          notificationIntent.putExtra(myArgs[iy], Integer.parseInt(myArgs[iy + 1]));
          break;
        case "boolean":
          notificationIntent.putExtra(myArgs[iy], myArgs[iy + 1].toString().equals("true"));
          break;
      }
    }

    //DEFAULT
    BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_demo);

    //THIS IF FOR UPDATES
    if (type != null && type.equals("update")) {
      message = Instance.getInstance().getString(R.string.updateAvailable);
      ticker = "DaldaTro - "+Instance.getInstance().getString(R.string.updateAvailable);
    }

    Crashlytics.log(Log.DEBUG, "TRACKING", "Activity to start: " + activity);
    Crashlytics.log(Log.DEBUG, "TRACKING", "RECEIVER C2DM notificationIntent.putExtra(Tracking.KEY_OPEN_FROM, Tracking.OpenFrom.NOTIFICA)");
    // These extras, added after the payload triples, tell the opened screen it was launched from a
    // push and hand it the text, ticker, activity key and the raw extra string; a triple using one
    // of these names is overwritten here.
    notificationIntent.putExtra("keyOpenFrom"      , Tracking.OpenFrom.NOTIFICA );
    notificationIntent.putExtra("ORIGIN_INTENT_TAG", IntentOriginEnum.PUSH_NOTIFICATION);
    notificationIntent.putExtra("notification_text", message);
    notificationIntent.putExtra("ticker", ticker);
    notificationIntent.putExtra("activity"      , activity);
    notificationIntent.putExtra("extra", extra);

    PendingIntent viewIntent = null;
    // With a parent key, Back from the opened screen goes to that parent screen; without one, the
    // branch below decides the stack.
    if (!parent_activity.equals("")) {
      NotificationActionEnum notificationActionEnum = NotificationActionEnum.findActionByKey(parent_activity);
      // The shared history kept in Instance is emptied before the new parent stack is built.
      Instance.getInstance().daldatro_history.clear();
      Intent parentIntent;
      if (notificationActionEnum != null) {
        parentIntent = new Intent(getApplicationContext(), notificationActionEnum.getRelatedClass());
        if (!notificationActionEnum.isTab()) {
          parentIntent.setAction(parent_activity);
        }
      } else {
        // Resolved like the main activity key: an unknown parent key is loaded as a class name and
        // throws if no such class exists.
        parentIntent = new Intent(context, Class.forName(parent_activity));
        parentIntent.setAction(parent_activity);
      }
      parentIntent.setData(Uri.parse("daldatro://" + System.currentTimeMillis()));
      // parent_extra uses the same name|value|type triples as extra; an empty string splits to one
      // element, so the loop adds nothing.
      myArgs = parent_extra.split("\\|"); //dettaglio extra della parent activity

      for (int iy = 0; iy < myArgs.length - 1; iy += 3) {
        switch (myArgs[iy + 2].toString()) {
          case "string":
            parentIntent.putExtra(myArgs[iy], myArgs[iy + 1]);
            break;
          case "int":
            parentIntent.putExtra(myArgs[iy], Integer.parseInt(myArgs[iy + 1]));
            break;
          case "boolean":
            parentIntent.putExtra(myArgs[iy], myArgs[iy + 1].toString().equals("true"));
            break;
        }
      }
      // Each call with parent stack also inserts any parents declared in the manifest for that
      // class, so the final stack is manifest parents, the parent intent, then the target intent.
      TaskStackBuilder stackBuilder = TaskStackBuilder.create(Instance.getInstance().getApplicationContext());
      stackBuilder.addNextIntentWithParentStack(parentIntent);
      stackBuilder.addNextIntentWithParentStack(notificationIntent);

      // FLAG_UPDATE_CURRENT lets a matching pending intent take the new extras, and FLAG_IMMUTABLE
      // stops the receiving side from altering the intent.
      viewIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    } else {
      // For movie keys, the back stack comes from the parent declared for Movie in the
      // manifest.
      if (NotificationActionEnum.MOVIE.equals(NotificationActionEnum.findActionByKey(activity)) || NotificationActionEnum.MOVIE_NATIVE.equals(NotificationActionEnum.findActionByKey(activity))) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(Movie.class);
        stackBuilder.addNextIntent(notificationIntent);
        viewIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
      } else {
        //start the app
        viewIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
      }
    }

    // Declared once for the switch; only one case runs per message, so each case sets both bitmaps
    // before building its views.
    Bitmap bigBitmap, mediumBitmap = null;

    NotificationCompat.Builder noti = null;
    // The switch is case-sensitive, so a title that passed the equalsIgnoreCase filter in another
    // case, such as "DaldaTro", or a setting entry other than these three leaves noti null and
    // nothing is posted.
    switch (title) {
      case "oggialcinema":
        if (bigImage != null && !bigImage.isEmpty()) {
          DisplayMetrics dm = new DisplayMetrics();
          WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
          windowManager.getDefaultDisplay().getMetrics(dm);

          Bitmap bigImageBitmap = null;
          try {
            // This first download is used only to read the image's proportions; if it fails, the
            // resize width below is 0.
            bigImageBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(bigImage, dm.widthPixels, null)).get();
          } catch (Exception e) {
            e.printStackTrace();
          }

          float dpHeight = 400;
          float pxHeight = Utils.convertDpToPixel(dpHeight, this);
          // Keeps the aspect ratio at the fixed height: for a scaled width of 1000, a scaled
          // height of 500 and a pxHeight of 1200, the width is 1000 * 1200 / 500 = 2400.
          float imageWidth  = bigImageBitmap == null ? 0 : bigImageBitmap.getScaledWidth(dm) * pxHeight / bigImageBitmap.getScaledHeight(dm);

          try {
            // The image is fetched a second time and scaled to the computed width and height; a
            // failure leaves bigBitmap null, so the large view hides its image.
            bigBitmap = bigBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(bigImage, dm.widthPixels, null)).resize(Math.round(imageWidth), Math.round(pxHeight)).get();
          } catch (Exception e) {
            e.printStackTrace();
            bigBitmap = null;
          }
        } else {
          bigBitmap = null;
        }
        if (mediumImage != null && !mediumImage.isEmpty()) {
          DisplayMetrics dm = new DisplayMetrics();
          WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
          windowManager.getDefaultDisplay().getMetrics(dm);

          Bitmap mediumImageBitmap = null;
          try {
            mediumImageBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(mediumImage, dm.widthPixels, null)).get();
          } catch (Exception e) {
            e.printStackTrace();
          }

          float dpHeight = 40;
          float pxHeight = Utils.convertDpToPixel(dpHeight, this);
          // Same ratio rule as the large image, but against a 40 dp height for the collapsed
          // layout.
          float imageWidth  = mediumImageBitmap == null ? 0 : mediumImageBitmap.getScaledWidth(dm) * pxHeight / mediumImageBitmap.getScaledHeight(dm);

          try {
            // A failed download here leaves mediumBitmap at its initial null, so the collapsed
            // view hides its image.
            mediumBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(mediumImage, dm.widthPixels, null)).resize(Math.round(imageWidth), Math.round(pxHeight)).get();
          } catch(Exception e) {
            e.printStackTrace();
          }
        } else {
          mediumBitmap = null;
        }
        // Messages titled "oggialcinema" go on this channel, one of the three that
        // createNotificationChannel registers.
        noti = new NotificationCompat.Builder(context, "OGGI_AL_CINEMA_CHANNEL_ID");

      // Title and message are set on both the collapsed and the expanded layout; each image view
      // is filled or set to GONE depending on whether its bitmap loaded.
      RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
      RemoteViews bigContentView = new RemoteViews(getPackageName(), R.layout.custom_notification_big);

      contentView.setTextViewText(R.id.notification_title, ticker);
      bigContentView.setTextViewText(R.id.notification_title, ticker);

      contentView.setTextViewText(R.id.notification_message, message);
      bigContentView.setTextViewText(R.id.notification_message, message);

      if (bigBitmap != null) {
        bigContentView.setImageViewBitmap(R.id.notification_image, bigBitmap);
      } else {
        bigContentView.setViewVisibility(R.id.notification_image, View.GONE);
      }

      if (mediumBitmap != null) {
        contentView.setImageViewBitmap(R.id.notification_medium_image, mediumBitmap);
      } else {
        contentView.setViewVisibility(R.id.notification_medium_image, View.GONE);
      }

      // The content click and the single action button open the same pending intent, and
      // auto-cancel removes the notification once tapped. The sound URI is read from the user's
      // setting on every message.
      noti.setSmallIcon(R.drawable.ic_launcher_notification)
          .setContentTitle(ticker)
          .setContentText(message)
          .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
          .setCustomContentView(contentView)
          .setCustomBigContentView(bigContentView)
          .setAutoCancel(true)
          .setContentIntent(viewIntent)
          .addAction(R.drawable.ic_reply, getString(R.string.notificationTodayAtTheMovies), viewIntent)
          .setSound(Uri.parse(Instance.getInstance().getNotificationSoundSetting()));
      break;
      // Same image and layout steps as above, on the new-trailers channel with its own action
      // label.
      case "nuovivideo":
        if (bigImage != null && !bigImage.isEmpty()) {
          DisplayMetrics dm = new DisplayMetrics();
          WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
          windowManager.getDefaultDisplay().getMetrics(dm);

          Bitmap bigImageBitmap = null;
          try {
            bigImageBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(bigImage, dm.widthPixels, null)).get();
          } catch (Exception e) {
            e.printStackTrace();
          }

          float dpHeight = 400;
          float pxHeight = Utils.convertDpToPixel(dpHeight, this);
          float imageWidth  = bigImageBitmap == null ? 0 : bigImageBitmap.getScaledWidth(dm) * pxHeight / bigImageBitmap.getScaledHeight(dm);

          try {
            bigBitmap = bigBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(bigImage, dm.widthPixels, null)).resize(Math.round(imageWidth), Math.round(pxHeight)).get();
          } catch (Exception e) {
            e.printStackTrace();
            bigBitmap = null;
          }
        } else {
          bigBitmap = null;
        }
        if (mediumImage != null && !mediumImage.isEmpty()) {
          DisplayMetrics dm = new DisplayMetrics();
          WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
          windowManager.getDefaultDisplay().getMetrics(dm);

          Bitmap mediumImageBitmap = null;
          try {
            mediumImageBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(mediumImage, dm.widthPixels, null)).get();
          } catch (Exception e) {
            e.printStackTrace();
          }

          float dpHeight = 40;
          float pxHeight = Utils.convertDpToPixel(dpHeight, this);
          float imageWidth  = mediumImageBitmap == null ? 0 : mediumImageBitmap.getScaledWidth(dm) * pxHeight / mediumImageBitmap.getScaledHeight(dm);

          try {
            mediumBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(mediumImage, dm.widthPixels, null)).resize(Math.round(imageWidth), Math.round(pxHeight)).get();
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          mediumBitmap = null;
        }
        noti = new NotificationCompat.Builder(context, "NUOVI_TRAILER_CHANNEL_ID");
        RemoteViews contentView2 = new RemoteViews(getPackageName(), R.layout.custom_notification);
        RemoteViews bigContentView2 = new RemoteViews(getPackageName(), R.layout.custom_notification_big);
        contentView2.setTextViewText(R.id.notification_title, ticker);
        bigContentView2.setTextViewText(R.id.notification_title, ticker);
        contentView2.setTextViewText(R.id.notification_message, message);
        bigContentView2.setTextViewText(R.id.notification_message, message);

        if (bigBitmap != null) {
          bigContentView2.setImageViewBitmap(R.id.notification_image, bigBitmap);
        } else {
          bigContentView2.setViewVisibility(R.id.notification_image, View.GONE);
        }
        if (mediumBitmap != null) {
          contentView2.setImageViewBitmap(R.id.notification_medium_image, mediumBitmap);
        } else {
          contentView2.setViewVisibility(R.id.notification_medium_image, View.GONE);
        }

        noti.setSmallIcon(R.drawable.ic_launcher_notification)
            .setContentTitle(ticker)
            .setContentText(message)
            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(contentView2)
            .setCustomBigContentView(bigContentView2)
            .setAutoCancel(true)
            .setContentIntent(viewIntent)
            .addAction(R.drawable.ic_reply, getString(R.string.notificationNewTrailers), viewIntent)
            .setSound(Uri.parse(Instance.getInstance().getNotificationSoundSetting()));
        break;
      // Same steps again; the only difference is the action label text.
      case "daldatro":
        if (bigImage != null && !bigImage.isEmpty()) {
          DisplayMetrics dm = new DisplayMetrics();
          WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
          windowManager.getDefaultDisplay().getMetrics(dm);

          Bitmap bigImageBitmap = null;
          try {
            bigImageBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(bigImage, dm.widthPixels, null)).get();
          } catch (Exception e) {
            e.printStackTrace();
          }

          float dpHeight = 400;
          float pxHeight = Utils.convertDpToPixel(dpHeight, this);
          float imageWidth  = bigImageBitmap == null ? 0 : bigImageBitmap.getScaledWidth(dm) * pxHeight / bigImageBitmap.getScaledHeight(dm);

          try {
            bigBitmap = bigBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(bigImage, dm.widthPixels, null)).resize(Math.round(imageWidth), Math.round(pxHeight)).get();
          } catch (Exception e) {
            e.printStackTrace();
            bigBitmap = null;
          }
        } else {
          bigBitmap = null;
        }
        if (mediumImage != null && !mediumImage.isEmpty()) {
          DisplayMetrics dm = new DisplayMetrics();
          WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
          windowManager.getDefaultDisplay().getMetrics(dm);

          Bitmap mediumImageBitmap = null;
          try {
            mediumImageBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(mediumImage, dm.widthPixels, null)).get();
          } catch (Exception e) {
            e.printStackTrace();
          }

          float dpHeight = 40;
          float pxHeight = Utils.convertDpToPixel(dpHeight, this);
          float imageWidth  = mediumImageBitmap == null ? 0 : mediumImageBitmap.getScaledWidth(dm) * pxHeight / mediumImageBitmap.getScaledHeight(dm);

          try {
            mediumBitmap = Picasso.with(this).load(Utils.applyDimensionToImageUrl(mediumImage, dm.widthPixels, null)).resize(Math.round(imageWidth), Math.round(pxHeight)).get();
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          mediumBitmap = null;
        }
        // The "daldatro" title shares the new-trailers channel. INFO_CHANNEL_ID is registered
        // but not used in this method.
        noti = new NotificationCompat.Builder(context, "NUOVI_TRAILER_CHANNEL_ID");
        RemoteViews contentView3 = new RemoteViews(getPackageName(), R.layout.custom_notification);
        RemoteViews bigContentView3 = new RemoteViews(getPackageName(), R.layout.custom_notification_big);
        contentView3.setTextViewText(R.id.notification_title, ticker);
        bigContentView3.setTextViewText(R.id.notification_title, ticker);
        contentView3.setTextViewText(R.id.notification_message, message);
        bigContentView3.setTextViewText(R.id.notification_message, message);

        if (bigBitmap != null) {
          bigContentView3.setImageViewBitmap(R.id.notification_image, bigBitmap);
        } else {
          bigContentView3.setViewVisibility(R.id.notification_image, View.GONE);
        }

        if (mediumBitmap != null) {
          contentView3.setImageViewBitmap(R.id.notification_medium_image, mediumBitmap);
        } else {
          contentView3.setViewVisibility(R.id.notification_medium_image, View.GONE);
        }

        noti.setSmallIcon(R.drawable.ic_launcher_notification)
            .setContentTitle(ticker)
            .setContentText(message)
            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(contentView3)
            .setCustomBigContentView(bigContentView3)
            .setAutoCancel(true)
            .setContentIntent(viewIntent)
            .addAction(R.drawable.ic_reply, getString(R.string.notificationOpen), viewIntent)
            .setSound(Uri.parse(Instance.getInstance().getNotificationSoundSetting()));
      break;
    }

    // Channels exist only on API 26+, so on those versions channel setup is checked before
    // posting; older versions post through the compat manager.
    if (Build.VERSION.SDK_INT >= 26) {
      NotificationManager notificationManager = getSystemService(NotificationManager.class);

      if (notificationManager != null) {
        List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();

        //create channels if cleaned
        if(notificationChannels == null || notificationChannels.isEmpty()){
          createNotificationChannel(this);
        }

        if (noti != null) {
          // A null builder, from a title no case matched, posts nothing.
          notificationManager.notify(burst_id, noti.build());
        }
      }
    } else {
      NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
      if (noti != null) {
        notificationManagerCompat.notify(burst_id, noti.build());
      }
    }
  }

  /**
   * Registers the three channels this service knows; creating a channel whose ID already exists
   * leaves its importance unchanged and updates only its name and description, so repeated calls
   * do not reset the user's channel settings.
   */
  public static void createNotificationChannel(Context ctx) {
    // Create the NotificationChannel, but only on API 26+ because
    // the NotificationChannel class is new and not in the support library
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      CharSequence name = ctx.getString(R.string.channelOggiAlCinema);
      String description = ctx.getString(R.string.channelOggiAlCinemaDescription);
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      // This ID must match the string passed to the NotificationCompat.Builder for "oggialcinema"
      // messages, or the notification targets an unregistered channel.
      NotificationChannel channel = new NotificationChannel("OGGI_AL_CINEMA_CHANNEL_ID", name, importance);
      channel.setDescription(description);

      // Register the channel with the system; you can't change the importance
      // or other notification behaviors after this
      NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
      notificationManager.createNotificationChannel(channel);

      CharSequence name1 = ctx.getString(R.string.channelNuoviTrailer);
      String description1 = ctx.getString(R.string.channelNuoviTrailerDescription);
      int importance1 = NotificationManager.IMPORTANCE_DEFAULT;
      // Used both by "nuovivideo" messages and by messages titled "daldatro".
      NotificationChannel channel1 = new NotificationChannel("NUOVI_TRAILER_CHANNEL_ID", name1, importance1);
      channel1.setDescription(description1);

      // Register the channel with the system; you can't change the importance
      // or other notification behaviors after this
      notificationManager.createNotificationChannel(channel1);

      CharSequence name2 = ctx.getString(R.string.channelInfo);
      String description2 = ctx.getString(R.string.channelInfoDescription);
      int importance2 = NotificationManager.IMPORTANCE_DEFAULT;
      // Registered so it appears in the system channel settings, though sendImageNotification
      // posts nothing on it.
      NotificationChannel channel2 = new NotificationChannel("INFO_CHANNEL_ID", name2, importance2);
      channel2.setDescription(description2);

      // Register the channel with the system; you can't change the importance
      // or other notification behaviors after this
      notificationManager.createNotificationChannel(channel2);
    }
  }
}
