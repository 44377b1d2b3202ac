/*
 * Loads images into ImageViews through Picasso, using stub_id as both the placeholder and the
 * error drawable. Each display method follows the same branches. With a non-empty URL it loads
 * that URL. With a null or empty URL it loads the stub drawable itself when stub_id is non-zero,
 * and otherwise leaves the view untouched. The methods differ in whether they crop, fit or resize
 * the image and whether they report to a Picasso Callback. The constructor picks a cache directory
 * that is used only by clearOldCache.
 */
package tv.daldatro.mobile.b.managers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.managerservices.ImageDensityManager;

public class ImageLoaderReloaded {
    private File cacheDir;
    /**
     * A stub_id of 0 means there is no fallback: URL loads get no placeholder or error image, and
     * missing URLs load nothing.
     */
    final int stub_id;
    private Animation animation=null;    
            
    public ImageLoaderReloaded(Context context, int defaultstub_id){
        //Find the dir to save cached images
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDir=new File(Environment.getExternalStorageDirectory(),"Daldatro");
        else
            cacheDir=context.getCacheDir();
        // The directory is created if absent; the mkdirs result is not checked.
        if(!cacheDir.exists())
            cacheDir.mkdirs();
        stub_id=defaultstub_id;
    }
    
    public void setAnimation(Animation an){
    	this.animation=an;
    }
    
   
    
    public void DisplayImage(String url, Activity activity, ImageView imageView, int offset) {
        if (url!= null && !url.isEmpty()){
        	if (stub_id !=0){
        		Instance.getInstance().getPicasso(activity);
	   		    Picasso
	   		    .with(activity)
			    .load(url)
			    .placeholder(stub_id)
			    .error(stub_id)
			    .into(imageView);
        	}	
		 		else{
        			Instance.getInstance().getPicasso(activity);
	   		    Picasso
	   		    .with(activity)
			    .load(url)
			    .into(imageView);
		 		}
	    }else{
	    	// With no URL, the stub drawable itself is loaded, so the view still shows the
	    	// fallback.
	    	if(stub_id!=0){
        		Instance.getInstance().getPicasso(activity);
   		    Picasso
   		    .with(activity)
		    .load(stub_id)
		    .placeholder(stub_id)
		    .error(stub_id)
		    .into(imageView);
        	}

	    }
    }
    @TargetApi(8)
    public void DisplayImage(String url, Activity activity, ImageView imageView, int offset, Callback callback) {
        if (url!= null && !url.isEmpty()){
        	if (stub_id !=0){
        		Instance.getInstance().getPicasso(activity);
		 		 Picasso
	   		    .with(activity)
			    .load(url)
			    .placeholder(stub_id)
			    .error(stub_id)
			    .into(imageView, callback);
        	}	
		 		else{
		 			Instance.getInstance().getPicasso(activity);
			 		   Picasso
			   		    .with(activity)
					    .load(url)
					    .into(imageView, callback);
		 		}
	    }else{
	    	if(stub_id!=0){
        		Instance.getInstance().getPicasso(activity);
   		    Picasso
   		    .with(activity)
		    .load(stub_id)
		    .placeholder(stub_id)
		    .error(stub_id)
		    .into(imageView, callback);
        	}

	    }
    }
    @TargetApi(8)
    public void DisplayImageCropped(String url, Activity activity, ImageView imageView, Callback callback) {
        if (url!= null && !url.isEmpty()){
        	if (stub_id !=0){
        		Instance.getInstance().getPicasso(activity);
	   		    Picasso
	   		    .with(activity)
			    .load(url)
			    .centerCrop()
			    .placeholder(stub_id)
			    .error(stub_id)
			    .into(imageView, callback);
        	}	
		 		else{
		 			Instance.getInstance().getPicasso(activity);
		 			Picasso
			   		    .with(activity)
					    .load(url)
					    .into(imageView, callback);
		 		}
	    }else{
	    	if(stub_id!=0){
        		Instance.getInstance().getPicasso(activity);
   		    Picasso
   		    .with(activity)
		    .load(stub_id)
		    .centerCrop()
		    .placeholder(stub_id)
		    .error(stub_id)
		    .into(imageView, callback);
        	}
	    }
    }
    @TargetApi(8)
    public void DisplayImageFitted(String url, Activity activity, ImageView imageView, Callback callback) {
        if (url!= null && !url.isEmpty()){
        	if (stub_id !=0){
        		Instance.getInstance().getPicasso(activity);
	   		    Picasso
	   		    .with(activity)
			    .load(url)
			    .fit()
			    .centerCrop()
			    .placeholder(stub_id)
			    .error(stub_id)
			    .into(imageView, callback);
        	}	
		 		else{
		 			Instance.getInstance().getPicasso(activity);
		 			Picasso
			   		    .with(activity)
					    .load(url)
					    .fit()
					    .centerCrop()
					    .into(imageView, callback);
		 		}
	    }else{
	    	if(stub_id!=0){
        		Instance.getInstance().getPicasso(activity);
   		    Picasso
   		    .with(activity)
		    .load(stub_id)
		    .fit()
		    .centerCrop()
		    .placeholder(stub_id)
		    .error(stub_id)
		    .into(imageView, callback);
        	}
	    }
    }
    
 
    
    /**
     * The profile's dimensions are treated as dp and converted to pixels with the app's display
     * density. For example, 100x150 at density 2.0 resizes to 200x300. onlyScaleDown leaves images
     * that are already smaller at their own size.
     */
    public void DisplayImage(String url, Activity activity, ImageView imageView, int offset, ImageDensityManager.ImagesSizeProfile profile) {
    	float density = Instance.getInstance().getResources().getDisplayMetrics().density;
        if (url!= null && !url.isEmpty()){
        	if (stub_id !=0){
        		Instance.getInstance().getPicasso(activity);
	   		    Picasso
	   		    .with(activity)
			    .load(url)
			    .resize(
			    		Math.round(profile.getWidth()*density), 
			    		Math.round(profile.getHeight()*density)
			    		)
			    .onlyScaleDown()
			    .placeholder(stub_id)
			    .error(stub_id)
			    .into(imageView);
        	}	
		 		else{
		 			Instance.getInstance().getPicasso(activity);
		 			Picasso
			   		    .with(activity)
					    .load(url)
					    .resize(
					    		Math.round(profile.getWidth()*density), 
					    		Math.round(profile.getHeight()*density)
					    		)
					    .onlyScaleDown()
					    .into(imageView);
		 		}
	    }else{
	    	// The stub fallback ignores the profile and loads the drawable at its own size.
	    	if(stub_id!=0){
        		Instance.getInstance().getPicasso(activity);
   		    Picasso
   		    .with(activity)
		    .load(stub_id)
		    .placeholder(stub_id)
		    .error(stub_id)
		    .into(imageView);
        	}

	    }
    }

	/**
	 * Age is counted in whole days through integer division, so a file must be at least 10 full
	 * days old to be deleted. For example, 9.9 days counts as 9 and the file is kept. Any
	 * exception, including a null listing, ends the scan silently.
	 */
	public void clearOldCache() {
        //deletes cached files older than 9 days in a background thread
		new Thread() {
			public void run() {
				try {
					for (File f : cacheDir.listFiles()) {
						// Only plain files directly in the directory are considered;
						// subdirectories are skipped.
						if (f.isFile()) {
							if ((int) ((new Date().getTime() - f.lastModified()) / DateUtils.DAY_IN_MILLIS) > 9) {						
								f.delete();
							}
						}
					}
				} catch (Exception ex) {

				}
			}
		}.start();
	}


    

     
}
