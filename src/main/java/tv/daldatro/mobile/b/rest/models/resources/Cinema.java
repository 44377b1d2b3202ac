/*
 * Gson model of a cinema, read from list responses and from a single cinema's response, and also
 * built locally for favourites. Snake-case JSON keys map to fields through SerializedName. The
 * TheaterFavouritesInterface getters read the same fields as getName, getId and getCity, so a
 * setter changes both views. The promo block and the schedule start non-null, while details stays
 * null until a response carries it.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.daldatro.mobile.b.objects.TheaterFavouritesInterface;

/**
 * A cinema as the API answers it, in lists and as one cinema's page; the server's favourites are
 * shown as TheaterFavouritesInterface. A cinema kept only on the device as a favourite is built
 * with the no-argument constructor and the setters.
 */
public class Cinema implements TheaterFavouritesInterface {
    /**
     * Stays 0 when the response omits it, and for a locally built cinema until setId runs.
     */
    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String address;
    @Expose
    private String city;
    /**
     * Text as the server formats it, for display; the numeric value arrives separately in
     * distanceMeters.
     */
    @Expose
    private String distance;
    @Expose
    @SerializedName("distance_meters")
    private int distanceMeters;
    @Expose
    private String header;
    @Expose
    @SerializedName("is_favorite")
    private boolean isFavorite;
    @Expose
    @SerializedName("is_certified")
    private boolean isCertified;
    @Expose
    @SerializedName("has_tickets")
    private boolean hasTickets;
    @Expose
    @SerializedName("has_showtimes_tickets")
    private boolean hasShowtimesTickets;
    @Expose
    @SerializedName("has_speedy_tickets")
    private boolean hasSpeedyTickets;
    /**
     * Gson builds through the default constructor, so this empty block remains when the key is
     * absent and getExternalPromos is non-null for locally built cinemas too.
     */
    @Expose
    @SerializedName("external_promos")
    private ExternalPromos externalPromos = new ExternalPromos();
    @Expose
    private CinemaDetails details;
    /**
     * Starts empty, so list screens get an empty schedule rather than null.
     */
    @Expose
    private List<Schedule> schedule = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * These three getters return the same fields as getName, getId and getCity, so the favourites
     * code and the API code always agree.
     */
    public String getTheaterName() {
        return name;
    }

    public int getTheaterId() {
        return id;
    }

    public String getTheaterCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }

    public String getHeader() {
        return header;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /**
     * Changes only this object; nothing here tells the server.
     */
    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean IsCertified() {
        return isCertified;
    }

    public boolean hasTickets() {
        return hasTickets;
    }

    public boolean hasShowtimesTickets() {
        return hasShowtimesTickets;
    }

    public boolean hasSpeedyTickets() {
        return hasSpeedyTickets;
    }

    public ExternalPromos getExternalPromos() {
        return externalPromos;
    }

    public CinemaDetails getDetails() {
        return details;
    }

    /**
     * The shows by day, only on one cinema's page.
     */
    public List<Schedule> getSchedule() {
        return schedule;
    }

    /**
     * Phone, ticketing address and partner, only on one cinema's page.
     */
    public static class CinemaDetails implements Serializable {
        @Expose
        private String phone;
        @Expose
        private String ticketing;
        @Expose
        @SerializedName("ticketing_partner")
        private String ticketingPartner;

        public String getPhone() {
            return phone;
        }

        public String getTicketing() {
            return ticketing;
        }

        /**
         * The key of the partner that sells the tickets (TicketingManager.Partner), "" for none.
         */
        public String getTicketingPartner() {
            return ticketingPartner;
        }
    }
}
