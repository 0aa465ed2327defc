/*
 * Shows agent dashboard tiles. A tile whose title equals the empty_dashboard string is a disabled
 * placeholder with its title and icon hidden; every other tile shows its title and icon. Each
 * tile's height is one fifth of the screen height less the status bar and headerOffset. The icon
 * size is computed once from the first real tile's drawable and reused for every tile. One shared
 * click listener reads the position from the view tag, and only the agent commission tile opens
 * CommissionActivity.
 */
package com.ralvarix.omnichat.revamp.loyaltyprogram.agent.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.activity.CommissionActivity;
import com.ralvarix.omnichat.revamp.loyaltyprogram.agent.model.AgentDashboard;
import com.ralvarix.omnichat.revamp.omnipoint.dashboard.viewholder.DashboardViewHolder;
import com.ralvarix.omnichat.utils.AppUtils;

import java.util.ArrayList;

public final class DashboardAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * The constructor replaces this initial list; getItemCount treats a null list as empty.
     */
    private ArrayList<AgentDashboard> dashboards = new ArrayList<>();
    /**
     * cellWidth and cellHeight stay 0 until the first real tile is bound.
     */
    private int cellWidth;
    private int cellHeight;
    private int headerOffset;

    /**
     * Read when a tile is clicked; null or empty falls back to "CNY".
     */
    public String currency;


    public DashboardAdapter(Context context, ArrayList<AgentDashboard> dashboards, int headerOffset) {
        this.context = context;
        this.dashboards = dashboards;
        this.headerOffset = headerOffset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DashboardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DashboardViewHolder) {
            DashboardViewHolder viewHolder = ((DashboardViewHolder) holder);
            AgentDashboard dashboard = dashboards.get(position);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Placeholders are recognised by comparing the title with the localized string
            // resource.
            if (dashboard.getTitle().equals(context.getString(R.string.empty_dashboard))){
                // The context must be an Activity for the cast. Example: screen height 1920,
                // status bar 72 and headerOffset 248 give (1920 - 72 - 248) / 5 = 320 px.
                params.height = (AppUtils.getScreenSize(context).y - AppUtils.getStatusBarHeight((Activity) context) - headerOffset) / 5;
                viewHolder.borderLayout.setLayoutParams(params);
                AppUtils.setInsetStrokeBackground(viewHolder.borderLayout, context, 1, Color.WHITE, Color.WHITE, Color.WHITE, Color.TRANSPARENT);
                // The placeholder cannot be clicked, and the click listener also returns early for
                // it.
                viewHolder.borderLayout.setEnabled(false);

                viewHolder.titleView.setVisibility(View.INVISIBLE);
                viewHolder.imageView.setVisibility(View.INVISIBLE);

            }else {

                params.height = (AppUtils.getScreenSize(context).y - AppUtils.getStatusBarHeight((Activity) context) - headerOffset) / 5;
                viewHolder.borderLayout.setLayoutParams(params);
                AppUtils.setInsetStrokeBackground(viewHolder.borderLayout, context, 1, Color.WHITE, Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT);
                viewHolder.borderLayout.setEnabled(true);

                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.VISIBLE);

                viewHolder.titleView.setText(dashboard.getTitle());
                viewHolder.imageView.setImageResource(dashboard.getImg());

                if (cellWidth == 0 || cellHeight == 0) {
                    Drawable drawable = context.getResources().getDrawable(dashboard.getImg());
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    // The status bar height is subtracted from the screen width and the result is
                    // divided by 3 twice in integers. Example: (1080 - 72) / 3 = 336, and 336 / 3
                    // = 112.
                    float size = ((AppUtils.getScreenSize(context).x - AppUtils.getStatusBarHeight((Activity) context)) / 3) / 3;

                    double scaleWidth = size / width;
                    double scaleHeight = size / height;


                    // The longer side is scaled to size and the other side by the same factor,
                    // keeping the aspect ratio. Example: a 200 x 100 icon with size 112 gives
                    // scaleWidth 0.56, so the cell is 112 x 56.
                    if (width > height)
                        cellWidth = Math.round((int) (width * scaleWidth));
                    else
                        cellWidth = Math.round((int) (width * scaleHeight));

                    if (width < height)
                        cellHeight = Math.round((int) (height * scaleHeight));
                    else
                        cellHeight = Math.round((int) (height * scaleWidth));
                }

                // The icon fills four fifths of the cell in integers: 112 - 22 = 90 and 56 - 11 =
                // 45.
                viewHolder.imageView.getLayoutParams().height = cellHeight - (cellHeight / 5);
                viewHolder.imageView.getLayoutParams().width = cellWidth - (cellWidth / 5);
                viewHolder.imageView.requestLayout();
            }

            // Storing the position in the tag lets one listener serve every tile.
            viewHolder.borderLayout.setTag(position);
            viewHolder.borderLayout.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return dashboards == null ? 0 : dashboards.size();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int position = (int) v.getTag();
            AgentDashboard dashboard = dashboards.get(position);
            if (dashboard.getTitle().equals(context.getString(R.string.empty_dashboard)))
                return;

            // Tiles with any other title do nothing when clicked.
            if (dashboard.getTitle().equals(context.getString(R.string.agent_commission))) {
                Intent intent = new Intent(context, CommissionActivity.class);
                intent.putExtra("INTENT_CURRENCY", TextUtils.isEmpty(currency)? "CNY" : currency);
                context.startActivity(intent);
            }
        }
    };

}
