/*
 * Plain data holder: three public string fields, no behavior, each starting null.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_shortened_url {
  public String kind;
  public String id;
  public String longUrl;
}
