/*
 * Image helpers for closure reports: scaleAndSaveImage reads a photo's bounds, fits it inside a
 * target box while keeping its aspect ratio, decodes it with a power-of-two sample size, draws it
 * scaled onto a new bitmap, rotates it by its EXIF orientation and writes a JPEG to a fresh path
 * from newImageFilePath. It returns that path, or null when decoding, allocation or opening the
 * output fails.
 */
package com.melvanex.answerlite.closureReport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Log;

import com.melvanex.answerlite.AppPaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClosureImageUtils {

	// New Image File path
	public static String newImageFilePath(){

		File dir = new File(AppPaths.imagesClosureDir);

		if(!dir.exists())
			dir.mkdirs();


		// Names come from the current millisecond time, so two calls within the same millisecond
		// return the same path.
		return dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";

	}

	public static String scaleAndSaveImage(String imagePath, float scaleX,
			float scaleY) {
		Bitmap sourceBitmap;

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are decoded and null is returned; only outWidth
		// and outHeight are filled.
		sourceBitmap = BitmapFactory.decodeFile(imagePath, options);

		int origH = options.outHeight;
		int origW = options.outWidth;

		float orignal_ratio = origW / (float) origH;
		float scale_ratio = scaleX / scaleY;

		// Only images larger than the box on some side shrink; smaller ones keep their size.
		// Example: 4000x3000 into 1024x1024 has ratio 1.33 above 1.0, so height becomes
		// (1024/4000)*3000 = 768 and width 1024.
		if ((origH > scaleY) || (origW > scaleX)) {
			if (orignal_ratio < scale_ratio) {
				origW = (int) ((scaleY / origH) * origW);
				origH = (int) (scaleY);
			} else if (orignal_ratio > scale_ratio) {
				origH = (int) ((scaleX / origW) * origH);
				origW = (int) (scaleX);
			} else {
				origW = (int) (scaleX);
				origH = (int) (scaleY);
			}
		}

		options.inJustDecodeBounds = false;
		options.inTempStorage = new byte[1024 * 1024];
		options.inSampleSize = 1;
		// Doubles the sample size while a further halving still covers the target. For 4000x3000
		// to 1024x768: 2 gives 2000x1500, but 4 would give 1000 wide, under 1024, so it stops at
		// 2.
		while (options.outWidth / (options.inSampleSize * 2) >= origW
				&& options.outHeight / (options.inSampleSize * 2) >= origH) {
			options.inSampleSize *= 2;
		}

		try {
			// On OutOfMemoryError, null is returned.
			sourceBitmap = BitmapFactory.decodeFile(imagePath, options);
		} catch (OutOfMemoryError e) {

			e.printStackTrace();
			return null;
		}

		Bitmap outputBitmap = null;
		try {

			outputBitmap = Bitmap.createBitmap(origW, origH,
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}

		// After the real decode, outWidth and outHeight hold the subsampled size, so these ratios
		// finish the scaling, e.g. 1024/2000 = 0.512.
		float ratioX = origW / (float) options.outWidth;
		float ratioY = origH / (float) options.outHeight;
		float middleX = origW / 2.0f;
		float middleY = origH / 2.0f;

		Matrix scaleMatrix = new Matrix();
		// Scaling about the output's centre, with the source drawn centred on that point, makes
		// the scaled image fill the output exactly.
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(outputBitmap);

		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(sourceBitmap, middleX - sourceBitmap.getWidth() / 2, middleY - sourceBitmap.getHeight() / 2,  new Paint(Paint.FILTER_BITMAP_FLAG));


		ExifInterface exif;
		try {
			exif = new ExifInterface(imagePath);
			// Orientation comes from the original file because the decoded bitmap carries no EXIF;
			// values other than the three rotations leave the matrix as identity.
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

			Log.d("EXIF", "Exif: " + ori);
			Matrix matrix = new Matrix();
			if(ori == ExifInterface.ORIENTATION_ROTATE_90){
				matrix.postRotate(90);
				Log.d("EXIF", "Exif: " + ori);
			}else if (ori == ExifInterface.ORIENTATION_ROTATE_180) {

				matrix.postRotate(180);
				Log.d("EXIF", "Exif: " + ori);
			}
			else if (ori == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
				Log.d("EXIF", "Exif: " + ori);
			}

			outputBitmap = Bitmap.createBitmap(outputBitmap, 0, 0,
					outputBitmap.getWidth(), outputBitmap.getHeight(), matrix,
					true);


		} catch (IOException e1) {
			// If EXIF cannot be read, the unrotated bitmap is saved.
			e1.printStackTrace();
		}


		String newImagePath = newImageFilePath();
		try {
			FileOutputStream out = new FileOutputStream(newImagePath);
			// JPEG at quality 100 to a new file; the source stays untouched. Null is returned
			// when the file could not be opened.
			try {
				outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		return newImagePath;
	}

}
