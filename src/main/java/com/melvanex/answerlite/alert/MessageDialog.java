/*
 * Shows a short message banner across the top of the screen and hides it after a delay. The
 * constructor dismisses whatever is in the static sharedDialog and puts a fresh, untitled,
 * transparent-backed Dialog in its place. A new MessageDialog is therefore needed for each message
 * if only one message is to show at a time. showMessage styles that dialog, schedules its
 * dismissal, shows it and returns it; the resource-id forms resolve the string and delegate.
 */
package com.melvanex.answerlite.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvanex.answerlite.R;
import com.melvanex.answerlite.display.AppFonts;
import com.melvanex.answerlite.display.ScreenScaler;
import com.melvanex.answerlite.preferences.UserPrefs;

public final class MessageDialog {
  Context context;
  /**
   * Static so each new instance can reach and close the dialog made by the one before it.
   */
  public static Dialog sharedDialog;
  ScreenScaler dimens;

  public MessageDialog(Context context) {
    this.context = context;
    dimens = new ScreenScaler(context.getResources().getDisplayMetrics());

    // Only one message is shown at a time; close the previous one.
    try {
      if (sharedDialog != null && sharedDialog.isShowing()) {
        sharedDialog.dismiss();
      }
    } catch (Exception e) {

    }

    sharedDialog = new Dialog(this.context);
    sharedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // With a transparent window, only the layout's coloured content area is visible.
    sharedDialog.getWindow().setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
  }

  public Dialog showMessage(int message, boolean showOrg, boolean isSuccess) {
    return showMessage(context.getString(message), showOrg, isSuccess);
  }

  /**
   * isSuccess must not be null: it is unboxed to call the int overload of showMessage, and that
   * happens outside any try block.
   */
  public Dialog show(int message, boolean showOrg, Boolean isSuccess) {
    return showMessage(message, showOrg, isSuccess);
  }

  public Dialog showMessage(String message, boolean showOrg, boolean isSuccess) {
    // Any failure while building or showing the banner is swallowed, and sharedDialog is still
    // returned.
    try {
      sharedDialog.setCancelable(false);
      sharedDialog.getWindow().getAttributes().gravity = Gravity.TOP;
      sharedDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
      sharedDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
      // Captured in a final local because a later MessageDialog may replace sharedDialog before
      // the timer fires.
      final Dialog shownDialog = sharedDialog;
      final Runnable hideRunnable = new Runnable() {
        public void run() {
          try {
            // This dismisses the dialog this message was shown in, not a newer one.
            shownDialog.dismiss();
          } catch (Exception e) {

          }
        }
      };

      // Hide the message automatically after 3.5 seconds.
      new Handler().postDelayed(hideRunnable, 3500);

      sharedDialog.setContentView(R.layout.alert_dialog);
      LinearLayout contentArea = (LinearLayout) sharedDialog.findViewById(R.id.dialog_content);
      String colorStr = "#fa5805";
      if (showOrg) {
        // showOrg swaps the default colour for the organisation colour stored in UserPrefs.
        colorStr = new UserPrefs(this.context).getOrgBgColor();
      }

      // Color.parseColor throws on a malformed or empty string. The default colour is used then.
      int bgColor;
      try {
        bgColor = Color.parseColor(colorStr);
      } catch (RuntimeException e) {
        bgColor = Color.parseColor("#fa5805");
      }
      contentArea.setBackgroundColor(bgColor);
      // A success banner overrides whichever colour was just set, so isSuccess takes precedence
      // over showOrg.
      if (isSuccess) {
        contentArea.setBackgroundColor(Color.parseColor("#1FA78E"));
      }

      // Sets the content area to the display width in pixels, to go with the MATCH_PARENT window
      // width set above.
      contentArea.getLayoutParams().width = context.getResources().getDisplayMetrics().widthPixels;
      LinearLayout btnLayout = (LinearLayout) sharedDialog.findViewById(R.id.buttons);
      // With no buttons and setCancelable(false), the banner is closed by the timed dismissal or
      // by a newer MessageDialog.
      btnLayout.setVisibility(View.GONE);
      TextView messageView = (TextView) sharedDialog.findViewById(R.id.dialog_message);
      messageView.setTextColor(Color.WHITE);
      messageView.setTypeface(AppFonts.buttonFont);
      messageView.setTextSize(dimens.getMessageTextSize());
      messageView.setPadding(dimens.getSpacingMedium(), dimens.getSpacingMedium(),
          dimens.getSpacingMedium(), dimens.getSpacingMedium());
      messageView.setText(message);

      sharedDialog.show();
    } catch (Exception e) {

    }

    return sharedDialog;
  }
}
