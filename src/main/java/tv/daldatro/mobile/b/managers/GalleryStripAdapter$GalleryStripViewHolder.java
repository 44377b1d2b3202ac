package tv.daldatro.mobile.b.managers;

import android.widget.ImageView;

/**
 * Caches the single thumbnail view of a strip item.
 */
public class GalleryStripAdapter$GalleryStripViewHolder
{
	public ImageView image;

	public GalleryStripAdapter$GalleryStripViewHolder()
	{
	}
}
