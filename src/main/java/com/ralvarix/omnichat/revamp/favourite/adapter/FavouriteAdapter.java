/*
 * Binds a paged list of favourites to RecyclerView rows, showing null entries as a loading row.
 * getItemViewType maps each item's typefile to a view-type constant, and onCreateViewHolder maps
 * that constant to a holder class, always inflating item_favourite. onBindViewHolder then decides
 * what to fill by the holder's class. Every row shows avatar, nickname and time. The body is a
 * picture for typefile 2, a map preview with address for typefile 4, a voice duration for typefile
 * 3 and decoded text for anything else.
 */
package com.ralvarix.omnichat.revamp.favourite.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.favourite.holder.ImageFavouriteHolder;
import com.ralvarix.omnichat.revamp.favourite.holder.LocationFavouriteHolder;
import com.ralvarix.omnichat.revamp.favourite.holder.MixedFavouriteHolder;
import com.ralvarix.omnichat.revamp.favourite.holder.VoiceFavouriteHolder;
import com.ralvarix.omnichat.revamp.favourite.model.FavouriteItem;
import com.ralvarix.omnichat.revamp.favourite.model.MovingContent;
import com.ralvarix.omnichat.revamp.favourite.model.MovingLoaction;
import com.ralvarix.omnichat.revamp.favourite.model.MovingPic;
import com.ralvarix.omnichat.revamp.favourite.model.MovingVoice;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.AppUtils2;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.MapLocationUtils;

import java.util.ArrayList;
import java.util.Date;

public class FavouriteAdapter extends PagingRecyclerAdapter {
    /**
     * View-type ids returned by getItemViewType; onCreateViewHolder ties each one to a holder
     * class.
     */
    private int TEXT_TYPE = 2;
    private int IMAGE_TYPE = 3;
    private int LOCATION_TYPE = 4;
    private int VOICE_TYPE = 5;


    /**
     * Used for resources and image loading while binding.
     */
    private Context context;

