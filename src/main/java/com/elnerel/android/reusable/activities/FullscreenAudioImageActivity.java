/*
 * Shows an image and plays an audio clip named in the intent extras. Each one is either an http or
 * https URL or an asset path. onCreate loads the layout and hides the ad view unless "showads" is
 * true. It then sets the image and starts the audio: URL audio is prepared asynchronously and
 * started in onPrepared. onStop stops and releases the player, and onCompletion closes the
 * activity when "finishOnMediaPlayed" was set.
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

import com.sydelia.android.reusable.R;
import com.elnerel.android.reusable.io.AssetFileHelpers;
import com.elnerel.android.reusable.widget.UrlImageView;
import com.google.ads.AdView;

public class FullscreenAudioImageActivity extends Activity implements OnCompletionListener, OnPreparedListener {
	/**
	 * Stays null when there is no "audio" extra, and is set back to null once onStop releases it.
	 */
	MediaPlayer mPlayer;
	boolean mFinishOnMediaPlayed;
	@Override
	public void onCreate(Bundle savedInstanceState) {	
    	super.onCreate(savedInstanceState);
    	
        Intent intent = getIntent();
    	String audio = intent.getStringExtra("audio");
    	String image = intent.getStringExtra("image");
    	
    	mFinishOnMediaPlayed = intent.getBooleanExtra("finishOnMediaPlayed", false);
    	
    	setContentView(R.layout.proximity_image);
    	
		boolean showAds = intent.getBooleanExtra("showads", false);
		if (!showAds) {
			AdView ad = (AdView) findViewById(R.id.adview);
			if (ad != null) {
				ad.setVisibility(View.GONE);
			}
		}
		
    	UrlImageView imageView = (UrlImageView) findViewById(R.id.imageView1);
    	// Any exception while loading either the image or the audio ends the activity, so a
    	// half-loaded screen is never left showing.
    	try {
	    	if (image != null) {
	    		if (image.startsWith("http://") || image.startsWith("https://")) {
	    			imageView.setUrl(image);
	    		} else {
	    			imageView.setImageDrawable(AssetFileHelpers.readDrawable(this, image));
	    		}
	    	}
	    	
	    	if (audio != null) {
	    		mPlayer = new MediaPlayer();
	    		mPlayer.setOnCompletionListener(this);
	    		mPlayer.setOnPreparedListener(this);
	    		// Load audio file
	    		if (audio.startsWith("http://") || audio.startsWith("https://")) {
	    			mPlayer.setDataSource(this, Uri.parse(audio));
	    			// Playback starts in onPrepared
	    			mPlayer.prepareAsync();
	    		} else {
	    			// A value without a URL scheme is treated as an asset path and handed, with
	    			// this player and its listeners, to AssetFileHelpers.
	    			AssetFileHelpers.playAudioFromAssets(this, mPlayer, audio);
	    		}		
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Fail silently
    		finish();
    	}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			// Cleared so that a later onStop skips the player it has already released.
			mPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mFinishOnMediaPlayed) {
			finish();
		}	
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();		
	}
}
