/*
 * Tests that UrlImageView downloads and shows the image at its URL, whether the URL comes from an
 * XML attribute at construction or from setUrl. LocalServer serves single-colour PNGs, and
 * shownColor waits for a bitmap and reads one pixel.
 */
package com.elnerel.android.reusable.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.elnerel.android.reusable.web.LocalServer;
import com.sydelia.android.reusable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UrlImageViewTest {

	public static int shownColor(UrlImageView view) throws InterruptedException {
		// Polls for up to about 5 seconds until a BitmapDrawable with a bitmap is set; the image
		// is one colour, so pixel 0,0 gives its colour.
		LocalServer.waitFor(() -> view.getDrawable() != null && ((BitmapDrawable) view.getDrawable()).getBitmap() != null);
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void showsTheImageAtItsUrlFromCodeAndFromXml() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocalServer server = new LocalServer();
		String red = server.serve("/red.png", LocalServer.png(Color.RED));
		String green = server.serve("/green.png", LocalServer.png(Color.GREEN));

		UrlImageView inflated = new UrlImageView(app,
				Robolectric.buildAttributeSet().addAttribute(R.attr.url, green).build());
		assertEquals(green, inflated.getUrl());
		assertEquals(Color.GREEN, shownColor(inflated));

		inflated.setUrl(red);
		assertEquals(Color.RED, shownColor(inflated));
		server.stop();
	}
}
