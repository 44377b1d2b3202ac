/*
 * Turns an array of movie comments into list rows showing text, user name, up and down vote
 * counts, a locale-formatted date and a five-step rating image. Rows are inflated once and
 * recycled through a holder kept in the view's tag. The holder also stores the comment id for code
 * that later reads the row.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_comment;

public class MovieCommentsListAdapter extends BaseAdapter
{
	private static LayoutInflater inflater = null;
	private Activity activity;
	Daldatro_comment[] data;

	public MovieCommentsListAdapter(Activity activity, Daldatro_comment[] comments)
	{
		this.activity = activity;
		this.data = comments;
		inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
	}

	public boolean areAllItemsEnabled()
	{
		return false;
	}

	public int getCount()
	{
		return this.data.length;
	}

	public Object getItem(int position)
	{
		return Integer.valueOf(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		CommentViewHolder holder;
		if (convertView == null)
		{
			view = inflater.inflate(R.layout.listitem_movie_comment_complete, null);
			holder = new CommentViewHolder();
			holder.comment_date = ((TextView)view.findViewById(R.id.comment_date));
			holder.comment_username = ((TextView)view.findViewById(R.id.comment_username));
			holder.comment_vote_up = ((TextView)view.findViewById(R.id.comment_vote_up));
			holder.comment_vote_down = ((TextView)view.findViewById(R.id.comment_vote_down));
			holder.comment_text = ((TextView)view.findViewById(R.id.comment_text));
			holder.comment_rating = ((ImageView)view.findViewById(R.id.comment_rating));
			view.setTag(holder);
		}
		else
		{
			view = convertView;
			holder = (CommentViewHolder)view.getTag();
		}
		holder.comment_text.setText(this.data[position].text);
		holder.comment_username.setText(this.data[position].username);
		// Passing the count through String.valueOf avoids the setText overload that reads an int
		// as a string resource id.
		holder.comment_vote_up.setText(String.valueOf(this.data[position].up));
		holder.comment_vote_down.setText(String.valueOf(this.data[position].down));
		// The date pattern comes from the device's locale and settings through the activity, and
		// it is fetched again for every row.
		holder.comment_date.setText(DateFormat.getDateFormat(this.activity).format(this.data[position].created));
		// Ratings 1 to 5 map to the five vote images, so 3 gives the 40 to 60 image; any other
		// value leaves the image untouched, and a recycled row then keeps the image from its
		// previous comment.
		switch (this.data[position].rating)
		{
			case 1:
				holder.comment_rating.setImageResource(R.drawable.users_vote_0_20);
				break;
			case 2:
				holder.comment_rating.setImageResource(R.drawable.users_vote_20_40);
				break;
			case 3:
				holder.comment_rating.setImageResource(R.drawable.users_vote_40_60);
				break;
			case 4:
				holder.comment_rating.setImageResource(R.drawable.users_vote_60_80);
				break;
			case 5:
				holder.comment_rating.setImageResource(R.drawable.users_vote_80_100);
				break;
			default:
				break;
		}
		// Kept on the holder so that the comment id can be read back from the row view's tag.
		holder.id_comment = this.data[position].id;
		return view;
	}

	public static class CommentViewHolder
	{
		public TextView comment_date;
		public ImageView comment_rating;
		public TextView comment_text;
		public TextView comment_username;
		public TextView comment_vote_down;
		public TextView comment_vote_up;
		public int id_comment;

		public CommentViewHolder()
		{
		}
	}
}
