/*
 * Builds a home-screen image URL that carries the region and a timestamp down to the hour, so the
 * URL changes with the hour, paired with a fixed in-app link.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Daldatro_movies_home {
    public String img;

    public String url = "daldatro://TrailersActivity/mode|1|int";

    public Daldatro_movies_home(String region) {
        Date date = new Date();
        img = "https://legacy.daldatro.tv/daldatro/android/imagehandler.ashx?region=" + region + "&mode=home&" + new SimpleDateFormat("yyyyMMddhh").format(date);
    }
}
