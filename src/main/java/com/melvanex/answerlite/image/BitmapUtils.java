/*
 * Static helpers that pass bitmap decoding to BitmapScaler, with null as its last argument, and
 * JPEG-quality saving to ImageSaver, returning their results unchanged.
 */
package com.melvanex.answerlite.image;

import android.graphics.Bitmap;

import com.melvanex.answerlite.imaging.BitmapScaler;
import com.melvanex.answerlite.storage.ImageSaver;

import java.io.File;

// Decode and save bitmaps.
public class BitmapUtils {
	public static Bitmap decodeBitmap(File f, int w, int h) {
		return BitmapScaler.decodeScaledBitmap(f, w, h, null);
	}

	public static boolean saveBitmap(Bitmap bitmap, File f, int jpegQuality) {
		return ImageSaver.saveBitmap(bitmap, f, jpegQuality);
	}

}
