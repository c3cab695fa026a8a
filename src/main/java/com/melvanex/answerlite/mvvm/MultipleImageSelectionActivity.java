/*
 * Lets the user collect up to five local images in a three-column grid, starting from images
 * passed in the launching Intent, and returns the list as the activity result. onCreate fills the
 * images list from Intent extras before setupViews hands that same list to SelectedImageAdapter,
 * so the activity and the adapter change one shared list. New images arrive from BaseMediaActivity
 * through onImageReady or onMultipleFilesSelected. Each of these appends to the list, raises the
 * adapter's itemCount and refreshes the grid. Back presses do nothing; the cancel icon returns the
 * list under imageList and finishes.
 */
package com.melvanex.answerlite.mvvm;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvanex.answerlite.BaseMediaActivity;
import com.melvanex.answerlite.R;
import com.melvanex.answerlite.alert.MessageHelper;
import com.melvanex.answerlite.question_answer.QuestionOption;

import java.util.ArrayList;

public class MultipleImageSelectionActivity extends BaseMediaActivity {

  /**
   * Its itemCount must stay equal to images.size() + 1 whenever this activity adds images, so that
   * the add cell remains last.
   */
  private SelectedImageAdapter adapter;
  private FrameLayout backgroundLayout;

  private ArrayList<QuestionOption> images;

  private void setupViews() {
    TextView del = (TextView) findViewById(R.id.deleteImage);
    TextView cen = (TextView) findViewById(R.id.text_center);
    ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
    RecyclerView rv = (RecyclerView) findViewById(R.id.mRecylerView);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(appContext, 3);
    rv.setLayoutManager(gridLayoutManager);
    rv.setItemAnimator(new DefaultItemAnimator());
    rv.setHasFixedSize(true);
    // del is handed over as the delete control that the adapter shows and hides during selection.
    adapter = new SelectedImageAdapter(images, this, dataManager, del);
    rv.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    adapter.setAddListener(new SelectedImageAdapter.OnAddImageListener() {
      @Override
      public void onAddClick() {
        // The adapter calls this only while fewer than five images are in the list.
        showImagePicker();
      }
    });


    back_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    backgroundLayout = (FrameLayout) findViewById(R.id.backGroundLay);
    if (dataManager.getOrgBgColor() != null
        && dataManager.getOrgBgColor().length() > 0) {
      backgroundLayout.setBackgroundColor(Color.parseColor(dataManager.getOrgBgColor()));
    }

    ImageView pickedImg = (ImageView) findViewById(R.id.cancel_Icon);
    pickedImg.setOnClickListener(new View.OnClickListener() {//sets onclick listener to the image view
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        // Returns the current list, including additions and deletions made through the adapter.
        intent.putParcelableArrayListExtra("imageList", images);
        setResult(RESULT_OK,intent);
        finish();//finishing activity
      }
    });
  }

  @Override
  public void onImageReady(String imagePath, String encodedImage) {
    QuestionOption option = new QuestionOption();
    // The image path is kept in the option's text, which the adapter later parses to display it.
    option.text = imagePath;
    images.add(option);
    // Keeps itemCount at images.size() + 1; without this the new image would push the add cell out
    // of range.
    adapter.itemCount += 1;
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onBackPressed() {
    // Back navigation is disabled on this screen.
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_multiple_image_selection);

    images = new ArrayList<QuestionOption>();

    // isSingleImage and isMultipleImage are alternative sources for the starting list; isListImage
    // then adds its list in either case.
    if (getIntent().hasExtra("isSingleImage")) {
      QuestionOption option = new QuestionOption();
      option.text = getIntent().getStringExtra("intentData");
      images.add(option);
    } else if (getIntent().hasExtra("isMultipleImage")) {
      ArrayList<QuestionOption> imagesList = getIntent().getParcelableArrayListExtra("MultipleImageList");
      images.addAll(imagesList);
    }

    if (getIntent().hasExtra("isListImage")) {
      ArrayList<QuestionOption> backQuestionList = getIntent().getParcelableArrayListExtra("backArrayList");
      images.addAll(backQuestionList);
    }

    // Called after the list is filled, so the adapter's initial itemCount counts the images passed
    // in.
    setupViews();
  }

  @Override
  public void onMultipleFilesSelected(ArrayList<QuestionOption> inList, int inCount) {
    int size = images.size();
    size += inList.size();
    // The combined count may reach 5, and a batch is accepted or rejected as a whole. For
    // example, 3 existing plus 2 new gives 5 and is accepted, while 3 plus 3 gives 6 and is
    // rejected.
    if (size <= 5 ) {
      images.addAll(inList);
      // itemCount grows by inCount rather than inList.size(), so callers must pass equal values
      // for the add cell to stay last.
      adapter.itemCount += inCount;
      adapter.notifyDataSetChanged();
    } else {
      // A rejected batch leaves the list and the grid unchanged.
      new MessageHelper(appContext).showMessage("You select only 5 images");
    }
  }


  /**
   * Offers camera, gallery or cancel. For camera and gallery, the action runs at once if the
   * permission request returns true. Otherwise the callback runs the same action when it later
   * receives true.
   */
  public void showImagePicker() {

    final CharSequence[] options = {"Capture Image", "Choose from Gallery", "Cancel"};
    AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
    builder.setTitle("Add Photo!");
    builder.setItems(options, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int item) {
        // Choices are matched by label text, so these strings must stay identical to those in
        // options.
        if (options[item].equals("Capture Image")) {
          if (requestCameraPermission(new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean errorResult) {
              if (errorResult) {
                MultipleImageSelectionActivity.this.capturePhoto();
              }

            }

          }
          )) {
            capturePhoto();
          }

        } else if (options[item].equals("Choose from Gallery")) {
          if (requestStoragePermission(new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean errorResult) {
              if (errorResult) {
                MultipleImageSelectionActivity.this.pickImage();
              }

            }

          }
          )) {
            pickImage();
          }
        } else if (options[item].equals("Cancel")) {
          dialog.dismiss();
        }
      }
    });
    builder.show();
  }
}
