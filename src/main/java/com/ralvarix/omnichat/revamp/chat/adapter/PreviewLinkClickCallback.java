/*
 * Link-tap handler for the link preview row's text: a non-empty string that AppUtils.isUrl accepts
 * opens in the app's web view and returns true; any other string returns false, which leaves it to
 * the movement method.
 */
package com.ralvarix.omnichat.revamp.chat.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.ralvarix.omnichat.utils.AppUtils;

final class PreviewLinkClickCallback  implements me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener {
    final MessageAdapter adapter;

    PreviewLinkClickCallback(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onClick(TextView textView, String s) {
        if (!TextUtils.isEmpty(s) && AppUtils.isUrl(s)) {
            AppUtils.openWebView(s, textView.getContext());
            return true;
        }

        return false;
    }
}
