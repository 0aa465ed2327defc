/*
 * Switches the invoice row to its finished state on the main thread: invoice icon and label shown,
 * progress bar removed.
 */
package com.ralvarix.omnichat.customutils;

import android.view.View;

import com.ralvarix.omnichat.R;

final class InvoiceViewUpdater implements Runnable {
    final InvoiceImageLoadCallback callback;

    InvoiceViewUpdater(InvoiceImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.imageView.setImageResource(R.drawable.ic_invoice_view);
        callback.textView.setText(callback.activity.getString(R.string.view_invoice));
        // The row was made invisible when the download began.
        callback.layout.setVisibility(View.VISIBLE);
        callback.progressBar.setVisibility(View.GONE);
    }
}
