/*
 * Share button handler that asks the fragment to share whatever the loaded image view currently
 * draws, reaching both through the callback that created it.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final ImageLoadCallback imageLoadCallback;

    ShareClickListener(ImageLoadCallback imageLoadCallback) {
        this.imageLoadCallback = imageLoadCallback;
    }

    @Override
    public void onClick(View view) {
        imageLoadCallback.fragment.shareImage(imageLoadCallback.imageView);
    }
}
