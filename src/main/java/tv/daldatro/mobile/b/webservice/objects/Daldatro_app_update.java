package tv.daldatro.mobile.b.webservice.objects;

/**
 * Legacy form of the update notice; Home keeps one, the notice itself comes from Config.
 */
public class Daldatro_app_update {
}
