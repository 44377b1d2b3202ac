/*
 * One entry in an ad server's ordered fallback list: name and tag.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_backup_server {
    public String name;
    public String tag;
}
