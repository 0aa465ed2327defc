/*
 * Grid adapter drawing each UploadImg entry as a square cell, a picture for type 0 and an add
 * button, or done in select mode, for any other type. It holds the activity's list by reference,
 * so changes appear only after notifyDataSetChanged, and the public selectMode flag, set by the
 * activity, reveals a delete badge on every picture.
 */
package com.ralvarix.omnichat.revamp.moment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.moment.model.UploadImg;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ImageUtils;

import java.util.List;

public final class MomentImageAdapter extends BaseAdapter
{
    public boolean selectMode = false;
    /**
     * Screen width minus 20dp, set once in the constructor; each cell's side is a quarter of it.
     */
    private int itemSize = 0;

    private Context context;
    private List<UploadImg> items;

    private final LayoutInflater inflater;

    public MomentImageAdapter(Context context, List<UploadImg> items, int screenWidth) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
        // Example: on a 1080 px wide screen where 20dp is 60 px, itemSize is 1020 and each cell is
        // 255 px square.
        itemSize = screenWidth - DensityUtils.dpToPx(this.context, 20);
    }

    @Override
    public final int getCount() {
        return items.size ();
    }

    @Override
    public final Object getItem(final int i) {
        return items.get (i);
    }

    @Override
    public final long getItemId(final int i) {
        // The position doubles as the id, so ids shift when entries are removed.
        return i;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {

        View view;
        final ViewHolder holder;
        // Sizing and padding run only on fresh inflation; recycled views keep the holder stored in
        // their tag.
        if (convertView == null)
        {
            view = inflater.inflate(R.layout.item_upload_image, null);
            holder = new ViewHolder();

            holder.image = (ImageView) view.findViewById(R.id.header);
            holder.deleteButton = (ImageView) view.findViewById(R.id.deletebtn);
            holder.container = (RelativeLayout) view.findViewById(R.id.piclayout);

            // four cells per row
            LinearLayout.LayoutParams layoutparams= new LinearLayout.LayoutParams(itemSize/4,itemSize/4);
            holder.container.setLayoutParams(layoutparams);
            int margin = DensityUtils.dpToPx(context, 5);
            holder.container.setPadding(margin,margin,margin,margin);
            view.setTag (holder);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Hidden first because recycled views may still show the badge from an earlier picture in
        // select mode.
        holder.deleteButton.setVisibility(View.GONE);

        if (position < items.size ())
        {
            if (items.get(position).mType == 0)
            {
                holder.image.setVisibility(View.VISIBLE);
                if(selectMode) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
                Glide.with(context).load(items.get(position).mPicPath)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.placeholder)
                                .override(ImageUtils.defaultSize, ImageUtils.limitSize))
                        .into(holder.image);
                // Clears the rounded add-button background that a recycled add cell may still
                // carry.
                holder.image.setBackground(null);
            }
            else
            {
                // the add button turns into a done button in select mode
                if (selectMode) {
                    Glide.with(context).load(R.drawable.ic_done)
                            .apply(new RequestOptions().override(ImageUtils.defaultSize, ImageUtils.limitSize))
                            .into(holder.image);
                } else {
                    Glide.with(context).load(R.drawable.ic_add)
                            .apply(new RequestOptions().override(ImageUtils.defaultSize, ImageUtils.limitSize))
                            .into(holder.image);
                }

                holder.image.setBackgroundResource(R.drawable.btn_add_round_corner);
            }
        }
        else
        {
            // getCount equals items.size(), so this branch runs only if getView is called with an
            // index past the list.
            holder.image.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Caches the cell's child views so findViewById runs once per inflated view.
     */
    static final class ViewHolder
    {
        ImageView image;
        ImageView deleteButton;
        RelativeLayout container;
    }
}
