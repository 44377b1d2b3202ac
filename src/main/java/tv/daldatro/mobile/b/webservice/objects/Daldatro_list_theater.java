/*
 * The row's fields are public for Gson; the three getters expose name, id and city through
 * TheaterFavouritesInterface, while distance stays outside it.
 */
package tv.daldatro.mobile.b.webservice.objects;

import tv.daldatro.mobile.b.objects.TheaterFavouritesInterface;

/**
 * A theater row of the legacy lists; kept as a favourite cinema on the device.
 */
public class Daldatro_list_theater implements TheaterFavouritesInterface {
	public int id_theater;
	public String name;
	public String city;
	public int distance;

	public String getTheaterName() {
		return name;
	}

	public int getTheaterId() {
		return id_theater;
	}

	public String getTheaterCity() {
		return city;
	}
}
