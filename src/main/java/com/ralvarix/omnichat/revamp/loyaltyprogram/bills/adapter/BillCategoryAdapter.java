/*
 * Shows bill-payment categories as banner-and-name cells and opens the department list for a
 * tapped category. Each bind loads the banner with a placeholder fallback and picks the name by
 * the app language. It then stores that shown name as the cell's tag and wires a click that starts
 * BillDepartmentListActivity for a result. The hosting context must be an Activity, because the
 * click handler casts it to one.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.bills.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.activity.BillDepartmentListActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.viewholder.BillCategoryViewHolder;
import com.ralvarix.omnichat.revamp.loyaltyprogram.bills.model.BillCategory;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费首页公共事项适配器
 */

public final class BillCategoryAdapter extends RecyclerView.Adapter {
    /**
     * This field is read only on click: while it is null or empty, taps are ignored. The displayed
     * name itself follows LanguageData, not this field.
     */
    public String languageCode;
    public List<BillCategory> categories = new ArrayList<>();
    public String billPlatform;
    /**
     * A value of -1 keeps the height from the layout, while any other value overrides the
     * container height on every bind.
     */
    private int itemHeight = -1;//单元格高度
    Context context;
    private LayoutInflater inflater;//用于将XML文件实例化为View

    public BillCategoryAdapter(Context context, List<BillCategory> categories, int itemHeight) {
        this.context = context;
        // Replaces the default empty list, so the list can be null, and getItemCount then reports
        // zero.
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        this.itemHeight = itemHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bill_category, parent, false);
        return new BillCategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (categories == null) {
            return 0;
        } else {
            return categories.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BillCategoryViewHolder billHolder = (BillCategoryViewHolder)holder;
        final BillCategory category = categories.get(position);
        ImageUtils.loadImageWithFallback(context, category.getBanner(), billHolder.image, false, R.drawable.placeholder_bill);
        //按当前语言显示名称
        switch (LanguageData.getLanguageCode(context)) {
            case "en":
                billHolder.categoryName.setText(category.getNameEn());//英文
                break;
            case "zh"://中文
                billHolder.categoryName.setText(category.getNameCn());
                break;
            case "ms":
                billHolder.categoryName.setText(category.getNameMy());//马来文
                break;
            default:
                billHolder.categoryName.setText(category.getNameCn());
                break;
        }

        // The shown name is kept on the view so the click handler can forward it as the
        // isChosenLanguage extra.
        billHolder.container.setTag(billHolder.categoryName.getText().toString());
        billHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(languageCode)) {
                    return;
                }
                String isChosenLanguage = v.getTag() == null ? "" : (String)v.getTag();
                // The result returns to the hosting Activity under request code 190.
                Intent intent = new Intent(context, BillDepartmentListActivity.class);
                intent.putExtra("billCategory", category);
                intent.putExtra("isChosenLanguage", isChosenLanguage);
                ((Activity)context).startActivityForResult(intent, 190);
            }
        });
        if (itemHeight != -1) {
            billHolder.container.getLayoutParams().height = itemHeight;
            billHolder.container.requestLayout();
        }
    }
}
