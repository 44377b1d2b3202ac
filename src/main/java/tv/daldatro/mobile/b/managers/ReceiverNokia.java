/*
 * Handles registration and message broadcasts from a second push service with the same flow as the
 * C2DM receiver; only the action names and log tag differ. onReceive saves the Context into a
 * field before dispatch. Registration intents are logged, and a new id goes to Instance. Messages
 * whose title passes the settings filter are unpacked into final locals. A background thread then
 * hands them to sendImageNotification, which builds the tap intent and optional back stack,
 * fetches an optional large image, and posts a notification keyed by burst_id.
 */
package tv.daldatro.mobile.b.managers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import java.net.URL;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;

public class ReceiverNokia extends BroadcastReceiver {
		
	/**
	 * Written by onReceive and read by sendImageNotification on another thread. The notification
	 * path depends on this field, not on the method parameters.
	 */
	private Context context;
    public static String KEY = "c2dmPref";
    public static String REGISTRATION_KEY = "registrationKey";
    public static String REGISTRATION_KEY_UPDATED = "registrationKeyUpdated";
	    
    
    
    /**
     * Any action other than the two push actions is ignored. The Context is saved before dispatch
     * so the worker thread can use it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
	this.context = context;
    	if(intent.getAction().equals("com.nokia.pushnotifications.intent.REGISTRATION")){
    		handleRegistration(context, intent);
    	}else if (intent.getAction().equals("com.nokia.pushnotifications.intent.RECEIVE")){
            handleMessage(context, intent);
    	}
    }
      
    /**
     * The title must equal the app name ignoring case, or appear as a pipe-delimited entry of the
     * news setting. For setting "local|world|", the title "world" becomes "|world|" and is found
     * in "|local|world|". A setting whose last entry lacks a trailing pipe cannot match that
     * entry. Extras are copied into final locals so the anonymous thread can read them. The thread
     * keeps network and decoding work off the receiver, and it only prints any exception.
     */
    private void handleMessage(Context context, Intent intent) {
 
    	String title = intent.getExtras().getString("title");
    	if(title != null && (title.equalsIgnoreCase("daldatro") || ("|"+Instance.getInstance().getNotificationNewsSetting()).contains("|"+title+"|"))){
    		final String payload = intent.getExtras().getString("payload");
    		final String ticker = intent.getExtras().getString("ticker");
    		final String activity = intent.getExtras().getString("activity");
    		final String parent_extra = intent.getExtras().getString("parent_extra");
    		final String parent_activity = intent.getExtras().getString("parent_activity");
    		final String extra = intent.getExtras().getString("extra");
    		final String type = intent.getExtras().getString("type");
    		// getInt yields 0 when burst_id is absent. The value is the notification id, so equal
    		// ids overwrite each other.
    		final int burst_id = intent.getExtras().getInt("burst_id");
    		final String bigimage = intent.getExtras().getString("bigimage");
    		Thread thread = new Thread(){
	    		public void run() {
	    			try {
						sendImageNotification(burst_id, ticker, payload, activity, extra, parent_activity, parent_extra, type, bigimage);
					} catch (Exception e) {
						e.printStackTrace();
					}
	    		}
	    	};
	    	thread.start();
    	}
    } 

    /**
     * The error check comes before the unregistered check and the id check. A result with an error
     * therefore never stores its id, and each recognised error code is just logged.
     */
    private void handleRegistration(Context context, Intent intent) {
        String registration = intent.getStringExtra("registration_id");
        Log.e("registration :", "registration :"+registration);
        if (intent.getStringExtra("error") != null) {
            // Registration failed
        	Log.d("nokiapush", "registration failed");
        	String error = intent.getStringExtra("error");
        	if("SERVICE_NOT_AVAILABLE".equals(error)){
        		Log.d("nokiapush", "SERVICE_NOT_AVAILABLE");
        	}else if("ACCOUNT_MISSING".equals(error)){
        		Log.d("nokiapush", "ACCOUNT_MISSING");
        	}else if("AUTHENTICATION_FAILED".equals(error)){
        		Log.d("nokiapush", "AUTHENTICATION_FAILED");
        	}else if("TOO_MANY_REGISTRATIONS".equals(error)){
        		Log.d("nokiapush", "TOO_MANY_REGISTRATIONS");
        	}else if("INVALID_SENDER".equals(error)){
        		Log.d("nokiapush", "INVALID_SENDER");
        	}else if("PHONE_REGISTRATION_ERROR".equals(error)){
        		Log.d("nokiapush", "PHONE_REGISTRATION_ERROR");
        	}
        } else if (intent.getStringExtra("unregistered") != null) {
            // Unregistration done
        	Log.d("nokiapush", "unregistered");
        } else if (registration != null) {
        	Log.d("nokiapush", registration);
        	Instance.getInstance().setRegistration(registration);
        }
    }
    
