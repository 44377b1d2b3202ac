/*
 * Downloaded movie entry with its trailers. getRegionTitle returns the region_title of the first
 * trailer whose region equals the current region setting, or original_title when none matches.
 */
package tv.daldatro.mobile.b.objects;

import java.io.Serializable;
import java.util.ArrayList;

import tv.daldatro.mobile.b.Instance;

public class Daldatro_download implements Serializable {
    public String original_title;
    public int id_previewnetwork;
    public String poster;
    /**
     * Starts empty, so a download with no trailers always falls back to original_title.
     */
    public ArrayList<Daldatro_downloaded_trailer> trailers = new ArrayList<>();

    public String getRegionTitle() {
        for (int i = 0; i < trailers.size(); i++) {
            if (Instance.getInstance().settings_region.equals(trailers.get(i).region)) {
                return trailers.get(i).region_title;
            }
        }
        return original_title;
    }

}
