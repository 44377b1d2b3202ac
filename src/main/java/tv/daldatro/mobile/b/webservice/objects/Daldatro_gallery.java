/*
 * Gallery response holding an image array and two Boolean flags.
 */
package tv.daldatro.mobile.b.webservice.objects;

public class Daldatro_gallery {
	public Boolean authorized;
	public Boolean hasImages;
	public Daldatro_image[] images;
	
	public String[] getThumbs() {
		// A null hasImages throws on unboxing; false returns null, not an empty array.
		if (hasImages) {
			String[] thumbs = new String[images.length];
			for (int a=0; a<images.length; a++) {
				thumbs[a] =images[a].thumb;
			}
			return thumbs;
		}
		return null;
	}
}
