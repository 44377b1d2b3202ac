/*
 * One queued trailer download. The constructor stamps the queue time, sets Status to 0 and viewed
 * to false, records the current region setting and derives a local file path from the URL.
 */
package tv.daldatro.mobile.b.objects;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import tv.daldatro.mobile.b.Instance;

public class Daldatro_downloaded_trailer implements Serializable {
    public int id_clip;
    public String name;
    public String region;
    public String region_title;
    public String url;
    public String filename;
    public Date date_queued;
    public Date date_upload;
    public int Status;
    public boolean viewed;

    public Daldatro_downloaded_trailer(int id_clip,
                                          String region_title,
                                          String name,
                                          String url,
                                          Date date_upload) {
        super();
        this.id_clip = id_clip;
        this.region_title = region_title;
        this.name = name;
        this.url = url;
        this.date_upload = date_upload;
        date_queued = new Date();
        Status = 0;
        region = Instance.getInstance().settings_region;
        try {
            // Example: file part /a/b.mp4?x=1 with query x=1 becomes /a/b.mp4?, then /a/b.mp4,
            // then _a_b.mp4, and finally gets the trailers folder prefixed.
            URL url1 = new URL(this.url);
            filename = url1.getFile();
            if (url1.getQuery() != null) {
                filename = filename.replace(url1.getQuery(), "");
            }
            filename = filename.replace("?", "");
            filename = filename.replace("/", "_");
            filename = Instance.getTrailersFolder() + filename;
        } catch (MalformedURLException e) {
            if (e != null)
                e.printStackTrace();
        }
        viewed = false;
    }

}
