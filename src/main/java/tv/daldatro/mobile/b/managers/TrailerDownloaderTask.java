/*
 * Downloads one trailer URL to a local path on a background thread, reporting progress and outcome
 * through "UpdateDownloadProgress" and "DownloadFinished" broadcasts. onPreExecute marks the clip
 * with status 1 in Instance. doInBackground copies the stream and rechecks that the download entry
 * still exists, and onPostExecute marks status 2 and sends the final broadcasts. clip_id also
 * records the outcome: it is set to 0 on cancellation, failure, lack of space or no network, so
 * the final broadcasts carry 0 and the status update is skipped.
 */
package tv.daldatro.mobile.b.managers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import tv.daldatro.mobile.b.Instance;

public class TrailerDownloaderTask extends AsyncTask<String, Integer, String>
{
    /**
     * Once this is zeroed, onPostExecute reads it as "not finished" and skips marking the clip as
     * downloaded.
     */
    private int clip_id;
    String filename;
    /**
     * These flags are set on the background thread and copied into the DownloadFinished extras by
     * onPostExecute, which AsyncTask runs after doInBackground returns.
     */
    boolean nospace = false;
    boolean error = false;
    boolean offline = false;

    public TrailerDownloaderTask(int clipId)
    {
        super();
        clip_id = clipId;
    }

    /**
     * sUrl[0] is the source URL and sUrl[1] is the destination path; the result is null on every
     * path. The copy runs only if external storage is mounted, the device is online and at least
     * 20 MiB is free.
     */
    @Override
    protected String doInBackground(String... sUrl)
    {
        try
        {
            String sdCardState = Environment.getExternalStorageState();
            if (sdCardState.equals(Environment.MEDIA_MOUNTED))
            {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

                // Free bytes are available blocks times block size, computed in double so large
                // cards do not overflow int. For example, 1,000,000 blocks × 4096 = 4,096,000,000,
                // which is above the int maximum.
                double sdAvailSize = (double)stat.getAvailableBlocks()
                        * (double)stat.getBlockSize();
                if (Instance.isOnline())
                {
                    // The threshold is 20 × 1024 × 1024 = 20,971,520 bytes.
                    if (sdAvailSize >= 20 * 1024 * 1024) {
                        URL url = new URL(sUrl[0]);

                        URLConnection connection = url.openConnection();
                        connection.connect();
                        // this will be useful so that you can show a typical 0-100% progress bar
                        int fileLength = connection.getContentLength();

                        // download the file
                        InputStream input = new BufferedInputStream(url.openStream());
                        filename = sUrl[1];
                        OutputStream output = new FileOutputStream(filename);

                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        int lastProgress = 0;
                        int currentProgress = 0;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            currentProgress = (int) (total * 100 / fileLength);
                            // Work happens only when the whole percent rises, so there are at most
                            // about 100 broadcasts. The cancellation check runs at the same
                            // points.
                            if (lastProgress < currentProgress) {
                                // Aborted: the download was removed meanwhile
                                if (!Instance.getInstance().downloadTrailerExists(clip_id)) {
                                    output.flush();
                                    output.close();
                                    input.close();

                                    File f = new File(filename);
                                    f.delete();

                                    clip_id = 0;
                                    return null;
                                }

                                publishProgress((int) (total * 100 / fileLength));

                            }

                            lastProgress = (int) (total * 100 / fileLength);

                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();
                        input.close();
                    }
                    else
                    {
                        // When space is short, the download entry is removed and the
                        // DownloadFinished broadcast reports nospace.
                        nospace = true;
                        Instance.getInstance().removeDownloadFromIdClip(clip_id);
                        clip_id = 0;
                    }
                }
                else
                {
                    offline = true;
                    Instance.getInstance().removeDownloadFromIdClip(clip_id);
                    clip_id = 0;
                }
            }
            else
            {
                error = true;
                Instance.getInstance().removeDownloadFromIdClip(clip_id);
                clip_id = 0;
            }
        }
        catch (Exception e)
        {
            if (e != null)
            {
                e.printStackTrace();
            }
            // Any exception, whether from network, file or arithmetic, ends the same way: the
            // error flag is set, the entry is removed and clip_id is zeroed.
            error = true;
            Instance.getInstance().removeDownloadFromIdClip(clip_id);
            clip_id = 0;
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Integer... vals)
    {
        Intent mBroadcast = new Intent();
        // Receivers match on this action string; the clip_id and progress extras carry a 0–100
        // value.
        mBroadcast.setAction("UpdateDownloadProgress");
        mBroadcast.putExtra("clip_id", clip_id);
        mBroadcast.putExtra("progress", vals[0]);
        Instance.getInstance().getApplicationContext().sendBroadcast(mBroadcast);
    }

    @Override
    protected void onPostExecute(String result)
    {
        Intent mBroadcast = new Intent();
        // Status 2 is set only if clip_id survived, meaning the loop ran to the end without
        // cancellation or failure.
        if (clip_id > 0)
        {
            Instance.getInstance().setDownloadedTrailerStatus(clip_id, 2);
        }
        mBroadcast.setAction("UpdateDownloadProgress");
        mBroadcast.putExtra("clip_id", clip_id);
        // 101 is outside the 0–100 progress range and marks the end. It is sent even after
        // failure, in that case with clip_id 0.
        mBroadcast.putExtra("progress", 101);
        Instance.getInstance().getApplicationContext().sendBroadcast(mBroadcast);

        Intent mBroadcast2 = new Intent();
        mBroadcast2.setAction("DownloadFinished");
        mBroadcast2.putExtra("clip_id", clip_id);
        mBroadcast2.putExtra("nospace", nospace);
        mBroadcast2.putExtra("error", error);
        mBroadcast2.putExtra("offline", offline);
        Instance.getInstance().getApplicationContext().sendBroadcast(mBroadcast2);
    }

    @Override
    protected void onPreExecute()
    {
        // Runs on the main thread before doInBackground and marks the clip with status 1 while the
        // copy runs.
        Instance.getInstance().setDownloadedTrailerStatus(clip_id, 1);
    }
}
