/*
 * Gson model of a place and its coordinates. The coordinates can be overwritten through the
 * setters, while locality and address come only from a response or a stored copy.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A place found by name, or the device position; also kept in the preferences with Java
 * serialization, hence the fixed serialVersionUID.
 */
public class Location implements Serializable {
    /**
     * Keeping this fixed lets copies stored before a compatible field change still deserialize;
     * changing it makes reading them throw InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    private String locality;
    @Expose
    private String address;
    /**
     * Degrees; both stay 0.0 when the response omits them.
     */
    @Expose
    private double latitude;
    @Expose
    private double longitude;

    public String getLocality() {
        return locality;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
