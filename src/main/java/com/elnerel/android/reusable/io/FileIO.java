/*
 * Static helpers that take a directory and a file name. Strings are written and read in the
 * platform default charset. Bitmaps are stored as PNG bytes and decoded back with BitmapFactory.
 * fileExists only checks that the file is there.
 */
package com.elnerel.android.reusable.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileIO {
	public static void writeFile(String path, String filename, String data) throws IOException {
	    File file = new File(path, filename);
	    // FileWriter truncates an existing file, so the data replaces the old content rather than
	    // adding to it.
	    FileWriter fw = new FileWriter(file); 
	    fw.write(data);
	    fw.close();
	}
	
	public static String readFileString(String path, String filename) throws IOException {
	    File file = new File(path, filename);
	    DataInputStream dis = new DataInputStream(new FileInputStream(file));
	    // The buffer is sized to the file's length, and readFully fills it exactly; a file that
	    // shrinks before the read ends in an EOFException.
	    byte[] b = new byte[(int)file.length()];
	    dis.readFully(b);
	    String contents = new String(b);
	    dis.close();
	    return contents;
	}
	
	public static void writeFile(String path, String filename, Bitmap data) throws IOException {
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value of 100 has no effect, and the bitmap decodes back
	    // with its pixels unchanged.
	    data.compress(Bitmap.CompressFormat.PNG, 100, stream);
	    byte[] byteArray = stream.toByteArray();
	    
	    File cacheFile = new File(path, filename);
	    FileOutputStream fos = new FileOutputStream(cacheFile);
	    fos.write(byteArray);
	    fos.close();
	}
	
	public static Bitmap readFileBitmap(String path, String filename) throws IOException {
		// decodeFile returns null for a file it cannot decode instead of throwing, so callers must
		// handle null even though this method declares IOException.
		return BitmapFactory.decodeFile(path + "/" + filename);
	}
	
	public static boolean fileExists(String path, String filename) {
		File file = new File(path, filename);
		return file.exists();
	}
}
