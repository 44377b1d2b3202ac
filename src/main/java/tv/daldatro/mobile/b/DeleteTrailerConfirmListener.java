/*
 * Confirm button of the trailer deletion dialog. It removes the clip's download entry under the
 * controller's current movie, then has the controller rebuild its trailer rows.
 */
package tv.daldatro.mobile.b;

import android.content.DialogInterface;

class DeleteTrailerConfirmListener implements DialogInterface.OnClickListener {
	
	/**
	 * Clip id fixed at construction and matched against id_clip of the stored trailers under
	 * controller.id_movie.
	 */
	private final int id_clip;
	
	final  VideoPlayerController controller;
	
	DeleteTrailerConfirmListener(VideoPlayerController controller, int id_clip){
		this.controller=controller;
		this.id_clip=id_clip;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
    	Instance i = Instance.getInstance();
    	// Unlike the download dialogs, this also deletes the stored file, then refreshes the list.
    	i.removeDownloadAndFile(controller.id_movie,this.id_clip);
    	// Reloaded only after the removal, so the rebuilt rows no longer show the deleted clip.
    	controller.load_trailers();
    }

};
