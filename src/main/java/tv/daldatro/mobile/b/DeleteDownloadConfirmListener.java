/*
 * Handles the confirm button of a delete-download dialog by removing one clip's download for the
 * controller's movie, then reloading the trailer list.
 */
package tv.daldatro.mobile.b;

import android.content.DialogInterface;

class DeleteDownloadConfirmListener implements DialogInterface.OnClickListener {
	
	private final int id_clip;
	final DeleteDownloadClickListener parent;
	
	DeleteDownloadConfirmListener(DeleteDownloadClickListener parent, int id_clip){
		this.parent=parent;
		this.id_clip=id_clip;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
    	Instance i = Instance.getInstance();
    	// The movie id is read from the controller at click time; the clip id was fixed when the
    	// listener was built.
    	i.removeDownload(this.parent.controller.id_movie, this.id_clip);
    	// Reloads only after the removal call has returned.
    	this.parent.controller.load_trailers();
    }

};
