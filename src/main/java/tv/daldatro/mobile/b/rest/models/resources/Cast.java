/*
 * Gson model of the people credited on a movie or a photo, kept as two lists of Person that Gson
 * fills from "actors" and "directors".
 */
package tv.daldatro.mobile.b.rest.models.resources;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Actors and directors of a movie or a photo; a list is null when the response leaves it out.
 */
public class Cast implements Serializable {
    @Expose
    private List<Person> actors;
    @Expose
    private List<Person> directors;

    public List<Person> getActors() {
        return actors;
    }

    public List<Person> getDirectors() {
        return directors;
    }
}
