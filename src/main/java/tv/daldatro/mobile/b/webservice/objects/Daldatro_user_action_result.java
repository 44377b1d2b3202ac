/*
 * Carries two independent public boolean flags, both false until assigned.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_user_action_result {
  public boolean success;
  public boolean authorized;
}
