/*
 * Link-tap handler for plain text message rows: a non-empty string that AppUtils.isUrl accepts
 * opens in the app's web view and the tap is reported as handled; anything else returns false,
 * which leaves the link to the movement method.
 */
package com.ralvarix.omnichat.revamp.chat.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.ralvarix.omnichat.utils.AppUtils;

final class LinkClickCallback implements me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener {
    final MessageAdapter adapter;

    LinkClickCallback(MessageAdapter adapter) {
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
