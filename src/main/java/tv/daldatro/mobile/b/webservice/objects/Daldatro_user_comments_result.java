/*
 * A batch of user comments with the total count, start position and authorization flag.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_user_comments_result {
	public Daldatro_user_comment[] comments;
	public int tot_comments;
	public int start_at;
	public boolean authorized;
}
