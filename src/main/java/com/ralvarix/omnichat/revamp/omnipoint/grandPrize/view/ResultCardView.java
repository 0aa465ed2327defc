/*
 * Shows a row of digit slots built in code as white bold TextViews inside an inflated container,
 * each starting at "8". A parallel list of strings mirrors the slot texts, so getResult can join
 * them without reading the views. setSlotText updates both, and resetSlotColor turns a slot's text
 * white again.
 */
package com.ralvarix.omnichat.revamp.omnipoint.grandPrize.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.utils.DensityUtils;

import java.util.ArrayList;

public final class ResultCardView extends RelativeLayout {
    private LinearLayout container;
    private ArrayList<String> values;
    private int slotCount;

    public ResultCardView(Context context, int slotCount) {
        super(context);
        buildSlots(slotCount);
    }

    /**
     * 슬롯 UI를 생성하고 추가함
     */
    private void buildSlots(int slotCount) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_widget_result_card, this);
        container = (LinearLayout) this.findViewById(R.id.linear_layout_container);
        // Clears whatever the inflated layout placed in the container so that child index i is
        // slot i, which setSlotText and resetSlotColor rely on.
        container.removeAllViews();

        this.slotCount = slotCount;

        this.values = new ArrayList();

        for (int i = 0; i < slotCount; i++) {          // 슬롯 수 만큼 반복하여 생성
            // values gets one entry per slot, in the same order as the views, starting at the same
            // "8" shown on screen.
            values.add("8");

            // 각 슬롯을 TextView로 생성
            TextView textView = new TextView(this.getContext());

            // 슬롯 초기값 및 스타일 설정
            textView.setText("8");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 );
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setTextColor(ContextCompat.getColor(this.getContext(), android.R.color.white));

            // 레이아웃 파라미터 설정 및 컨테이너에 추가
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // 생성한 슬롯을 컨테이너에 추가
            textView.setLayoutParams(params);
            container.addView(textView);
        }

        // The container fills the parent's width and gets the same horizontal margin from
        // DensityUtils on both sides.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // 컨테이너의 좌우 여백을 설정
        containerParams.setMargins((int) DensityUtils.getHorizontalMargin(getContext()), 0, (int) DensityUtils.getHorizontalMargin(getContext()), 0);

        // 레이아웃 파라미터 적용
        container.setLayoutParams(containerParams);
    }

    public final void setSlotText(String text, int slotIndex) {
        // slotIndex must be non-negative: the size check lets -1 through, and ArrayList.set then
        // throws. Indices at or past the slot count are ignored.
        if (values != null && values.size() > slotIndex) {
            values.set(slotIndex, text);
            if (container.getChildCount() > slotIndex) {
                TextView textView = (TextView) container.getChildAt(slotIndex);
                textView.setText(text);
            }
        }
    }

    /**
     * 슬롯 색상을 초기화하는 메서드
     */
    public final void resetSlotColor(Context context, int slotIndex) {
        if (container.getChildCount() > slotIndex) {
            TextView textView = (TextView) container.getChildAt(slotIndex);

            // 텍스트 색상을 흰색으로 설정
            textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        }
    }

    /**
     * 현재 슬롯에 입력된 값들의 조합을 반환
     */
    public final String getResult() {
        // Joins the slot values in order: three slots after setSlotText("5", 1) give "858", and
        // zero slots give an empty string.
        String result = "";

        for(int i = 0; i< values.size(); i++){
            result += String.valueOf(values.get(i));
        }
        return result;
    }
}
