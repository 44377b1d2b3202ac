/*
 * Click handler for one related movie row: it opens the Movie screen with that movie's id and
 * regional title as the extras "id" and "title".
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.view.View;

class RelatedMovieClickListener implements View.OnClickListener {
	
	private final int index;
	
	final  VideoPlayerController controller;
	
	
	RelatedMovieClickListener(VideoPlayerController controller, int index){
		this.controller=controller;
		this.index=index;
	}
	
	@Override
    public void onClick(View v) {
		// The index must fall within the related movies array at click time, or this throws.
		Intent in = new Intent(controller.getApplicationContext(), Movie.class);
		// The controller's array is read at click time, not when the listener is made.
		in.putExtra("id", controller.related.movies[this.index].id_previewnetwork);
		in.putExtra("title", controller.related.movies[this.index].region_title);
		controller.startActivity(in);
    }
}
