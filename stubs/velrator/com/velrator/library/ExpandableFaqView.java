/*
 * Stand-in for the ExpandableFaqView of the velrator FAQ library (no public library known; the project holds the
 * rest of it under src/main/java/com/velrator): one FAQ row, a question that, tapped, opens or closes its answer.
 * Which rows are open, and each answer's height, are kept by position for the adapter, so recycled rows keep them.
 */
package com.velrator.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableFaqView extends LinearLayout {

    public interface FaqEventListener {
        void onItemExpanded(int position);
    }

    private final TextView questionView;
    private final TextView answerView;
    private FaqEventListener listener;
    private SparseBooleanArray expandedStates;
    private SparseIntArray answerHeights;
    private int position;

    public ExpandableFaqView(Context context) {
        this(context, null);
    }

    public ExpandableFaqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        questionView = new TextView(context);
        questionView.setTypeface(Typeface.DEFAULT_BOLD);
        questionView.setPadding(padding, padding, padding, padding);
        answerView = new TextView(context);
        answerView.setPadding(padding, 0, padding, padding);
        answerView.setVisibility(GONE);
        addView(questionView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(answerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        questionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setFaqEventListener(FaqEventListener listener) {
        this.listener = listener;
    }

    public void bindQuestion(String question, SparseBooleanArray expandedStates, SparseIntArray answerHeights, int position) {
        this.expandedStates = expandedStates;
        this.answerHeights = answerHeights;
        this.position = position;
        questionView.setText(question);
    }

    public void bindAnswer(String answer, SparseBooleanArray expandedStates, SparseIntArray answerHeights, int position) {
        this.expandedStates = expandedStates;
        this.answerHeights = answerHeights;
        this.position = position;
        answerView.setText(answer);
        answerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        answerView.setVisibility(expandedStates.get(position) ? VISIBLE : GONE);
    }

    public void setQuestionBackgroundColor(int color) {
        questionView.setBackgroundColor(color);
    }

    public void setAnswerBackgroundColor(int color) {
        answerView.setBackgroundColor(color);
    }

    private void toggle() {
        boolean expand = !expandedStates.get(position);
        expandedStates.put(position, expand);
        if (!expand) {
            answerView.setVisibility(GONE);
            return;
        }
        // The answer opens from 0 to its height, measured once for the row's width and then kept.
        int height = answerHeights.get(position, -1);
        if (height < 0) {
            answerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = answerView.getMeasuredHeight();
            answerHeights.put(position, height);
        }
        answerView.getLayoutParams().height = 0;
        answerView.setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                answerView.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                answerView.requestLayout();
            }
        });
        animator.setDuration(200).start();
        if (listener != null) {
            listener.onItemExpanded(position);
        }
    }
}
