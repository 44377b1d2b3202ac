/*
 * The Gson target for the clip list answer, which is just the array of clips.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_clip_list_result {
	public Daldatro_clip[] clips;
}
