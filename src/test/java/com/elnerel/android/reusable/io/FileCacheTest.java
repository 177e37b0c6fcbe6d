/*
 * Checks that a string and a bitmap written under URL-like keys come back through the typed
 * readers and through readFile with a class. An unknown key gives null, and so does a class
 * readFile does not handle. NATIVE graphics mode keeps the bitmap's pixels, so the colour can be
 * compared.
 */
package com.elnerel.android.reusable.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileCacheTest {

	@Test
	public void stringsAndBitmapsAreReadBackByKey() {
		FileCache cache = new FileCache(RuntimeEnvironment.getApplication());
		cache.writeFile("http://example/a", "parked at the corner");
		Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		cache.writeFile("http://example/b", bitmap);

		assertEquals("parked at the corner", cache.readFileString("http://example/a"));
		assertEquals("parked at the corner", cache.readFile("http://example/a", String.class));
		Bitmap back = (Bitmap) cache.readFile("http://example/b", Bitmap.class);
		// The pixel at (2, 1) is the bottom-right corner of the 3 × 2 bitmap, so its size and
		// contents both survived the round trip.
		assertEquals(3, back.getWidth());
		assertEquals(Color.BLUE, back.getPixel(2, 1));

		assertNull(cache.readFileString("http://example/unknown"));
		assertNull(cache.readFileBitmap("http://example/unknown"));
		// The key exists, but Integer is not a handled type, so the result is still null.
		assertNull(cache.readFile("http://example/a", Integer.class));
	}
}
