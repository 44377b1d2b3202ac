package tv.daldatro.mobile.b.managers;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder for list row views. id_movie keeps the bound movie's id next to them.
 */
public class MovieListAdapter$ViewHolder {
    public TextView cast;
    public CheckBox fav;
    public TextView genres;
    public int id_movie;
    public ImageView image;
    public TextView movie_date_header;
    public ImageView new_movie_sign;
    public TextView premiere_date;
    public TextView text;
}
