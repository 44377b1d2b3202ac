/*
 * Click handler for removing a downloaded clip: it builds a confirmation dialog whose positive
 * button goes to the confirm listener with the clip id and whose negative button goes to the
 * cancel listener with the dialog.
 */
package tv.daldatro.mobile.b;

import android.app.AlertDialog;
import android.view.View;

class RemoveDownloadClickListener implements View.OnClickListener {
	
	private final int id_clip;
	final  VideoPlayerController controller;
	
	
	RemoveDownloadClickListener(VideoPlayerController controller,int id_clip){
		this.controller=controller;
		this.id_clip=id_clip;
	}
	
	
	/**
	 * Same confirmation flow as the other delete dialog, wired to its own pair of listeners.
	 */
	@Override
    public void onClick(View v){
    	AlertDialog.Builder builder =new AlertDialog.Builder(controller);
       
       builder.setTitle(R.string.mnuDownload);
       builder.setMessage(R.string.downloadRequestDelete);
       
       // The dialog is created before its buttons are set so the cancel listener can be handed the
       // dialog itself.
       AlertDialog ad=builder.create();
      
   	   String str_positive     =controller.getResources().getString(R.string.settingPositive);
   	   String str_negative     =controller.getResources().getString(R.string.settingNegative);
   	   
   	   ad.setButton(AlertDialog.BUTTON_POSITIVE, str_positive, new RemoveDownloadConfirmListener(this,this.id_clip));
   	   ad.setButton(AlertDialog.BUTTON_NEGATIVE, str_negative, new RemoveDownloadCancelListener(this,ad));
   	   ad.show();
        
    }

};
