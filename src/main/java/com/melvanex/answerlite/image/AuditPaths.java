/*
 * Path constants under the external storage root; initialized is computed once when the interface
 * loads by calling begin(), which builds two local paths and always returns true.
 */
package com.melvanex.answerlite.image;

import android.os.Environment;

/**
 * Storage paths under the external storage directory.
 */
public interface AuditPaths {
	public static final String auditDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AUDIT/";

	public static final String auditCaptureImagesDir = auditDir + "/AuditCaptureImages";
	public static final String imagesDir = auditDir + "/Images";

	public static final boolean initialized = begin();

	private static boolean begin() {
		boolean ok = true;
		final String picturesDir = imagesDir + "/Sent/Temp";
		final String audioDir = auditDir + "/Audio";
		return ok;
	}
}
