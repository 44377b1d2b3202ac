/*
 * Person search response: the matching persons plus an authorization flag.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_search_person_result {
	public Daldatro_person[] persons;
	public Boolean authorized;
}
