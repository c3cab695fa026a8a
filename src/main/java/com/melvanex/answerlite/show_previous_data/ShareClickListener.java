/*
 * Click handler for the share icon that takes the activity and the image view from its
 * ImageLoadCallback and calls shareImage with them.
 */
package com.melvanex.answerlite.show_previous_data;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final ImageLoadCallback callback;

    ShareClickListener(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.response.shareImage(callback.imageView);
    }
}
