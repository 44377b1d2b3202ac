/*
 * Builds a VideoAdView around a film path; it asks the server for a pre-roll and a post-roll in
 * XML form and plays the pre-roll through VideoAdPlayerView before the film. The first test fires
 * the video view's prepared and error listeners by hand and follows the VAST tracking hits. The
 * others run VASTXMLParser and VASTPlaylistCreator on inline XML.
 */
package com.alviro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.xmlpull.v1.XmlPullParserException;

public class VideoAdTest extends AdServerTest {

    @Test
    public void preRollPlaysBeforeTheVideoAndIsTracked() throws Exception {
        VideoAdView videoAdView = new VideoAdView(activity, "video-site", "file:///sdcard/film.mp4");
        activity.setContentView(videoAdView);
        // Ready once both requests have been posted and neither is running; one of them asks for
        // "video_post_roll".
        await(() -> server.posts.size() == 2 && !videoAdView.preRollAdRequest.isRunning() && !videoAdView.postRollAdRequest.isRunning());
        assertEquals("xml", server.posts.get(0).get("format"));
        assertTrue(server.posts.stream().anyMatch(form -> "video_post_roll".equals(form.get("banner_type"))));

        // the pre-roll's mp4 plays first; there is no post-roll (204)
        VideoAdPlayerView player = videoAdView.videoAdPlayerView;
        VideoPlayerPlaylistItem preRoll = player.playlistCurrentItem;
        assertEquals(server.url() + "files/ad.mp4", preRoll.getVideoPath());
        // The skip offset is in milliseconds, so 5000 is five seconds into the ad.
        assertEquals(5000, preRoll.getSkipOffset());
        assertEquals(server.url() + "click/video", preRoll.getClickUrl());
        ShadowVideoView video = shadowOf((VideoView) player.videoPlayerView.getChildAt(0));
        assertEquals(preRoll.getVideoPath(), video.getVideoPath());

        MediaPlayer mediaPlayer = new MediaPlayer();
        // EMULATE makes calls in a wrong player state behave as on a device instead of being
        // ignored.
        shadowOf(mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Preparing the player counts as the ad starting, so impression and start are tracked.
        video.getOnPreparedListener().onPrepared(mediaPlayer);
        awaitHit("/vast/impression");
        awaitHit("/vast/start");

        // a failing ad reports its VAST error code, then the film plays
        video.getOnErrorListener().onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_IO, 0);
        // MEDIA_ERROR_IO is reported as VAST code 401, and playback falls through to the film.
        awaitHit("/vast/error?code=401");
        assertEquals("file:///sdcard/film.mp4", video.getVideoPath());
        // muting while the film loads leaves the ad's released player alone
        mediaPlayer.release();
        player.videoPlayerView.setVolume(0, 0);
    }

    static VASTPlaylistCreator.Result playlistOf(String xml) throws Exception {
        return VASTPlaylistCreator.createPlaylistItem(VASTXMLParser.createVastFromXml(xml));
    }

    @Test
    public void vastWithoutPlayableAdGivesItsErrorCode() throws Exception {
        // A VAST with only an error address gives no item and UNDEFINED_ERROR; the [ERRORCODE]
        // macro is left unfilled and only percent-encoded.
        VASTPlaylistCreator.Result noAd = playlistOf("<VAST version=\"3.0\"><Error>http://a/e?c=[ERRORCODE]</Error></VAST>");
        assertNull(noAd.playlistItem);
        assertEquals(VASTErrorCodes.UNDEFINED_ERROR, noAd.errorCode);
        assertEquals("http://a/e?c=%5BERRORCODE%5D", noAd.errorUrl);

        // A wrapper's media files are not played, so the result has no item and
        // CANNOT_FIND_SUPPORTED_MEDIA_FILE_ERROR.
        VASTPlaylistCreator.Result wrapper = playlistOf("<VAST version=\"2.0\"><Error>http://a/e</Error><Ad><Wrapper><Creatives><Creative><Linear><MediaFiles>"
                + "<MediaFile type=\"video/mp4\">http://a/v.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></Wrapper></Ad></VAST>");
        assertNull(wrapper.playlistItem);
        assertEquals(VASTErrorCodes.CANNOT_FIND_SUPPORTED_MEDIA_FILE_ERROR, wrapper.errorCode);

        // A percentage skip offset is taken of the duration: 25% of 20 s is 5000 ms; a 3gpp file
        // is accepted.
        VASTPlaylistCreator.Result percent = playlistOf("<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear skipoffset=\"25%\">"
                + "<Duration>00:00:20.000</Duration><MediaFiles><MediaFile type=\"video/3gpp\">http://a/v.3gp</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        assertEquals(5000, percent.playlistItem.getSkipOffset());
    }

    @Test(expected = XmlPullParserException.class)
    public void vastWithBadTimeIsRejected() throws Exception {
        // An unreadable skipoffset makes the parser throw XmlPullParserException rather than skip
        // the ad.
        VASTXMLParser.createVastFromXml("<VAST><Ad><InLine><Creatives><Creative><Linear skipoffset=\"soon\"/></Creative></Creatives></InLine></Ad></VAST>");
    }
}
