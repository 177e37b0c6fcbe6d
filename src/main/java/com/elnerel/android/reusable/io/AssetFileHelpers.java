package com.elnerel.android.reusable.io;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads images and audio from the app's assets folder.
 */
public class AssetFileHelpers {

	public static Drawable readDrawable(Context ctx, String name) throws IOException {
		InputStream in = ctx.getAssets().open(name);
		Drawable drawable = Drawable.createFromStream(in, name);
		in.close();
		return drawable;
	}

	/**
	 * Sets the asset as the player's data source and prepares it; the player's OnPreparedListener
	 * starts playback.
	 */
	public static void playAudioFromAssets(Context ctx, MediaPlayer player, String name) throws IOException {
		AssetFileDescriptor afd = ctx.getAssets().openFd(name);
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		player.prepareAsync();
	}
}
