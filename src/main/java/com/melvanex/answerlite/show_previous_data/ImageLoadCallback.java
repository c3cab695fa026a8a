/*
 * Picasso callback built by showImageDialog. It keeps the activity, spinner, dialog and target
 * view together, so that a later share click can pass the loaded ImageView back to
 * ShowPreviousDayResponse.shareImage.
 */
package com.melvanex.answerlite.show_previous_data;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

import com.melvanex.answerlite.R;

// Hides the progress bar once the image is loaded and enables sharing on success.
class ImageLoadCallback implements Callback {
    final ShowPreviousDayResponse response;
    final ProgressBar progressBar;
    final Dialog dialog;
    final ImageView imageView;

    ImageLoadCallback(ShowPreviousDayResponse response, ProgressBar progressBar, Dialog dialog, ImageView imageView) {
        this.response = response;
        this.progressBar = progressBar;
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
        ((ImageView) dialog.findViewById(R.id.share_image)).setOnClickListener(new ShareClickListener(this));
    }

    /**
     * A failed load only stops the spinner and sets no share listener, so tapping the share icon
     * then does nothing.
     */
    @Override
    public void onError() {
        progressBar.setVisibility(View.GONE);
    }
}
