/*
 * Makes a run of text clickable so that tapping it opens a dialog showing one prize's name,
 * description and image with an OK button, and draws that run underlined.
 */
package com.ralvarix.omnichat.revamp.omnipoint.luckySpin.prize;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.dialog.GeneralDialogFragment;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.activity.LuckySpinActivity;
import com.ralvarix.omnichat.revamp.omnipoint.luckySpin.model.LuckySpinPrize;

public final class PrizeClickSpan extends ClickableSpan {

    private LuckySpinPrize prize;

    private Context context;

    public PrizeClickSpan(final Context context, final LuckySpinPrize prize) {

        this.prize   = prize;
        this.context = context;
    }

    @Override
    public void onClick(final View widget) {

        GeneralDialogFragment dialogFragment = GeneralDialogFragment.newPrizeInstance(
                context, prize.getPrizeName(), prize.getDescription(), prize.getImageUrl(), context.getString(R.string.ok));

        // The context must be a LuckySpinActivity, since its fragment manager hosts the dialog;
        // any other context throws ClassCastException here.
        dialogFragment.show(((LuckySpinActivity) context).getSupportFragmentManager(), "GeneralDialogFragment");
    }

    @Override
    public void updateDrawState(final TextPaint ds) {

        // The superclass applies the default link colour first; underline is then forced on.
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }

}
