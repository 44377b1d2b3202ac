/*
 * Serializable movie record from the web service with helpers that derive display values: name
 * arrays and comma-joined lists from the director and actor arrays, a countries string with pipes
 * turned into commas, and setIncinemas, which recomputes in_cinemas from premiere_date only when
 * Instance reports no internal showtimes.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import tv.daldatro.mobile.b.Instance;

public class Daldatro_movie implements Serializable {
	public int id_previewnetwork;
	public int id_zapster;
	public String poster;
	public String description;
	public String duration;
	public float rating;
	public float interest;
	public short my_rating;
	public boolean is_favorite;
	public String id_imdb;
	public int comments;
	public Date last_update;
	public Date premiere_date;
	public String region_title;
	public Boolean in_cinemas;
	public String original_title;
	public String production_year;
	public String categories;
	public String countries;
	public Daldatro_person[] directors;
	public Daldatro_person[] actors;
	public String poster_large;
	public Daldatro_comment my_comment;
	public String distributor;
	public Boolean home_video;
	public String video_still;
	public Boolean has_trailers;
	public Boolean has_gallery;
	public Daldatro_share share;

	public String[] getDirectors() {
		// A null array yields null and an empty one yields an empty array; each slot holds that
		// person's name.
		if (directors != null) { 
			String[] ar = new String[directors.length];
			for (int a=0; a<directors.length; a++) {
				ar[a] = directors[a].name;
			}
			return ar;
		}
		return null;
	}
	
	public String[] getActors() {
		// Same rule as getDirectors: a null array gives null.
		if (actors != null) {
			String[] ar = new String[actors.length];
			for (int a=0; a<actors.length; a++) {
				ar[a] = actors[a].name;
			}
			return ar;
		}
		return null;
	}
	
	public String getDirector() {
		if (directors != null) {
			// Unlike getDirectors, a null array gives an empty string; names A and B join as "A,
			// B", with no separator after the last.
			String d = "";
			
			for (int a=0; a<directors.length; a++) {
				d += directors[a].name;
				
				if (a < directors.length-1) {
					d += ", ";
				}
			}
			
			return d;
		}
		
		return "";
	}
	
	public String getCast() {
		if (actors != null) {
			String d = "";
			
			for (int a=0; a<actors.length; a++) {
				d += actors[a].name;
				
				if (a < actors.length-1) {
					d += ", ";
				}
			}
			
			return d;
		}
		
		return "";
	}
	
	public String getCountries() {
		String result = "";
		
		try {
			// A null countries makes replace throw, and the catch leaves the empty result; "IT|FR"
			// becomes "IT, FR".
			result = countries.replace("|", ", ");
		}
		catch (Exception ex) {}
		
		return result;
	}
	
	public void setIncinemas() {
		 // Without internal showtimes, a movie counts as in cinemas if it premiered within the last 60 days
		 if (!Instance.hasInternalShowtimes()) {
			 Calendar cal = Calendar.getInstance();
			 cal.setTime(new Date());
			 cal.add(Calendar.DAY_OF_MONTH, -60);
			 Date query_date = cal.getTime();
			 // Both bounds are exclusive, so a premiere later than now or exactly 60 days back
			 // gives false; a null premiere_date throws here.
			 in_cinemas = (premiere_date.before(new Date()) && premiere_date.after(query_date));
		 }
	}
}
