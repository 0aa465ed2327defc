/*
 * A centered dialog with the loading_dialog style and custom_progress_dialog layout that dismisses
 * itself as soon as its window loses focus.
 */
package com.ralvarix.omnichat.revamp.main.search;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ralvarix.omnichat.R;

public final class LoadingDialog extends Dialog {
    TextView tipView;

    /**
     * The only public constructor passes an empty tip, so the tip text, when its view exists, is
     * always empty.
     */
    public LoadingDialog(Context context) {
        this(context, "");
    }

    private LoadingDialog(Context context, String tips) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.custom_progress_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        tipView = (TextView) findViewById(R.id.tipTextView);

        if (tipView != null) {
            tipView.setText(tips);
        }
    }


    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            dismiss();
        }
    }

}
