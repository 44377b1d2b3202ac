/*
 * Receives download progress broadcasts and mirrors them into the controller's trailer list. Each
 * broadcast carries a clip id and a percentage. Progress bars tagged with that id are set to the
 * percentage, and a value above 100 makes the controller reload the whole list instead.
 */
package tv.daldatro.mobile.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

class DownloadProgressReceiver extends BroadcastReceiver {
	
	final  VideoPlayerController controller;
	
	DownloadProgressReceiver(VideoPlayerController controller){
		super();
		this.controller=controller;
	}
	
   @Override
   public void onReceive(Context context, Intent intent) {
       // A null extras bundle or a child that is not a ProgressBar throws, and the exception is
       // only printed.
       try {
           Bundle extras = intent.getExtras();
           int clip_id=0;
           int progress=0;
           // Missing keys read as 0, so a broadcast without a clip id only touches bars tagged
           // with 0.
           clip_id   = extras.getInt("clip_id",0);
           progress  = extras.getInt("progress",0);
           // Values 0 to 100 are progress; anything above 100 means the download finished, so the
           // list is rebuilt instead.
           if(progress<101){
        	   
        	   // Updates every row whose view carries this clip id as its tag; rows without that
        	   // tag are skipped.
        	   for(int i=0;i<controller.ll_movie_trailers_content.getChildCount();i++){
        		   // findViewWithTag compares tags with equals, so the bar's tag must be an
        		   // Integer of the same value; a String tag "12" would not match clip 12.
        		   ProgressBar pb=(ProgressBar) controller.ll_movie_trailers_content.getChildAt(i).findViewWithTag(clip_id);
        		   if(pb!=null){   
		               pb.setIndeterminate(false);
		               pb.setProgress(progress);
        		   }
        	   }
        	   
           }
           else{
              	// Example: progress 101 sets no bar and rebuilds the list from the current
              	// downloads.
              	controller.load_trailers();
           }
       } catch(Exception e) {
           e.printStackTrace();
       }

   }

};
