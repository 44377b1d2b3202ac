/*
 * Builds the Cast configuration that the Cast framework reads at startup. It sets a media
 * notification with three actions, a media-options block naming the expanded controller screen and
 * an image picker, and the receiver application id. The media options are built first and nested
 * into CastOptions. No additional session providers are supplied.
 */
package tv.daldatro.mobile.b.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    /**
     * Receiver application id passed to CastOptions.Builder, naming the receiver app that the
     * sender launches on a Cast device.
     */
    private static final String GOOGLE_CAST_RECEIVER_APPLICATION_ID = "YOUR_CAST_RECEIVER_APP_ID";

    @Override
    public CastOptions getCastOptions(Context context) {
        // The int array indexes into the action list, so the compact notification shows entries 1
        // and 2 (toggle playback and stop casting). Skip next appears only in the expanded
        // notification.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(Arrays.asList(MediaIntentReceiver.ACTION_SKIP_NEXT, MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING), new int[] {1, 2})
                .setTargetActivityClassName(ExpandedControllerActivity.class.getName())
                .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(new ImagePicker())
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        return new CastOptions.Builder()
                .setReceiverApplicationId(GOOGLE_CAST_RECEIVER_APPLICATION_ID)
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
