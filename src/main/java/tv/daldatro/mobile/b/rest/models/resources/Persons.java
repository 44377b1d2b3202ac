/*
 * Gives Person values a concrete list class that requests can name as their result type.
 */
package tv.daldatro.mobile.b.rest.models.resources;

import java.io.Serializable;
import java.util.ArrayList;

public class Persons implements Serializable {

    public static class List extends ArrayList<Person> {}

}
