/*
 * Runnable that only calls the controller's hideFullScreenButton, so it can be posted with a delay
 * to a handler or a view.
 */
package tv.daldatro.mobile.b;

class HideFullScreenButtonTask implements Runnable {
	
	final  VideoPlayerController controller;
	
	HideFullScreenButtonTask(VideoPlayerController controller){
		this.controller=controller;
	}
	
    @Override
    public void run() {
         // Posted with a delay so the full screen button hides again after being shown.
         controller.hideFullScreenButton();
    }
};
