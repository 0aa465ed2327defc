// Stand-in for the permission helper (see ActivityTracker.java): the dialog that explains why
// permissions are needed; OK goes on to ask for them, Cancel or dismissing stops.
package com.permissions.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class RationaleDialog extends DialogFragment {

    public static final String TAG = "RationaleDialog";

    public ActivityTracker.RationaleCallback callback;

    public static RationaleDialog newInstance(String title, String message) {
        RationaleDialog dialog = new RationaleDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        answer(false);
    }

    private void answer(boolean proceed) {
        if (callback != null) {
            ActivityTracker.RationaleCallback answered = callback;
            callback = null;
            answered.onRationaleResult(proceed);
        }
    }
}
