package com.elnerel.android.reusable.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.elnerel.android.reusable.io.FileCache;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Semaphore;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * To use the WebRequest, please implement the Listener Interface,
 * then use the getURL calls with your url, and the listener.
 * 
 * Your Listener will get notified at the right times.
 * 
 */
public class WebRequest {

	// We're a Singleton.
	private static WebRequest mInstance;

	// Handles Caching for us.
	FileCache cache;

	//
	// Interfaces
	//
	public interface WebRequestListener {

		/**
		 * Called from onPostExecute on the UI thread. resultObject is null when loading failed,
		 * because errors are only printed.
		 */
		public void onWebRequestDone(Object resultObject);

	}

	//
	// Constructor
	//

	// Constructor, private for Singleton
	private WebRequest(Context ctx) {
		// Get the file cache ready
		cache = new FileCache(ctx);
	}

	// Singleton
	public static WebRequest getInstance(Context ctx) {
		// Make sure we're instantiated
		if (mInstance == null)
			mInstance = new WebRequest(ctx);

		// One instance per process, built with the first Context passed; later contexts are
		// ignored.
		return mInstance;
	}

	//
	// Tasks
	//

	/*
	 * Plain Strings
	 */

	public void getURLAsString(String url, WebRequestListener listener,
			boolean cache) {
		// Without a Semaphore, the listener is the only completion signal.
		getURLAsString(url, listener, cache, null);
	}

	public void getURLAsString(String url, WebRequestListener listener,
			boolean cache, Semaphore notification) {
		WebRequestStringTask task = new WebRequestStringTask(listener, cache,
				notification);
		task.execute(new String[] { url });
	}

	/*
	 * JSON stuff
	 */

	public void getURLAsJSON(String url, WebRequestListener listener,
			boolean cache, Class<?> cls) {
		getURLAsJSON(url, listener, cache, null, cls);
	}

	public void getURLAsJSON(String url, WebRequestListener listener,
			boolean cache, Semaphore notification, Class<?> cls) {
		WebRequestJSONTask task = new WebRequestJSONTask(listener, cache,
				notification, cls);
		task.execute(new String[] { url });
	}

	/*
	 * Bitmaps
	 */

	public void getURLAsBitmap(String url, WebRequestListener listener,
			boolean cache) {
		getURLAsBitmap(url, listener, cache, null);
	}

	public void getURLAsBitmap(String url, WebRequestListener listener,
			boolean cache, Semaphore notification) {
		WebRequestBitmapTask task = new WebRequestBitmapTask(listener, cache,
				notification);
		task.execute(new String[] { url });
	}

	/*
	 * File System stuff
	 */
	public void getURLAsFile(String url, WebRequestListener listener,
			Semaphore notification, String filename) {
		// Caching is forced off, so getCache returns null, the download always runs, and the
		// listener receives null.
		WebRequestFileTask task = new WebRequestFileTask(listener, false,
				notification, filename);
		task.execute(new String[] { url });
	}

	//
	// AsyncTasks
	//
	private abstract class WebRequestBaseTask<Params, Progress, Result>
			extends AsyncTask<Params, Progress, Result> {
		protected WebRequestListener listener;
		boolean mCache;
		Semaphore notification;

		WebRequestBaseTask(WebRequestListener listen, boolean cache,
				Semaphore notify) {
			listener = listen;
			mCache = cache;

			// The semaphore is acquired here on the calling thread and released after the listener
			// runs. With one permit, a second task started with the same semaphore blocks in this
			// constructor until the first finishes.
			if (notify != null) {
				notification = notify;
				try {
					notification.acquire();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		protected void onPostExecute(Result result) {
			// The listener runs before the release, so a waiter wakes only after the result has
			// been handled.
			listener.onWebRequestDone(result);

			if (notification != null)
				notification.release();
		}

		/**
		 * Returns null when caching is off or nothing is stored, which makes callers fetch from
		 * the network.
		 */
		protected Object getCache(String url, Class<?> objectClass) {
			Object o = null;

			// Are we caching? Then see if we have a copy of this
			if (mCache)
				o = cache.readFile(url, objectClass);
			return o;

		}
	}

	private class WebRequestStringTask extends
			WebRequestBaseTask<String, Void, Object> {

		WebRequestStringTask(WebRequestListener listen, boolean cache,
				Semaphore notify) {
			super(listen, cache, notify);
		}

		protected Object doInBackground(String... urls) {

			// Only the first URL is used; each task fetches one address.
			String url = urls[0];
			String content = (String) getCache(url, String.class);

			// Didn't get anything from the cache, so go get it from the
			// internet
			if (content == null) {

				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet request = new HttpGet();
					request.setURI(new URI(url));
					// BasicResponseHandler returns the body as a string and throws for status
					// codes of 300 or more, which leaves content null.
					content = client.execute(request, new BasicResponseHandler());

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Are we caching, and did the request give a body? Then write it out
				if (mCache && content != null)
					cache.writeFile(url, content);
			}

			return content;
		}
	}

	private class WebRequestJSONTask extends WebRequestStringTask {

		private Class<?> mCls;

		public WebRequestJSONTask(WebRequestListener list, boolean cache,
				Semaphore notify, Class<?> cls) {
			super(list, cache, notify);
			mCls = cls;
		}

		protected Object doInBackground(String... urls) {

			// Reuses the string fetch and its cache, so the raw text is cached, not the parsed
			// object.
			String content = (String) super.doInBackground(urls);
			Object parsedResults = null;
			try {
				// Any failure, including null content, is caught and yields null.
				JSONObject jObject = new JSONObject(content);
				parsedResults = JSONParser.parseJSON(jObject, mCls);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return parsedResults;
		}
	}

	private class WebRequestBitmapTask extends
			WebRequestBaseTask<String, Void, Object> {

		public WebRequestBitmapTask(WebRequestListener list, boolean cache,
				Semaphore notify) {
			super(list, cache, notify);
		}

		protected Object doInBackground(String... urls) {

			String url = urls[0];
			Bitmap content = (Bitmap) getCache(url, Bitmap.class);

			// Didn't get anything from the cache, so go get it from the
			// internet
			if (content == null) {
				try {
					URL newurl = new URL(url);

					// Open the connection
					URLConnection connect = newurl.openConnection();

					// Get the bitmap
					InputStream input = connect.getInputStream();
					content = BitmapFactory.decodeStream(input);
					input.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Are we caching? Then write it out
				if (mCache)
					cache.writeFile(url, content);
			}

			return content;
		}
	}

	private class WebRequestFileTask extends
			WebRequestBaseTask<String, Void, Object> {

		String filename;

		public WebRequestFileTask(WebRequestListener list, boolean cache,
				Semaphore notify, String file) {
			super(list, cache, notify);
			filename = file;
		}

		protected Object doInBackground(String... urls) {

			String url = urls[0];
			Bitmap content = (Bitmap) getCache(url, Bitmap.class);

			// Didn't get anything from the cache, so go get it from the
			// internet
			if (content == null) {
				try {
					// Get the connection
					URL newurl = new URL(url);
					URLConnection connect = newurl.openConnection();
					connect.connect();

					// Setup the streams
					InputStream input = new BufferedInputStream(
							newurl.openStream());
					// An existing file at filename is overwritten.
					OutputStream output = new FileOutputStream(filename);

					// Copy the data over
					byte data[] = new byte[1024];
					int count;
					// read returns -1 at end of stream; count can be under 1024, so 2500 bytes are
					// written as 1024, 1024 and 452.
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();

				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Are we caching? Then write it out
				if (mCache)
					cache.writeFile(url, content);
			}

			return content;
		}
	}
}
