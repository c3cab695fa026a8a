package com.melvanex.answerlite;

import com.melvanex.answerlite.image.AuditPaths;

/**
 * Folders for recorded audio and closure images, under the storage root that AuditPaths holds.
 */
public class AppPaths {
    public static final String audioDir = AuditPaths.auditDir + "/Audio";
    public static final String imagesClosureDir = AuditPaths.imagesDir + "/Closure";
}
