/*
 * Picasso callback for the full-size image dialog. On either outcome it hides the progress bar. On
 * success it wires the share button, so sharing is offered only for an image that loaded. It keeps
 * the fragment and image view for ShareClickListener.
 */
package com.melvanex.answerlite.homescreen_activities.auditclosure;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

import com.melvanex.answerlite.R;

class ImageLoadCallback implements Callback {
    final CustomerSatisfactionFragment fragment;
    final ProgressBar progressBar;
    final Dialog dialog;
    final ImageView imageView;

    ImageLoadCallback(CustomerSatisfactionFragment fragment, ProgressBar progressBar, Dialog dialog, ImageView imageView) {
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
        ImageView shareButton = (ImageView) dialog.findViewById(R.id.share_image);
        shareButton.setOnClickListener(new ShareClickListener(this));
    }

    @Override
    public void onError() {
        // After a failed load, the share button is left without a click handler.
        progressBar.setVisibility(View.GONE);
    }
}
