/*
 * Pairs a text string with a url string; both start null.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_webalert {
  public String text;
  public String url;
}
