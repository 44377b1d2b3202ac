/*
 * Fetches a movie's clips in the background, stores the result on the controller, then signals its
 * trailers_handler so the UI update runs on the main thread.
 */
package tv.daldatro.mobile.b;

import tv.daldatro.mobile.b.webservice.PlayerWebService;

class ClipListThread extends Thread {
	
	final  VideoPlayerController controller;
	
	ClipListThread(VideoPlayerController controller){
		super();
		this.controller=controller;
	}
	
	@Override
	public void run(){
		try{
			// Any exception leaves the clip list unchanged and sends no message, so the trailer
			// list is not refreshed.
			controller.clip_list_result=PlayerWebService.WS_get_movie_clips(controller.id_movie);
			controller.trailers_handler.sendEmptyMessage(0);
		}catch(Exception e){
			
		}
    }
}
