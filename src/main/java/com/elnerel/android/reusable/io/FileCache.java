/*
 * Stores strings and bitmaps as files in one directory, using the key object's hashCode as the
 * file name and FileIO for the disk work. Reads check that the file exists first, then return null
 * on a miss or on any read error. Writes log their errors and return normally, so a failed write
 * shows up later only as a miss.
 */
package com.elnerel.android.reusable.io;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Very simple file cache implementation
 * 
 * Cache files are named after the hash code of the cached key object.
 * 
 */
public class FileCache {
	/**
	 * The directory that holds every cache file. The Context constructor uses the app's cache
	 * directory.
	 */
	String cachePath;
	
	public FileCache(String path) {
		cachePath = path;
	}
	
	public FileCache(Context ctx) {
		cachePath = ctx.getCacheDir().getAbsolutePath();
	}
	
	public boolean cacheExists(Object obj) {
		return FileIO.fileExists(cachePath, String.valueOf(obj.hashCode()));
	}
	
	public String readFileString(Object cachedObj) {
		// Keys with equal hash codes share one file. For example, "Aa" and "BB" both hash to 2112
		// (65*31+97 and 66*31+66), so the later write overwrites the earlier one.
		String cacheFilename = String.valueOf(cachedObj.hashCode());
		if (cacheExists(cachedObj)) {
			try {
				return FileIO.readFileString(cachePath, cacheFilename);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public Bitmap readFileBitmap(Object cachedObj) {
		String cacheFilename = String.valueOf(cachedObj.hashCode());
		if (cacheExists(cachedObj)) {
			try {
				return FileIO.readFileBitmap(cachePath, cacheFilename);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public Object readFile(Object cachedObj, Class<?> cls) {
		// Matches on the class name. Any class other than String or Bitmap returns null without
		// touching disk.
		if (cls.getName().equals("java.lang.String")) {
			return readFileString(cachedObj);
		} else if (cls.getName().equals("android.graphics.Bitmap")) {
			return readFileBitmap(cachedObj);
		}
		return null;
	}
	
	public void writeFile(Object cachedObj, String obj) {
		String cacheFilename = String.valueOf(cachedObj.hashCode());
		
		try {
			// Overwrites any file already stored under the same hash.
			FileIO.writeFile(cachePath, cacheFilename, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void writeFile(Object cachedObj, Bitmap obj) {
		String cacheFilename = String.valueOf(cachedObj.hashCode());
		
		try {
			FileIO.writeFile(cachePath, cacheFilename, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