    /**
     * Posts a notification for the "update" type or an empty type; other types fall through and
     * post nothing. Null parent_activity, parent_extra and extra are normalised to empty strings
     * before use.
     */
    @SuppressLint("NewApi")
	final void sendImageNotification(int burst_id, String ticker_text, String text, String activity, String extra, String parent_activity, String parent_extra, String type, String bigimage) throws ClassNotFoundException {
    	if(parent_activity==null)
    		parent_activity = "";
    	if(parent_extra==null)
    		parent_extra = "";
    	if(extra==null)
    		extra = "";
    	
    	if(type.equals("update") || type.equals("")){
	    	NotificationManager mNotificationManager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    	Intent i;
	    	if(type.equals("update")){
	    		// For updates, the tap target is the store page of this package, and the sent
	    		// activity name is ignored.
	    		i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=tv.daldatro.mobile.b"));
	    	}else{
	    		// Loads the activity class by name. A name that cannot be resolved throws
	    		// ClassNotFoundException, which the worker thread catches and prints.
	    		i = new Intent(context, Class.forName(activity));
		    	i.setAction(activity);
		    	// The timestamp data URI makes each intent unequal to earlier ones. Reusing
		    	// request code 0 would otherwise return an existing pending intent with stale
		    	// extras.
		    	i.setData(Uri.parse("daldatro://" + System.currentTimeMillis()));
	    	}
	    	// extra holds triples of key, value and type separated by pipes; "int" values are
	    	// parsed as integers and all others are kept as strings. For "page|3|int", x=0 only,
	    	// giving page=3. An empty string yields one element and no iterations.
	    	String[] extras = extra.split("\\|");
	    	for(int x=0; x<extras.length-1; x+=3){
	    		if(extras[x+2].equals("int")){
	    			i.putExtra(extras[x], Integer.parseInt(extras[x+1]));
	    		}else{
	    			i.putExtra(extras[x], extras[x+1]);
	    		}
	    	}
	    	Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.blackberry_daldatro_picture);
	    	if(type.equals("update")){
	    		// The update case discards the sent ticker and text in favour of the localized
	    		// update message.
	    		ticker_text = "DaldaTro - "+Instance.getInstance().getString(R.string.update_available);
	    		text = Instance.getInstance().getString(R.string.update_available);
	    	}
	    	i.putExtra("origin", "notification");
	    	// Added after the triples, these two keys win over same-named keys from extra.
	    	i.putExtra("notification_text", text);
    		PendingIntent contentIntent;
    		if(parent_activity.equals("")){
    			contentIntent = PendingIntent.getActivity(context, 0, i, 0);
    		}else{
    			// The shared history in Instance is emptied whenever a parent back stack is used.
    			Instance.getInstance().daldatro_history.clear();
    			
    			Intent p_i = new Intent(context, Class.forName(parent_activity));
    	    	p_i.setAction(parent_activity);
    	    	p_i.setData(Uri.parse("daldatro://" + System.currentTimeMillis()));
    	    	// Parent extras are decoded with the same triple rule as extra.
    	    	String[] p_extras = parent_extra.split("\\|");
    	    	for(int x=0; x<p_extras.length-1; x+=3){
    	    		if(p_extras[x+2].equals("int")){
    	    			p_i.putExtra(p_extras[x], Integer.parseInt(p_extras[x+1]));
    	    		}else{
    	    			p_i.putExtra(p_extras[x], p_extras[x+1]);
    	    		}
    	    	}
    			
    			// The builder adds the parent chain and then the target, so back navigation from
    			// the target lands on the parent. FLAG_UPDATE_CURRENT keeps the extras current on
    			// a matching pending intent.
    			contentIntent = TaskStackBuilder
    	    			.create(Instance.getInstance().getApplicationContext())
    	    		    .addNextIntentWithParentStack(p_i)
    	    		    .addNextIntentWithParentStack(i)
    	    		    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    		}
	    	// From API 16 the image is fetched synchronously here. A bad URL or failed download is
	    	// printed, and the plain layout is used instead.
	    	if (Build.VERSION.SDK_INT>=16) {
	    		Bitmap remote_picture = null;
				try {
					remote_picture = BitmapFactory
			                .decodeStream(new URL(bigimage).openConnection().getInputStream());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
	    		Notification.Builder b = new Notification.Builder(context);
	    		Notification notification;
	    		// On API 26 and above the notification is tied to the INFO_CHANNEL_ID channel.
	    		if (Build.VERSION.SDK_INT >= 26)
	    			b.setChannelId("INFO_CHANNEL_ID");
		        b.setLargeIcon(bm);
				b.setSmallIcon(R.drawable.notification_logo);
				b.setContentTitle("DaldaTro");
				b.setContentText(text);
				b.setTicker(ticker_text);
				// Update notifications clear the default sound, vibration and lights and set no
				// sound.
				if(type.equals("update")){
					b.setDefaults(0);
					b.setSound(null);
				}else{
					// Non-update notifications use the sound URI from the notification sound
					// setting.
					b.setSound(Uri.parse(Instance.getInstance().getNotificationSoundSetting()));
				}
				b.setAutoCancel(true);
				b.setContentIntent(contentIntent);
				// The big-picture style applies only when a bitmap was decoded; the ticker doubles
				// as its summary text.
				if(remote_picture != null){
					Notification.BigPictureStyle s = new Notification.BigPictureStyle(b);
					s.bigLargeIcon(bm);
					s.bigPicture(remote_picture);
					s.setBigContentTitle("DaldaTro");
					s.setSummaryText(ticker_text);
			        notification = s.build();
				}else{
					notification = b.build();
				}
	    		mNotificationManager.notify(burst_id, notification);
	    	}else if (Build.VERSION.SDK_INT>=11) {
	    		Notification.Builder b = new Notification.Builder(context);
	    		Notification notification;
		        b.setLargeIcon(bm);
				b.setSmallIcon(R.drawable.notification_logo);
				b.setContentTitle("DaldaTro");
				b.setContentText(text);
				b.setTicker(ticker_text);
				if(type.equals("update")){
					b.setDefaults(0);
					b.setSound(null);
				}else{
					b.setSound(Uri.parse(Instance.getInstance().getNotificationSoundSetting()));
				}
				b.setAutoCancel(true);
				b.setContentIntent(contentIntent);
		        notification = b.getNotification();
	    		mNotificationManager.notify(burst_id, notification);
	    	}else{
	    		// Before API 11 the auto-cancel flag, sound, icon, ticker and time are set
	    		// directly, and setLatestEventInfo attaches the text and tap intent.
	    		Notification notification = new Notification();
		    	notification.flags = Notification.FLAG_AUTO_CANCEL;
		    	if(type.equals("update")){
		    		notification.defaults = 0;
		    		notification.sound = null;
		    	}else{
		    		notification.sound = Uri.parse(Instance.getInstance().getNotificationSoundSetting());
		    	}
		    	notification.icon = R.drawable.notification_logo;
		    	notification.tickerText = ticker_text;
		    	notification.when = System.currentTimeMillis();
		    	notification.setLatestEventInfo(context, "DaldaTro", text, contentIntent);
		    	mNotificationManager.notify(burst_id, notification);
	    	}
    	}
    }
}
