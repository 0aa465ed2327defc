/*
 * Stand-in for AutoLabelUI's Label (com.github.davidpizarro:autolabelui, not served; obfuscated as c_2): one chip of
 * an AutoLabelUI, with an optional initials avatar, its text and a cross that removes it. The app's version also
 * carries the uid, group id and room flag of the contact it stands for.
 */
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Label extends LinearLayout {
    private final TextView textView;
    private int uid;
    private int groupId;
    private int isShowRoom;

    Label(Context context, final AutoLabelUI owner) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(2 * padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(224, 224, 224));
        background.setCornerRadius(12 * padding);
        setBackground(background);
        textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        addView(textView);
        TextView cross = new TextView(context);
        cross.setText("\u00d7");
        cross.setPadding(padding, 0, padding, 0);
        cross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.onClickCross(Label.this);
            }
        });
        addView(cross);
    }

    /** A round avatar with the initials, in color, before the text. */
    void setAvatar(String initials, int color) {
        TextView avatar = new TextView(getContext());
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        avatar.setBackground(circle);
        avatar.setGravity(Gravity.CENTER);
        avatar.setTextColor(Color.WHITE);
        avatar.setText(initials);
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = size / 4;
        addView(avatar, 0, params);
    }

    void setText(String text) {
        textView.setText(text);
    }


    public int getUid() {
        return uid;
    }

    void setUid(int uid) {
        this.uid = uid;
    }

    public int getGroupId() {
        return groupId;
    }

    void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getIsShowRoom() {
        return isShowRoom;
    }

    void setIsShowRoom(int isShowRoom) {
        this.isShowRoom = isShowRoom;
    }
}
