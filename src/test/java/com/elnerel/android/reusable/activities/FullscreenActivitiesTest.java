/*
 * Tests FullscreenAudioImageActivity and FullscreenVideoActivity with Robolectric's media shadows.
 * playThrough opens the audio-and-image screen and checks the ad view's visibility and the colour
 * the image shows. It then plays to the end and reports whether the screen closed. Image and audio
 * come either from asset names or from URLs served by LocalServer. The screen closes only when
 * "finishOnMediaPlayed" is set. The video test calls the VideoView's prepared and completion
 * listeners itself with a prepared player.
 */
package com.elnerel.android.reusable.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.elnerel.android.reusable.web.LocalServer;
import com.elnerel.android.reusable.widget.UrlImageView;
import com.elnerel.android.reusable.widget.UrlImageViewTest;
import com.sydelia.android.reusable.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullscreenActivitiesTest {
	Application app = RuntimeEnvironment.getApplication();

	/** The device's media framework: every source plays for half a second. */
	@Before
	public void mediaLastsHalfASecond() {
		// MediaInfo(500, 0) gives every source a 500 ms duration and no preparation delay, so
		// advancing 600 ms plays any source to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Opens the screen, checks its ad and image, plays the audio through: did the screen close? */
	static boolean playThrough(Intent intent, int adVisibility, int imageColor) throws Exception {
		FullscreenAudioImageActivity activity = Robolectric.buildActivity(FullscreenAudioImageActivity.class, intent).setup().get();
		assertEquals(adVisibility, activity.findViewById(R.id.adview).getVisibility());
		assertEquals(imageColor, UrlImageViewTest.shownColor((UrlImageView) activity.findViewById(R.id.imageView1)));
		// The first idle lets the asynchronous prepare finish, and the prepared callback then
		// starts playback.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.mPlayer.isPlaying());
		// 600 ms is more than the 500 ms duration, so the completion callback runs inside this
		// idle.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		return activity.isFinishing();
	}

	@Test
	public void imageAndAudioFromAssetsPlayAndCloseTheScreenWhenDone() throws Exception {
		Intent intent = new Intent(app, FullscreenAudioImageActivity.class).putExtra("image", "photo.png")
				.putExtra("audio", "sound.wav").putExtra("finishOnMediaPlayed", true);
		// Without "showads" the ad view is GONE, and "finishOnMediaPlayed" closes the screen when
		// the audio ends; the test asset image is expected to show red.
		assertTrue(playThrough(intent, View.GONE, Color.RED));
	}

	@Test
	public void imageAndAudioFromUrlsWithAds() throws Exception {
		LocalServer server = new LocalServer();
		Intent intent = new Intent(app, FullscreenAudioImageActivity.class).putExtra("showads", true)
				.putExtra("image", server.serve("/photo.png", LocalServer.png(Color.GREEN)))
				.putExtra("audio", server.serve("/sound.wav", new byte[] { 1, 2 }));
		// With "showads" the ad is VISIBLE, and with no "finishOnMediaPlayed" the screen stays
		// open after playback.
		assertFalse(playThrough(intent, View.VISIBLE, Color.GREEN));
		server.stop();
	}

	@Test
	public void videoPlaysOncePreparedAndClosesTheScreenWhenDone() throws Exception {
		String uri = "file://" + app.getFilesDir() + "/clip.mp4";
		Intent intent = new Intent(app, FullscreenVideoActivity.class).putExtra("video", uri)
				.putExtra("finishOnMediaPlayed", true);
		FullscreenVideoActivity activity = Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup().get();
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView1));
		assertEquals(uri, video.getVideoURIString());
		// ShadowVideoView does not play anything, so a player prepared through the provider above
		// is handed to the view's listeners directly.
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(app, Uri.parse(uri));
		player.prepare();
		video.getOnPreparedListener().onPrepared(player);
		// The activity's prepared listener starts the player it is given.
		assertTrue(player.isPlaying());
		assertFalse(activity.isFinishing());
		// Completion closes the screen because "finishOnMediaPlayed" was set.
		video.getOnCompletionListener().onCompletion(player);
		assertTrue(activity.isFinishing());
	}
}
