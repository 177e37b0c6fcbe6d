/*
 * Tests WebRequest against LocalServer on the loopback address: downloads as string, parsed JSON,
 * bitmap and file, caching, failures and semaphore release. Each test resets the WebRequest
 * singleton and starts a new server on a free port. Listener results are appended to results, and
 * next pumps the main looper until the count-th result arrives.
 */
package com.elnerel.android.reusable.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebRequestTest {
	LocalServer server;
	WebRequest web;
	List<Object> results = new ArrayList<Object>();
	WebRequest.WebRequestListener listener = new WebRequest.WebRequestListener() {
		public void onWebRequestDone(Object result) {
			results.add(result);
		}
	};

	@Before
	public void start() throws Exception {
		// The static mInstance is cleared by reflection so that getInstance builds a new
		// WebRequest for this test's application rather than reusing an earlier test's.
		Field instance = WebRequest.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		web = WebRequest.getInstance(RuntimeEnvironment.getApplication());
		server = new LocalServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Waits up to about 5 seconds (500 sleeps of 10 ms), then returns the count-th result; count
	 * is 1-based, and if the result never came, get throws.
	 */
	Object next(int count) throws InterruptedException {
		LocalServer.waitFor(() -> results.size() >= count);
		return results.get(count - 1);
	}

	@Test
	public void handsOnStringObjectBitmapAndFile() throws Exception {
		String text = server.serve("/text", "parked".getBytes());
		String json = server.serve("/json", "{\"lat\":51.5,\"covered\":true}".getBytes());
		String image = server.serve("/image", LocalServer.png(Color.RED));
		web.getURLAsString(text, listener, false);
		assertEquals("parked", next(1));
		web.getURLAsJSON(json, listener, false, JSONParserTest.Spot.class);
		assertEquals(51.5, ((JSONParserTest.Spot) next(2)).lat, 0);
		web.getURLAsBitmap(image, listener, false);
		// The served PNG is a solid red 4 x 4 image, so any pixel inside it must be red.
		assertEquals(Color.RED, ((Bitmap) next(3)).getPixel(1, 1));

		final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download.txt");
		final List<String> seen = new ArrayList<String>();
		// The listener reads the file when it is called, so "[parked]" shows the download was
		// fully written before the callback.
		web.getURLAsFile(text, result -> seen.add(readOrNull(file)), null, file.getPath());
		LocalServer.waitFor(() -> !seen.isEmpty());
		assertEquals("[parked]", seen.toString());
	}

	/**
	 * Returns the file's text, or null on any failure such as a missing file.
	 */
	static String readOrNull(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()));
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void cachedAnswersOutliveTheServerAndErrorsGiveNull() throws Exception {
		String text = server.serve("/cached", "from the server".getBytes());
		web.getURLAsString(text, listener, true);
		assertEquals("from the server", next(1));
		server.stop();
		web.getURLAsString(text, listener, true);
		assertEquals("from the server", next(2));
		// Passing false skips the cache; the stopped server cannot answer, so the listener gets
		// null.
		web.getURLAsString(text, listener, false);
		assertNull(next(3));

		server = new LocalServer();
		// Serving /other only gives the new port; /missing has no context there, so the server
		// answers 404 and the result is null.
		web.getURLAsString(server.serve("/other", new byte[0]).replace("/other", "/missing"), listener, false);
		assertNull(next(4));
	}

	@Test
	public void aFailedRequestIsNotCached() throws Exception {
		String url = server.serve("/other", new byte[0]).replace("/other", "/spot");
		web.getURLAsJSON(url, listener, true, JSONParserTest.Spot.class);
		// The 404 answer gives null and is not cached: once /spot is served, the same cached
		// request reaches the server and parses.
		assertNull(next(1));
		server.serve("/spot", "{\"lat\":51.5,\"covered\":false}".getBytes());
		web.getURLAsJSON(url, listener, true, JSONParserTest.Spot.class);
		assertEquals(51.5, ((JSONParserTest.Spot) next(2)).lat, 0);
	}

	@Test
	public void semaphoreIsReleasedAfterTheListener() throws Exception {
		String text = server.serve("/text", "parked".getBytes());
		final Semaphore done = new Semaphore(1);
		final List<Integer> permitsSeen = new ArrayList<Integer>();
		web.getURLAsString(text, result -> permitsSeen.add(done.availablePermits()), false, done);
		// The single permit is already taken when getURLAsString returns.
		assertEquals(0, done.availablePermits());
		LocalServer.waitFor(() -> done.availablePermits() == 1);
		// The listener saw 0 permits, so the semaphore is released only after the listener has
		// run.
		assertEquals("[0]", permitsSeen.toString());
		assertEquals(1, done.availablePermits());
	}
}
