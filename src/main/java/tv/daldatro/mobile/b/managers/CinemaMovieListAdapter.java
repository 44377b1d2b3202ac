/*
 * Binds an array of cinema movie entries to list rows, one row per element, showing region title,
 * times, poster, a new-movie sign and a theme-tinted arrow. Rows are inflated once, then recycled
 * through a holder kept as the view's tag. Each poster URL is handed to an image loader that the
 * adapter creates once.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_movie_in_cinema;

public class CinemaMovieListAdapter extends BaseAdapter
{
  /**
   * Static, so all adapter instances share one inflater, and each constructor call replaces it
   * with one from its own activity.
   */
  private static LayoutInflater inflater = null;
  private Activity activity;
  private Daldatro_movie_in_cinema[] data;
  public ImageLoaderReloaded imageLoader;

  public CinemaMovieListAdapter(Activity activity, Daldatro_movie_in_cinema[] data)
  {
    this.activity = activity;
    this.data = data;
    inflater = ((LayoutInflater)this.activity.getSystemService("layout_inflater"));
    // Built once per adapter from the application context with the search placeholder, then reused
    // for every row.
    this.imageLoader = new ImageLoaderReloaded(this.activity.getApplicationContext(), R.drawable.placeholder_search);
  }

  /**
   * Returning false tells the list not to assume every row is enabled, since getView enables or
   * disables rows one by one.
   */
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
    CinemaMovieViewHolder holder;
    if (convertView == null)
    {
      view = inflater.inflate(R.layout.listitem_movie_cinema, null);
      holder = new CinemaMovieViewHolder();
      holder.text = ((TextView)view.findViewById(R.id.cinema_region_title));
      holder.times = ((TextView)view.findViewById(R.id.cinema_times));
      holder.image = ((ImageView)view.findViewById(R.id.cinema_poster));
      holder.cinema_new_movie_sign = ((ImageView)view.findViewById(R.id.cinema_new_movie_sign));
      holder.list_arrow = ((ImageView)view.findViewById(R.id.list_arrow));
      view.setTag(holder);
    }
    else
    {
      view = convertView;
      holder = (CinemaMovieViewHolder)view.getTag();
    }
    holder.text.setText(this.data[position].region_title);
    holder.times.setText(this.data[position].times);
    // Tagging the poster view with its URL on every bind keeps the tag in step with the movie the
    // recycled row now shows.
    holder.image.setTag(this.data[position].poster);
    // Both branches are needed because a recycled row may still show the sign from an earlier
    // movie.
    if (this.data[position].isnew)
      holder.cinema_new_movie_sign.setVisibility(View.VISIBLE);
    else
      holder.cinema_new_movie_sign.setVisibility(View.GONE);
    holder.id_movie = this.data[position].id_previewnetwork;
    // The theme index picks one entry of the color string array, and Color.parseColor turns it
    // into the arrow tint; an index past the array end throws.
    String color = this.activity.getResources().getStringArray(R.array.theme_icon_colors)[Instance.getInstance().getThemeIndex()];
    holder.list_arrow.getDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
    this.imageLoader.DisplayImage(this.data[position].poster, this.activity, holder.image, 1);
    // Set on every bind, because a recycled row may have been disabled for another movie.
    view.setEnabled(this.data[position].is_enabled);
    return view;
  }

  public static class CinemaMovieViewHolder
  {
    public ImageView cinema_new_movie_sign;
    public int id_movie;
    public ImageView image;
    public ImageView list_arrow;
    public TextView text;
    public TextView times;

    public CinemaMovieViewHolder()
    {
    }
  }
}
