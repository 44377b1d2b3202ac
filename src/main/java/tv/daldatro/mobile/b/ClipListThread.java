package tv.daldatro.mobile.b;

import tv.daldatro.mobile.b.webservice.a;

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
			controller.clip_list_result=a.c(controller.id_movie);
			controller.trailers_handler.sendEmptyMessage(0);
		}catch(Exception e){
			
		}
    }
}
