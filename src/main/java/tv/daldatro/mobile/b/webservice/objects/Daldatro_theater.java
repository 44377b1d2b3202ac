/*
 * Serializable cinema record: contact details, coordinates kept as strings, an integer distance,
 * the movies it shows, ticketing details and a favorite flag.
 */
package tv.daldatro.mobile.b.webservice.objects;

import java.io.Serializable;

public class Daldatro_theater implements Serializable {
	public int id_theater;
	public String name;
	public String address;
	public String city;
	public String telephone;
	public String longitude;
	public String latitude;
 	public int distance;
    public Daldatro_movie_in_cinema[] movies;
    public Daldatro_theater_ticketing ticketing;
    
    public boolean isFavorite;
}
