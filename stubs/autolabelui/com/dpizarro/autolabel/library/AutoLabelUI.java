/*
 * Stand-in for AutoLabelUI (com.github.davidpizarro:autolabelui, not served), in the form the app's copy has: a
 * view that lays out label chips in rows, each removable with its cross, followed (once a listener asks for it) by a
 * box where the user types a search text.
 */
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class AutoLabelUI extends ViewGroup {

    public interface OnRemoveLabelListener {
        void onRemoveLabel(Label removedLabel, int position);
    }

    public interface OnEditChangeListener {
        void onEditChange(String text);
    }

    private final int gap;
    private OnRemoveLabelListener onRemoveLabelListener;
    private OnEditChangeListener onEditChangeListener;
    private EditText editText;

    public AutoLabelUI(Context context) {
        this(context, null);
    }

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /** A label for a contact or room, tagged "uid-groupId"; false when one with that tag is there already. */
    public boolean addLabel(String text, int uid, int groupId, int isRoom) {
        if (findLabel(uid + "-" + groupId) != null) {
            return false;
        }
        Label label = newLabel(text, uid + "-" + groupId);
        label.setUid(uid);
        label.setGroupId(groupId);
        label.setIsShowRoom(isRoom);
        return true;
    }

    /**
     * A label for a user, tagged with uid, with an initials avatar in color (the avatar URL is not loaded); false
     * when one with that tag is there already.
     */
    public boolean addLabel(String text, String avatarUrl, String uid, String initials, int color) {
        if (findLabel(uid) != null) {
            return false;
        }
        newLabel(text, uid).setAvatar(initials, color);
        return true;
    }

    private Label newLabel(String text, String tag) {
        Label label = new Label(getContext(), this);
        label.setText(text);
        label.setTag(tag);
        addView(label, editText == null ? getChildCount() : indexOfChild(editText));
        return label;
    }

    /** Removes the label with this tag; false when there is none. */
    public boolean removeLabel(String tag) {
        Label label = findLabel(tag);
        if (label == null) {
            return false;
        }
        removeView(label);
        return true;
    }

    private Label findLabel(String tag) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Label && tag.equals(String.valueOf(child.getTag()))) {
                return (Label) child;
            }
        }
        return null;
    }

    void onClickCross(Label label) {
        int position = indexOfChild(label);
        removeView(label);
        if (onRemoveLabelListener != null) {
            onRemoveLabelListener.onRemoveLabel(label, position);
        }
    }

    public void setOnRemoveLabelListener(OnRemoveLabelListener listener) {
        onRemoveLabelListener = listener;
    }

    /** Adds the search box after the labels; the listener hears each change of its text. */
    public void setOnEditChangeListener(OnEditChangeListener listener) {
        onEditChangeListener = listener;
        if (editText == null) {
            editText = new EditText(getContext());
            editText.setMinWidth((int) (80 * getResources().getDisplayMetrics().density));
            editText.setSingleLine(true);
            editText.setBackground(null);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (onEditChangeListener != null) {
                        onEditChangeListener.onEditChange(s.toString());
                    }
                }
            });
            addView(editText);
        }
    }

    /** Puts text in the search box, if there is one (without telling the listener). */
    public void setEditText(String text) {
        if (editText != null && !text.equals(editText.getText().toString())) {
            OnEditChangeListener listener = onEditChangeListener;
            onEditChangeListener = null;
            editText.setText(text);
            editText.setSelection(text.length());
            onEditChangeListener = listener;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x + child.getMeasuredWidth() > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x + child.getMeasuredWidth() > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
