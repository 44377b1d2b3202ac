/*
 * Serializable location with a display name and coordinates, built either from explicit values or
 * from an android Location.
 */
package tv.daldatro.mobile.b.objects;

import android.location.Location;

import java.io.Serializable;

public class DaldatroLocationModel implements Serializable {

    // Identificador
    private String id;

    // Display name
    private String name;

    // Guarda latitud y longitud
    private double latitude;
    private double longitude;

    public DaldatroLocationModel(String displayName, double latitude, double longitude) {
        super();
        // The id joins the name and coordinates; for example, ("Madrid", 40.4, -3.7) gives
        // Madrid_40.4:-3.7.
        this.id = displayName + "_" + latitude + ":" + longitude;
        this.name = displayName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * This constructor sets no id, so getId returns null, and the name is the Location's toString
     * text.
     */
    public DaldatroLocationModel(Location l) {
        super();
        name = l.toString();
        latitude = l.getLatitude();
        longitude = l.getLongitude();
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getId() {
        return id;
    }

    /**
     * Puts the name on one line by replacing each newline with a space; on an exception, such as a
     * null name, the name is returned unchanged.
     */
    public String plainName() {
        try {
            return this.name.replaceAll("\n", " ");
        } catch (Exception e) {
            return this.name;
        }
    }
}
