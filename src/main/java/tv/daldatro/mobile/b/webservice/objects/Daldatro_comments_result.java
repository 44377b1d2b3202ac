/*
 * A batch of comments with the total count, start position and authorization flag.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_comments_result {
	public int id;
	public Daldatro_comment[] comments;
	public int tot_comments;
	public int start_at;
	public boolean authorized;
}
