/*
 * Gson model of one trailer and its clips, with getClip choosing which clip to play by quality.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One trailer of a movie with its clips, one per quality ("hd", "sd").
 */
public class Trailer implements Serializable {
    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private Date date;
    @Expose
    @SerializedName("is_default")
    private boolean isDefault;
    @Expose
    private ArrayList<Clip> clips = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public List<Clip> getClips() {
        return clips;
    }

    /**
     * The clip of the given quality, else the first clip; null when there is none.
     */
    public Clip getClip(String quality) {
        // Takes the first clip whose quality matches ignoring case, so "HD" matches "hd"; clips
        // with no quality are skipped, and a null quality never matches.
        for (Clip clip : clips) {
            if (clip.getQuality() != null && clip.getQuality().equalsIgnoreCase(quality))
                return clip;
        }
        // Asking for "hd" when only an "sd" clip exists returns that sd clip; an empty list gives
        // null, so callers must check.
        return clips.isEmpty() ? null : clips.get(0);
    }
}
