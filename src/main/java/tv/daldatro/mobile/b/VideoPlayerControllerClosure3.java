package tv.daldatro.mobile.b;

class VideoPlayerControllerClosure3 implements Runnable {
	
	final  VideoPlayerController controller;
	
	VideoPlayerControllerClosure3(VideoPlayerController controller){
		this.controller=controller;
	}
	
    @Override
    public void run() {
         // Posted with a delay so the full screen button hides again after being shown.
         controller.hideFullScreenButton();
    }
};
