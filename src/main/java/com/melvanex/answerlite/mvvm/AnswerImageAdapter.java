/*
 * Binds a list of server image paths into a RecyclerView of thumbnails and opens a full-screen
 * preview when one is tapped. Each path is appended to the media host, passed through
 * ServerConfig.url and loaded with Picasso, both in the row and in the preview. The preview's
 * AnswerImageLoadCallback hides the progress bar when loading ends. On success it also wires the
 * share button, whose AnswerShareClickListener calls back into the adapter's shareImage.
 * shareImage writes the displayed bitmap to a JPEG file and offers it through a share chooser
 * using a FileProvider URI.
 */
package com.melvanex.answerlite.mvvm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Callback;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.v.ServerConfig;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.preferences.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AnswerImageAdapter extends RecyclerView.Adapter<AnswerImageAdapter.AnswerImageViewHolder> {

  private ArrayList<String> urls;
  private Context context;
  /**
   * UserPrefs read for the organisation background colour of rows and of the preview.
   */
  private UserPrefs messageDialog;

  public AnswerImageAdapter(ArrayList<String> imageUrls, Context context, UserPrefs messageDialog) {
    this.urls = imageUrls;
    this.context = context;
    this.messageDialog = messageDialog;
    new ScreenScaler(context.getResources().getDisplayMetrics());
  }

  protected static class AnswerImageViewHolder extends RecyclerView.ViewHolder {
    protected ImageView imageView;

    public AnswerImageViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.imageView_answer);
    }
  }

  @Override
  public int getItemCount() {
    return urls.size();
  }

  @Override
  public void onBindViewHolder(final AnswerImageViewHolder holder, final int position) {
    // A null list leaves the row unbound.
    if (urls == null) {
      return;
    }
    // The stored path is appended to the media host before ServerConfig.url builds the address;
    // showImageDialog builds it the same way.
    RequestCreator creator = Picasso.with(context).load(ServerConfig.url("https://media.example" + urls.get(position)));
    creator.placeholder(R.drawable.ic_camera_element);
    creator.into(holder.imageView);
    // Only a non-empty colour string is applied; null or empty leaves the layout's own background.
    if (messageDialog.getOrgBgColor() != null
        && messageDialog.getOrgBgColor().length() > 0) {
      holder.imageView.setBackgroundColor(Color.parseColor(messageDialog.getOrgBgColor()));
    }
    holder.imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads urls at the position this row was bound with, at the time of the tap.
        String imgPath = urls.get(position);
        showImageDialog(imgPath);
      }
    });
  }

  /**
   * Builds the view's drawing cache to get the bitmap it is showing, compresses it in memory to
   * JPEG at quality 100, then writes it to image.jpg in the external storage root.
   */
  private void shareImage(ImageView img) {
    img.buildDrawingCache();
    Bitmap bitmap = img.getDrawingCache();

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");

    try {
      file.createNewFile();
      // FileOutputStream truncates an existing image.jpg, so each share replaces the previous
      // file.
      FileOutputStream fo = new FileOutputStream(file);
      try {
        fo.write(bytes.toByteArray());
      } finally {
        // Closing in finally releases the stream even when the write fails; the IOException still
        // reaches the outer catch.
        fo.close();
      }

    } catch (IOException e) {
      // The share does not go ahead after a failed write.
      e.printStackTrace();
      return;
    }

    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("image/jpeg");
    share.putExtra(Intent.EXTRA_TEXT, "ANSWER App");

    // The authority must match the FileProvider declared for the app, so that the receiving app
    // gets a content URI instead of a file path.
    Uri contentUri12 = FileProvider.getUriForFile(
        context,
        "com.melvanex.answerlite.provider",
        file);

    share.putExtra(Intent.EXTRA_STREAM, contentUri12);
    context.startActivity(Intent.createChooser(share, "Share Image"));
  }

  /**
   * Opens a full-screen, untitled dialog and loads the server image into it; touches outside do
   * not close it, while the close icon dismisses it.
   */
  private void showImageDialog(String imgPath) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.show_image_dialog);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle("Progress....");
    dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;

    RelativeLayout lay_imageShare = (RelativeLayout) dialog.findViewById(R.id.lay_imageShare);
    final ImageView img = (ImageView) dialog.findViewById(R.id.imageView);
    final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar2);
    if (messageDialog.getOrgBgColor() != null
        && messageDialog.getOrgBgColor().length() > 0) {
      lay_imageShare.setBackgroundColor(Color.parseColor(messageDialog.getOrgBgColor()));
      img.setBackgroundColor(Color.parseColor(messageDialog.getOrgBgColor()));
    }

    String url = ServerConfig.url("https://media.example" + imgPath);
    RequestCreator creator = Picasso.with(context).load(url);
    creator.placeholder(R.drawable.ic_camera_element);
    // The callback carries this adapter, the dialog and the ImageView, so that a successful load
    // can attach sharing for exactly this image.
    Callback callback = new AnswerImageLoadCallback(this, progressBar, dialog, img);
    creator.into(img, callback);

    ImageView imgClose = (ImageView) dialog.findViewById(R.id.close);
    imgClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  /**
   * The share button is enabled only in onSuccess(). onError() only hides the progress bar.
   */
  static class AnswerImageLoadCallback implements Callback {
    /**
     * Kept so the static nested listener can reach the adapter's private shareImage.
     */
    final AnswerImageAdapter adapter;
    final ProgressBar progressBar;
    final Dialog dialog;
    final ImageView imageView;

    AnswerImageLoadCallback (AnswerImageAdapter adapter, ProgressBar progressBar, Dialog dialog, ImageView imageView) {
      this.adapter = adapter;
      this.progressBar = progressBar;
      this.dialog = dialog;
      this.imageView = imageView;
    }

    @Override
    public void onError() {
      progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
      progressBar.setVisibility(View.GONE);
      // share_image is looked up in this callback's own dialog, so each preview wires only its own
      // share button.
      ImageView shareImg = (ImageView) dialog.findViewById(R.id.share_image);
      shareImg.setOnClickListener(new AnswerShareClickListener(this));
    }

    /**
     * Static nested, so it reaches the adapter and image only through the callback it is given.
     */
    static class AnswerShareClickListener implements View.OnClickListener {
      final AnswerImageLoadCallback callback;

      AnswerShareClickListener(AnswerImageLoadCallback callback) {
        this.callback = callback;
      }

      @Override
      public void onClick(View v) {
        // Shares whatever the preview ImageView is displaying at the moment of the tap.
        callback.adapter.shareImage(callback.imageView);
      }
    }
  }

  @Override
  public AnswerImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated without attaching to parent, since RecyclerView attaches rows itself.
    View itemView = LayoutInflater.
        from(parent.getContext()).
        inflate(R.layout.audit_answers_images_row, parent, false);
    AnswerImageViewHolder vh = new AnswerImageViewHolder(itemView);
    return vh;
  }
}
