/*
 * Draws one month as a grid of square day cells and maps taps back to days. setMonth asks for a
 * new layout, because leadingCells and daysInMonth decide how many rows onMeasure reserves. onDraw
 * and onTouchEvent share the cell size, width / 7, and the leading offset, so a drawn day and the
 * tap that hits it agree. setSelectedDate only records the day to circle on later draws.
 */
package com.ralvarix.omnichat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.e.ProgressListener;

import java.util.Calendar;

/**
 * One month as a grid of days, a week a row starting on Sunday. The selected date is drawn on a
 * filled circle; a tapped day goes to the listener as (year, month, day), month 0-based.
 */
public class MonthView extends View {
    private int year;
    private int month;
    /**
     * With -1 as the selected year, no shown day matches until setSelectedDate is called.
     */
    private int selectedYear = -1;
    private int selectedMonth;
    private int selectedDay;
    private ProgressListener onDateClickListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        selectionPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        Calendar today = Calendar.getInstance();
        setMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
    }

    public void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        requestLayout();
    }

    public void setSelectedDate(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDateClickListener(ProgressListener listener) {
        onDateClickListener = listener;
    }

    /** Empty cells before the first day of the month. */
    private int leadingCells() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month starting on a Wednesday
        // (4) gets 3 empty cells. The clear() above keeps the current time of day out of the
        // calculation.
        return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        return first.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        // Rounds up to whole weeks. A 31-day month starting on a Saturday needs (6 + 31 + 6) / 7 =
        // 6 rows, and a 28-day month starting on a Sunday needs (0 + 28 + 6) / 7 = 4.
        return (leadingCells() + daysInMonth() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Cells are square, so the height is rows times width / 7, rounded down. The height spec
        // is not used.
        setMeasuredDimension(width, width / 7 * rows());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        int lead = leadingCells();
        for (int day = 1; day <= daysInMonth(); day++) {
            int index = lead + day - 1;
            float x = cell * (index % 7) + cell / 2;
            float y = cell * (index / 7) + cell / 2;
            boolean selected = year == selectedYear && month == selectedMonth && day == selectedDay;
            if (selected) canvas.drawCircle(x, y, cell * 0.4f, selectionPaint);
            textPaint.setColor(selected ? Color.WHITE : Color.DKGRAY);
            // ascent is negative and descent positive, so subtracting their half-sum from y
            // centres the digits on it.
            canvas.drawText(String.valueOf(day), x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            float cell = getWidth() / 7f;
            // Row times 7 plus column gives the cell index, then the leading cells are taken off.
            // With 3 leading cells, a tap in row 0, column 3 gives day 1. Taps on blank cells fall
            // outside 1..daysInMonth and are ignored.
            int day = (int) (event.getY() / cell) * 7 + (int) (event.getX() / cell) - leadingCells() + 1;
            if (day >= 1 && day <= daysInMonth() && onDateClickListener != null) {
                onDateClickListener.onProgress(year, month, day);
            }
        }
        // Returning true for every event keeps the gesture, so the ACTION_UP that follows an
        // ACTION_DOWN reaches this view.
        return true;
    }
}
