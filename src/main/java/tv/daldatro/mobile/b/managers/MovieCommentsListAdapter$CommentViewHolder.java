package tv.daldatro.mobile.b.managers;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a comment row's views together with the id of the comment bound to it.
 */
public class MovieCommentsListAdapter$CommentViewHolder
{
	public TextView comment_date;
	public ImageView comment_rating;
	public TextView comment_text;
	public TextView comment_username;
	public TextView comment_vote_down;
	public TextView comment_vote_up;
	public int id_comment;

	public MovieCommentsListAdapter$CommentViewHolder()
	{
	}
}
