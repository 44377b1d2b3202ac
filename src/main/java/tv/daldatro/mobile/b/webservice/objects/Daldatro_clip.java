/*
 * Carries one trailer's name, upload date and per-quality files; url picks a single address, and
 * clips turns every file into a Clip.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import tv.daldatro.mobile.b.rest.models.resources.Clip;

/**
 * One trailer of the legacy web service with its files, one per quality (size "hd", "sd").
 */
public class Daldatro_clip implements Serializable {
	public int id_clip;
	public String name;
	public Date date_upload;
	public Daldatro_clip_url[] urls;

	/**
	 * The address for the given quality, else the first one; null when there is none.
	 */
	public String url(String quality) {
		if (urls == null || urls.length == 0)
			return null;
		for (Daldatro_clip_url u : urls) {
			// The match ignores case and skips files with no size; a null quality matches none and
			// falls through to the first file.
			if (u.size != null && u.size.equalsIgnoreCase(quality))
				return u.url;
		}
		return urls[0].url;
	}

	/**
	 * The files as clips, in the order of urls, for the quality list.
	 */
	public ArrayList<Clip> clips() {
		ArrayList<Clip> clips = new ArrayList<>();
		// No files gives an empty list, not null.
		if (urls == null)
			return clips;
		for (Daldatro_clip_url u : urls)
			clips.add(new Clip(u.size, u.url));
		return clips;
	}

	public static class Daldatro_clip_url implements Serializable {
		public String url;
		public String size;
	}
}
