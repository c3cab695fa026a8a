/*
 * Shows the activity's images list as square cells followed by one trailing add cell, and handles
 * selection and deletion. itemCount is kept by hand at images.size() + 1: the constructor sets it,
 * callers raise it when they append, and the delete handler lowers it for each removed item. A
 * long press enters selection mode; taps then toggle each image's selected flag, and the delete
 * TextView shows while any image is selected. Outside selection mode, a tap opens a preview that
 * loads the local file with Picasso; after a successful load the image can be shared. The add cell
 * calls the registered OnAddImageListener while fewer than five images exist.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Callback;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.preferences.UserPrefs;
import com.melvanex.answerlite.question_answer.QuestionOption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ImageViewHolder> {

  private ArrayList<QuestionOption> images;
  private Context context;
  /**
   * Not derived from images, so every change to the list must adjust it to match.
   */
  protected int itemCount = 0;
  private UserPrefs messageDialog;
  /**
   * Delete control from the activity; its click handler removes all selected images.
   */
  private TextView textView;
  private ScreenScaler dimens;
  /**
   * Turned on by a long press and turned off only by the delete handler.
   */
  private boolean selectionMode = false;
  private OnAddImageListener addListener;
  /**
   * Set by each deletion. While true, image cells ignore taps and long presses; a tap on the add
   * cell clears it.
   */
  boolean isSuppressClick = false;

  public SelectedImageAdapter(ArrayList<QuestionOption> images, Context context, UserPrefs messageDialog, TextView textView) {
    this.images = images;
    this.context = context;
    this.messageDialog = messageDialog;
    this.textView = textView;
    // One extra cell at the end for the "add image" button.
    itemCount = images.size() + 1;
    dimens = new ScreenScaler(context.getResources().getDisplayMetrics());
  }

  protected static class ImageViewHolder extends RecyclerView.ViewHolder {
    protected ImageView imageView;

    public ImageViewHolder(View itemView) {
      super(itemView);
      imageView = (ImageView) itemView.findViewById(R.id.imageView);
      LinearLayout imageLayout = (LinearLayout) itemView.findViewById(R.id.imageLayout);
    }
  }

  @Override
  public int getItemCount() {
    return itemCount;
  }

  public interface OnAddImageListener {
    public void onAddClick();
  }

  public void setAddListener(OnAddImageListener addListener) {
    this.addListener = addListener;
  }

  @Override
  public void onBindViewHolder(final ImageViewHolder holder, final int position) {
    if (images == null) {
      return;
    }
    // The last position is the add cell, and every other position indexes images directly. For
    // example, with two images itemCount is 3: positions 0 and 1 show images, and position 2 shows
    // the add button.
    if (position == itemCount - 1) {
      // Both kinds of cell get the same scaled square size.
      holder.imageView.getLayoutParams().height = dimens.scaleWidth(300);
      holder.imageView.getLayoutParams().width = dimens.scaleWidth(300);
      holder.imageView.setBackgroundResource(R.drawable.answer_bg);
      holder.imageView.setImageResource(R.drawable.ic_add_image);
      // Resets alpha because a recycled holder may last have shown a dimmed, selected image.
      holder.imageView.setAlpha(1.f);
      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          isSuppressClick = false;
          if (addListener != null) {
            // At five images the add cell shows a message instead of asking for more.
            if (images.size() < 5) {
              addListener.onAddClick();
            } else {
              new MessageHelper(context).showMessage("You select only 5 images");
            }
          }
        }
        });
    } else {
      holder.imageView.getLayoutParams().height = dimens.scaleWidth(300);
      holder.imageView.getLayoutParams().width = dimens.scaleWidth(300);
      final QuestionOption option = images.get(position);
      // option.text is parsed as a URI and loaded straight into the cell.
      holder.imageView.setImageURI(Uri.parse(option.text));
      holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // The selection state lives on the QuestionOption, so rebinding a cell restores its dimmed
      // look.
      holder.imageView.setAlpha(option.selected ? 0.5f : 1.f);
      holder.imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (isSuppressClick) return;
          if (selectionMode) {
            if (option.selected) {
              option.selected = false;
              holder.imageView.setAlpha(1.f);
            } else {
              option.selected = true;
              holder.imageView.setAlpha(0.5f);
            }

            // After each toggle the whole list is rescanned. The delete control shows if at least
            // one image is still selected, but selection mode stays on even when none are.
            boolean showDelete = false;
            for (int i = 0; i < images.size(); i++) {
              if (images.get(i).selected) showDelete = true;
            }
            textView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
          } else {
            isSuppressClick = false;
            showImageDialog(option.text);
          }
        }
      });
      holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // Only the first long press enters selection mode; later long presses and those after a
          // deletion change nothing.
          if (!isSuppressClick && !selectionMode) {
            textView.setVisibility(View.VISIBLE);
            selectionMode = true;
            option.selected = true;
            holder.imageView.setAlpha(0.5f);
          }

          // Returning true consumes the long press, so the ordinary click does not also fire.
          return true;
        }
      });
    }

    // Reattached on every bind, each time replacing the previous handler with an equivalent one.
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The loop steps i back after each removal, so the element shifted into index i is checked
        // too. For example, with A and B selected and C not: i=0 removes A, then i returns to 0
        // and removes B, then C is checked and kept, and itemCount drops by 2.
        for (int i = 0; i < images.size(); i++) {
          if (images.get(i).selected) {
            images.remove(images.get(i));
            i--;
            itemCount--;
            isSuppressClick = true;
            notifyDataSetChanged();
          }
        }
        // Selection mode ends here even when nothing was selected.
        textView.setVisibility(View.GONE);
        selectionMode = false;
      }
    });
  }

  /**
   * Captures the preview's drawing cache as a bitmap and writes it as a quality-100 JPEG to
   * image.jpg in the external storage root. It then offers the file through a share chooser.
   */
  private void shareImage(ImageView img) {
    img.buildDrawingCache();
    Bitmap bitmap = img.getDrawingCache();

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "image.jpg");

    try {
      file.createNewFile();
      FileOutputStream fo = new FileOutputStream(file);
      try {
        fo.write(bytes.toByteArray());
      } finally {
        fo.close();
      }
    } catch (IOException e) {
      // An IOException is logged, and nothing is shared.
      e.printStackTrace();
      return;
    }

    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("image/jpeg");
    share.putExtra(Intent.EXTRA_TEXT, "ANSWER App");

    // The authority must match the app's declared FileProvider, so the receiving app gets a
    // content URI rather than a raw path.
    Uri contentUri12 = FileProvider.getUriForFile(
        context,
        "com.melvanex.answerlite.provider",
        file);

    share.putExtra(Intent.EXTRA_STREAM, contentUri12);
    context.startActivity(Intent.createChooser(share, "Share Image"));
  }

  /**
   * Opens a full-screen preview of a local image file. The share button is wired only when the
   * callback's onSuccess() runs; onError() just hides the progress bar.
   */
  private void showImageDialog(String imgPath) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.show_image_dialog);
    // Outside touches do not close the preview; the close icon dismisses it.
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

    // Loaded as a local File, unlike the server URL used by AnswerImageAdapter's preview.
    File file = new File(imgPath);
    RequestCreator creator = Picasso.with(context).load(file);
    creator.placeholder(R.drawable.ic_camera_element);

    // The callback carries this adapter, dialog and ImageView, so that a successful load can wire
    // sharing for this exact image.
    Callback callback = new ImageLoadCallback(SelectedImageAdapter.this, progressBar, dialog, img);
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

  static class ImageLoadCallback implements Callback {
    /**
     * Lets the static nested listener reach the adapter's private shareImage.
     */
    final SelectedImageAdapter adapter;
    final ProgressBar progressBar;
    final Dialog dialog;
    final ImageView imageView;

    ImageLoadCallback (SelectedImageAdapter adapter, ProgressBar progressBar, Dialog dialog, ImageView imageView) {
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
      // Looked up in this callback's own dialog, so each preview wires only its own share button.
      ImageView shareImg = (ImageView) dialog.findViewById(R.id.share_image);
      shareImg.setOnClickListener(new ShareImageClickListener(this));
    }


    /**
     * Static nested, so it reaches the adapter and image only through the callback it holds.
     */
    static class ShareImageClickListener implements View.OnClickListener {
      final ImageLoadCallback callback;

      ShareImageClickListener(ImageLoadCallback callback) {
        this.callback = callback;
      }

      @Override
      public void onClick(View v) {
        callback.adapter.shareImage(callback.imageView);
      }
    }
  }

  @Override
  public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated without attaching to parent, since RecyclerView attaches rows itself.
    View itemView = LayoutInflater.
        from(parent.getContext()).
        inflate(R.layout.image_add_row, parent, false);
    ImageViewHolder vh = new ImageViewHolder(itemView);
    return vh;
  }
}
