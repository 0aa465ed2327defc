package com.ralvarix.omnichat.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

/**
 * A text view that shows a text in two styles, such as a place name over its stop: the part up to
 * the first line break in one colour and size, the rest in another.
 */
public class TextViewFontSize extends AppCompatTextView {

    public TextViewFontSize(Context context) {
        super(context);
    }

    public TextViewFontSize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes are in pixels. With splitAtLineBreak false, or no line break in the text, all of it
     * takes the first style.
     */
    public void setStyledText(String text, int firstColor, int restColor, int firstSize, int restSize,
                              boolean firstBold, boolean splitAtLineBreak, boolean restBold) {
        int split = splitAtLineBreak ? text.indexOf('\n') : -1;
        if (split < 0) split = text.length();
        SpannableString styled = new SpannableString(text);
        style(styled, 0, split, firstColor, firstSize, firstBold);
        style(styled, split, text.length(), restColor, restSize, restBold);
        setText(styled);
    }

    private static void style(SpannableString text, int start, int end, int color, int size, boolean bold) {
        if (start >= end) return;
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
