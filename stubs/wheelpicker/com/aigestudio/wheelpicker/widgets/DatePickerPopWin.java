/*
 * Stand-in for the date picker pop-up the app takes from its WheelPicker library (com.aigestudio.wheelpicker,
 * JCenter only, not served; obfuscated there as widgets.a_2): a bottom pop-up with year, month and day wheels and
 * cancel/confirm buttons; confirm hands on the date as "yyyy-MM-dd".
 */
package com.aigestudio.wheelpicker.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Locale;

/**
 * Builder gathers button texts, text size, the top year and a starting date, and build() hands it
 * to the private constructor. The starting date is split on '-' into year, month and day, and the
 * year is clamped into 1900..maxYear before the three number wheels are made. Moving the year or
 * month wheel resets the day wheel's top to that month's length, for example 30 for April. Confirm
 * formats the wheels as "yyyy-MM-dd", or as "yyyy-MM" when the day wheel is hidden, passes that to
 * the listener, then dismisses; cancel only dismisses.
 */
public class DatePickerPopWin extends PopupWindow {

    public interface OnDatePickedListener {
        void onDatePickCompleted(String dateDesc);
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        public String textConfirm = "Confirm";
        public String textCancel = "Cancel";
        public int viewTextSize = 16;
        private final int minYear = 1900;
        public int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        /** The date picked at first, "yyyy-MM-dd"; today when null. */
        public String dateChose;
        private boolean showDay;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Year, month and day wheels (without it, year and month only). */
        public Builder showDayMonthYear() {
            showDay = true;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    private DatePickerPopWin(final Builder builder) {
        super(builder.context);
        Context context = builder.context;
        Calendar chosen = Calendar.getInstance();
        if (builder.dateChose != null) {
            String[] parts = builder.dateChose.split("-");
            chosen.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        }
        yearPicker = wheel(context, builder.minYear, builder.maxYear, Math.min(builder.maxYear, Math.max(builder.minYear, chosen.get(Calendar.YEAR))));
        monthPicker = wheel(context, 1, 12, chosen.get(Calendar.MONTH) + 1);
        dayPicker = wheel(context, 1, chosen.getActualMaximum(Calendar.DAY_OF_MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);
        dayPicker.setVisibility(builder.showDay ? View.VISIBLE : View.GONE);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(yearPicker);
        wheels.addView(monthPicker);
        wheels.addView(dayPicker);

        Button cancel = new Button(context);
        cancel.setText(builder.textCancel);
        cancel.setTextSize(builder.viewTextSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText(builder.textConfirm);
        confirm.setTextSize(builder.viewTextSize);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = builder.showDay
                        ? String.format(Locale.US, "%04d-%02d-%02d", yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue())
                        : String.format(Locale.US, "%04d-%02d", yearPicker.getValue(), monthPicker.getValue());
                builder.listener.onDatePickCompleted(date);
                dismiss();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.addView(buttons);
        sheet.addView(wheels);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.BOTTOM);
        content.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
    }

    private static NumberPicker wheel(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    /** Shows the pop-up over the bottom of the activity. */
    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