    /**
     * Keeps the caller's list itself, not a copy, as the base class's items, so later changes to
     * that list are what the adapter shows.
     */
    public FavouriteAdapter(Context context, ArrayList<FavouriteItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder;
        // Loading rows are built by the base class before any favourite layout is inflated.
        if(type == progressViewType) {
            return createProgressViewHolder(viewGroup);
        }

        // Every branch inflates the same layout; only the holder class differs. The final else
        // covers TEXT_TYPE and any other type.
        if(type == IMAGE_TYPE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favourite, viewGroup, false);
            viewHolder = new ImageFavouriteHolder(view);
        } else if(type == LOCATION_TYPE){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favourite, viewGroup, false);
            viewHolder = new LocationFavouriteHolder(view);
        }else if(type == VOICE_TYPE){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favourite, viewGroup, false);
            viewHolder = new MixedFavouriteHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favourite, viewGroup, false);
            viewHolder = new VoiceFavouriteHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder class picks the binding. LocationFavouriteHolder is created for
        // LOCATION_TYPE, which getItemViewType returns for typefile 2, and here it is filled with
        // a picture.
        if(viewHolder instanceof LocationFavouriteHolder) {
            final LocationFavouriteHolder item = (LocationFavouriteHolder)viewHolder;
            FavouriteItem favouriteItem = (FavouriteItem) items.get(position);
            // The favourite is attached to the row view as its tag.
            item.itemView.setTag(favouriteItem);

            String initials = AppUtils.getInitials(favouriteItem.nicknaem);
            ContextCompat.getColor(context, R.color.colorAccent);
            ImageUtils.loadAvatar(context, favouriteItem.headsmall, item.headerImage,
                    true, initials, favouriteItem.fid);
            item.userName.setText(favouriteItem.nicknaem);
            // createtime is in seconds and is scaled to milliseconds in long arithmetic.
            item.time.setText(AppUtils2.formatChatTime(context,
                    new Date(favouriteItem.createtime*1000L),
                    (favouriteItem.createtime*1000L)));

            item.showOther.setVisibility(View.GONE);
            item.content.setVisibility(View.GONE);
            item.showOther.setVisibility(View.VISIBLE);

            final MovingPic info = MovingPic.getInfo(favouriteItem.content);
            item.imageIcon.setVisibility(View.VISIBLE);
            // The small image is preferred for the list row, with a fallback to the large one when
            // the small URL is empty.
            String imageUrl = info.urlsmall;
            if(imageUrl == null||imageUrl.equals("")){
                imageUrl = info.urllarge;
            }
            ImageUtils.loadImageWithPlaceholder(context, imageUrl, item.imageIcon, R.drawable.placeholder);
        } else if(viewHolder instanceof VoiceFavouriteHolder) {
            // VoiceFavouriteHolder is created for TEXT_TYPE and any unmatched type, so it shows
            // the decoded text body.
            final VoiceFavouriteHolder item = (VoiceFavouriteHolder)viewHolder;
            FavouriteItem favouriteItem = (FavouriteItem) items.get(position);
            item.itemView.setTag(favouriteItem);

            String initials = AppUtils.getInitials(favouriteItem.nicknaem);
            ContextCompat.getColor(context, R.color.colorAccent);
            ImageUtils.loadAvatar(context, favouriteItem.headsmall, item.headerImage,
                    true, initials, favouriteItem.fid);
            item.userName.setText(favouriteItem.nicknaem);
            item.time.setText(AppUtils2.formatChatTime(context,
                    new Date(favouriteItem.createtime*1000L),
                    (favouriteItem.createtime*1000L)));
            item.showOther.setVisibility(View.GONE);
            item.showOther.setVisibility(View.GONE);

            MovingContent info = MovingContent.getInfo(favouriteItem.content);
            // Decodes the URL-encoded text in place on the parsed object before it is displayed.
            info.content = AppUtils.decodeUrl(info.content);
            item.content.setText(info.content);
         } else if(viewHolder instanceof ImageFavouriteHolder) {
            // ImageFavouriteHolder is created for IMAGE_TYPE, which getItemViewType returns for
            // typefile 4, and it shows a location.
            final ImageFavouriteHolder item = (ImageFavouriteHolder)viewHolder;
            FavouriteItem favouriteItem = (FavouriteItem) items.get(position);
            item.itemView.setTag(favouriteItem);

            String initials = AppUtils.getInitials(favouriteItem.nicknaem);
            ContextCompat.getColor(context, R.color.colorAccent);
            ImageUtils.loadAvatar(context, favouriteItem.headsmall, item.headerImage,
                    true, initials, favouriteItem.fid);
            item.userName.setText(favouriteItem.nicknaem);
            item.time.setText(AppUtils2.formatChatTime(context,
                    new Date(favouriteItem.createtime*1000L),
                    (favouriteItem.createtime*1000L)));
            item.showOther.setVisibility(View.GONE);
            item.content.setVisibility(View.GONE);
            item.showOther.setVisibility(View.VISIBLE);

            MovingLoaction info = MovingLoaction.getInfo(favouriteItem.content);
            // The map URL is built from the stored latitude and longitude strings. The
            // location_msg drawable is set before the map image is requested.
            String mapUrl = MapLocationUtils.getMapUrlFromStrings(info.lat, info.lng);
            item.imageIcon.setVisibility(View.VISIBLE);
            item.imageIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.location_msg));

            item.locationName.setVisibility(View.VISIBLE);
            // The address is stored URL-encoded and decoded for display.
            item.locationName.setText(AppUtils.decodeUrl(info.address));
            ImageUtils.loadImageWithPlaceholder(context, mapUrl, item.imageIcon, R.drawable.placeholder);
         } else if(viewHolder instanceof MixedFavouriteHolder) {
            // MixedFavouriteHolder is created for VOICE_TYPE, which getItemViewType returns for
            // typefile 3, and it shows the voice duration.
            final MixedFavouriteHolder item = (MixedFavouriteHolder)viewHolder;
            FavouriteItem favouriteItem = (FavouriteItem) items.get(position);
            item.itemView.setTag(favouriteItem);

            String initials = AppUtils.getInitials(favouriteItem.nicknaem);
            ContextCompat.getColor(context, R.color.colorAccent);
            ImageUtils.loadAvatar(context, favouriteItem.headsmall, item.headerImage,
                    true, initials, favouriteItem.fid);
            item.userName.setText(favouriteItem.nicknaem);
            item.time.setText(AppUtils2.formatChatTime(context,
                    new Date(favouriteItem.createtime*1000L),
                    (favouriteItem.createtime*1000L)));

            MovingVoice info = MovingVoice.getInfo(favouriteItem.content);
            item.voiceLayout.setVisibility(View.VISIBLE);
            item.content.setVisibility(View.GONE);
            item.showOther.setVisibility(View.GONE);

            // The duration string is parsed with Integer.valueOf, so a non-numeric value throws
            // during binding.
            item.voiceTime.setText(AppUtils.formatSeconds(Integer.valueOf(info.time)));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the paging progress row and must be checked before the cast below.
        if(items.get(position) == null){
            return progressViewType;
        } else {
            // Maps typefile 3 to VOICE_TYPE, 4 to IMAGE_TYPE and 2 to LOCATION_TYPE; anything
            // else, including 1, becomes TEXT_TYPE.
            if (((FavouriteItem) items.get(position)).typefile == 3) {
                return VOICE_TYPE;
            } else if (((FavouriteItem) items.get(position)).typefile == 4) {
                return IMAGE_TYPE;
            } else if (((FavouriteItem) items.get(position)).typefile == 2) {
                return LOCATION_TYPE;
            } else {
                return TEXT_TYPE;
            }
        }
    }
}
