/*
 * Starts one TrailerDownloaderTask for each queued trailer and keeps their clip ids in running. A
 * "DownloadFinished" broadcast removes ids, posts the notification for successes and stops the
 * service once the set is empty. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it lives exactly as long as the service.
 */
package tv.daldatro.mobile.b;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.HashSet;
import java.util.Set;

import tv.daldatro.mobile.b.managers.TrailerDownloaderTask;
import tv.daldatro.mobile.b.objects.Daldatro_download;
import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;

/**
 * Downloads the queued trailers (Status 0) one after another with TrailerDownloaderTask, tells
 * each finished one in a notification that opens Downloads, and stops when none is left.
 */
public class DownloadService extends Service {

	/**
	 * One shared id, so each finished download updates the same notification;
	 * Instance.resetDownloadNotificationNumber cancels it by this id.
	 */
	static final int NOTIFICATION_ID = 123;

	/**
	 * Clip ids with a task started by this service; the add check in onStartCommand keeps a
	 * repeated start from launching a second task for the same clip.
	 */
	final Set<Integer> running = new HashSet<>();

	final BroadcastReceiver finished = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int clip = intent.getIntExtra("clip_id", 0);
			running.remove(clip);
			// Example: running is {5, 8}, a failure arrives as clip 0 and clip 8's entry has been
			// removed: removing 0 changes nothing, 8 is pruned and 5 stays running.
			running.removeIf(id -> !Instance.getInstance().downloadTrailerExists(id)); // failed ones come as clip 0
			// Only a positive clip id counts as a success and raises the notification count.
			if (clip > 0)
				notifyDownloaded();
			if (running.isEmpty())
				stopSelf();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(finished, new IntentFilter("DownloadFinished"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (Daldatro_download download : Instance.getInstance().daldatro_downloads) {
			for (Daldatro_downloaded_trailer trailer : download.trailers) {
				// Status 0 marks a waiting trailer; add returns false for an id already running,
				// which skips starting it again.
				if (trailer.Status == 0 && running.add(trailer.id_clip))
					new TrailerDownloaderTask(trailer.id_clip).execute(trailer.url, trailer.filename);
			}
		}
		// Nothing queued: no finish broadcast is expected, so the service stops at once.
		if (running.isEmpty())
			stopSelf();
		// The system does not restart the service by itself if the process is killed.
		return START_NOT_STICKY;
	}

	void notifyDownloaded() {
		Instance instance = Instance.getInstance();
		// Counts successes since the last reset; the third finished download shows 3 in the text
		// and badge.
		instance.download_notification_number++;
		Intent open = new Intent(this, Downloads.class).setAction("tv.daldatro.mobile.b.downloaded");
		NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, "INFO_CHANNEL_ID")
				.setSmallIcon(R.drawable.ic_launcher_daldatro)
				.setContentTitle(getString(R.string.title_activity_downloads))
				.setContentText(getString(R.string.downloads_finished, instance.download_notification_number))
				.setNumber(instance.download_notification_number)
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build());
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(finished);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
