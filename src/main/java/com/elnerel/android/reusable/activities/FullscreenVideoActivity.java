/*
 * Plays the video whose URI is in the "video" extra in a VideoView, with the ad view hidden unless
 * "showads" is true. The view's player reports back through onPrepared, which starts playback. It
 * also reports through onCompletion, which closes the activity if "finishOnMediaPlayed" was set.
 */
package com.elnerel.android.reusable.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.sydelia.android.reusable.R;
import com.google.ads.AdView;

public class FullscreenVideoActivity extends Activity implements OnCompletionListener, OnPreparedListener {
	VideoView video;
	boolean mFinishOnMediaPlayed;
	@Override
	public void onCreate(Bundle savedInstanceState) {	
    	super.onCreate(savedInstanceState);
   	
        Intent intent = getIntent();
    	String videoURL = intent.getStringExtra("video");
    	
    	mFinishOnMediaPlayed = intent.getBooleanExtra("finishOnMediaPlayed", false);
    	
    	setContentView(R.layout.proximity_video);
    	
		boolean showAds = intent.getBooleanExtra("showads", false);
		if (!showAds) {
			AdView ad = (AdView) findViewById(R.id.adview);
			if (ad != null) {
				ad.setVisibility(View.GONE);
			}
		}
    	
    	video = (VideoView) findViewById(R.id.videoView1);
    	
    	// The "video" extra is required here, because it is parsed without a null check.
    	video.setVideoURI(Uri.parse(videoURL));
        video.setOnCompletionListener(this);
        video.setOnPreparedListener(this);
        video.requestFocus();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mFinishOnMediaPlayed) {
			finish();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts only after the VideoView reports that the media is prepared, which gives
		// autoplay without a separate call after setVideoURI.
		mp.start();
	}
}
