package tv.daldatro.mobile.b.managers;

import android.widget.ImageView;

/**
 * Holds a grid cell's image and the position it was last bound to.
 */
public class GalleryGridAdapter$GalleryThumbViewHolder
{
	public ImageView image;
	public int pos;

	public GalleryGridAdapter$GalleryThumbViewHolder()
	{
	}
}
