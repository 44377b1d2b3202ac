/*
 * Background fetch of the movies related to the controller's id_movie; it stores the reply on the
 * controller and then signals related_handler, so the list is drawn on that handler's thread.
 */
package tv.daldatro.mobile.b;

import tv.daldatro.mobile.b.webservice.PlayerWebService;

class RelatedMoviesThread extends Thread {
	
	final  VideoPlayerController controller;
	
	RelatedMoviesThread(VideoPlayerController controller){
		super();
		this.controller=controller;
	}
	
	@Override
	public void run(){
		try{
			// On failure the related list keeps its old value and the handler is never notified.
			controller.related=PlayerWebService.WS_get_related_movies(controller.id_movie);
			controller.related_handler.sendEmptyMessage(0);
		}catch(Exception e){
			
		}
	}
}
