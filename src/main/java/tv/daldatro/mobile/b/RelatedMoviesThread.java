package tv.daldatro.mobile.b;

import tv.daldatro.mobile.b.webservice.a;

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
			controller.related=a.a(controller.id_movie);
			controller.related_handler.sendEmptyMessage(0);
		}catch(Exception e){
			
		}
	}
}
