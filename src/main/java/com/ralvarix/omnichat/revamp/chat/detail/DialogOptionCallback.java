/*
 * Acts on the item chosen in a single-choice dialog. Index 0 returns isDefault = true with
 * RESULT_OK and closes the activity, 1 starts photo capture and 2 starts video recording; any
 * other index does nothing.
 */
package com.ralvarix.omnichat.revamp.chat.detail;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.bubbles.BubblesService;
import com.ralvarix.omnichat.utils.AppUtils;

public final class DialogOptionCallback implements MaterialDialog.SingleButtonCallback {
  private final ChatDetailPresenter presenter;

  public DialogOptionCallback(ChatDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onClick(MaterialDialog dialog, DialogAction which) {
    switch (dialog.getSelectedIndex()) {
      case 0:
        Intent result = new Intent();
        result.putExtra("isDefault", true);
        presenter.activity.setResult(Activity.RESULT_OK, result);
        presenter.activity.finish();
        break;
      case 1:
        presenter.activity.picker.takePhoto();
        break;
      case 2:
        // Video recording is skipped while BubblesService is running, so choosing it then has no
        // effect.
        if (!AppUtils.isServiceRunning(BubblesService.class, presenter.activity)) {
          presenter.activity.picker.recordVideo();
        }
        break;
    }
  }
}
