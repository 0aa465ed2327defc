/*
 * Renders a paged list of group-introduction entries, each wrapping a chat message, as read-only
 * cards for text, images, voice, auto-playing short video, contact cards, link previews, files,
 * stickers, video and map locations. getItemViewType turns the message's typefile into a view
 * type, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the
 * row by holder class. Bound rows store the message and position as view tags that shared click
 * listeners read back, and several branches also store the holder on the message so code holding
 * the message can reach the row. Deleting is left to subclasses through onMessageSelected, while
 * getListItem and listItemSize feed the video-list visibility tracker.
 */
package com.ralvarix.omnichat.revamp.groupIntroduction.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.FullScreenVideoPlayerActivity;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.dialog.GeneralDialogFragment;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.adapter.MessageAdapter;
import com.ralvarix.omnichat.revamp.chat.giphy.ShowGifActivity;
import com.ralvarix.omnichat.revamp.chat.helper.MessageLoadTask;
import com.ralvarix.omnichat.revamp.chat.model.Card;
import com.ralvarix.omnichat.revamp.chat.model.Doc;
import com.ralvarix.omnichat.revamp.chat.model.GroupIntroduction;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.model.PreviewWeb;
import com.ralvarix.omnichat.revamp.groupIntroduction.activity.GroupIntroductionDetailsActivity;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.AutoPlayVideoViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.VideoPathTarget;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.VideoDownloadListener;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.DownloadableVideoViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.FileMessageViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.GifMessageViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.IncomingTextViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.LinkPreviewViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.StickerViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.TextMessageViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.b.VideoMessageViewHolder;
import com.ralvarix.omnichat.revamp.groupIntroduction.viewholder.GroupVoiceViewHolder;
import com.ralvarix.omnichat.revamp.location.activity.BaiduMapLocationActivity;
import com.ralvarix.omnichat.revamp.location.activity.LocationActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.ShowMultiImageActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.model.Picture;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.DensityUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.LocaleUtils;
import com.ralvarix.omnichat.utils.LocalizedDateUtils;
import com.ralvarix.omnichat.utils.MapLocationUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.ralvarix.omnichat.widgets.BoundedLinearLayout;
import com.ralvarix.omnichat.widgets.BoundedRelativeLayout;
import com.waynell.videolist.visibility.scroll.ItemsProvider;

import java.util.ArrayList;
import java.util.Date;

/**
 * Abstract so the host screen supplies onMessageSelected. Several listeners and getListItem cast
 * context to GroupIntroductionDetailsActivity, so those paths need that activity as the context or
 * the cast throws ClassCastException.
 */
public abstract class GroupIntroductionAdapter extends PagingRecyclerAdapter implements ItemsProvider {

    private static final String TAG = "a";
    /**
     * Host context used for resources, image loading and starting activities; it is also cast to
     * the host activity to reach its presenter, fragment manager and RecyclerView.
     */
    Context context;
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder; TYPE_LOCATION
     * has no branch of its own there and reaches the final else, which builds a
     * DownloadableVideoViewHolder.
     */
    private int TYPE_TEXT = 1;
    private int TYPE_IMAGE = 2;
    private int TYPE_WAVE = 3;
    private int TYPE_VIDEO_SIGHT = 4;
    private int TYPE_CONTACT = 5;
    private int TYPE_PREVIEW_LINK = 6;
    private int TYPE_FILE = 7;
    private int TYPE_STICKER = 8;
    private int TYPE_VIDEO = 9;
    private int TYPE_LOCATION = 10;

    /**
     * Keeps the caller's list itself as items, not a copy, so later changes to that list are seen
     * by the adapter; null entries in it stand for progress rows.
     */
    protected GroupIntroductionAdapter(Context context, ArrayList<GroupIntroduction> list) {

        this.context = context;
        this.items = list;


    }

    /**
     * Normalises the message's send and read state in place, then classifies it: 0x03 when
     * readState is 8 or sendState is 5, 0x05 when neither the built local path nor the remote URL
     * names an existing file, otherwise 0x01. Callers treat 0x01 as ready to open, 0x03 and 0x04
     * as an error mark, and the rest as needing a download.
     */
    public static int getMessageType(MessageInfo messageInfo) {
        int result = 0x01;

        // A send state of 0 or 2 is rewritten to 1 on the shared MessageInfo, so this call changes
        // the object that every row and listener sees, not just the result.
        if (messageInfo.sendState == 0 || messageInfo.sendState == 2)
            messageInfo.sendState = 1;

        // An unread state of 0 is raised to 1 the same way.
        if (messageInfo.readState == 0)
            messageInfo.readState = 1;

        //fileType sending, received, downloading, preview
        String fileName = ChatFileUtils.buildLocalPath(messageInfo);
        String fileUrl = ChatFileUtils.getRemoteUrl(messageInfo);
        // The error check comes first, so a failed message reports 0x03 even when its file is
        // present.
        if (messageInfo.readState == 8 || messageInfo.sendState == 5) {

            result = 0x03;
        } else if (messageInfo.sendState == 0) {//messageInfo is in sending mode

            result = 0x04;
        } else if (!ChatFileUtils.fileExists(fileName) && !ChatFileUtils.fileExists(fileUrl)) {//file is not exists
            // Example: a received file whose local path and remote URL both fail fileExists gives
            // 0x05; once either exists the result falls through to 0x01.
            result = 0x05;
        }

        return result;
    }

    /**
     * Maps each view type to a layout and holder. Text, voice, short video, contact, link preview,
     * file and sticker each have their own layout, while TYPE_IMAGE, TYPE_VIDEO and everything
     * else (TYPE_LOCATION) share item_group_introduction_image but get different holders:
     * VideoMessageViewHolder, GifMessageViewHolder and DownloadableVideoViewHolder. Layouts are
     * inflated with attachToRoot false because RecyclerView attaches rows itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Null items get the inherited loading row.
        if (viewType == progressViewType) {

            return createProgressViewHolder(parent);

        } else if (viewType == TYPE_TEXT) {

            //Get view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_introduction_chat, parent, false);

            //Return the view holder instance
            return new TextMessageViewHolder(itemView);

        }  else if (viewType == TYPE_IMAGE) {

            //Get view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_introduction_image, parent, false);

            //Return the view holder instance
            return new VideoMessageViewHolder(itemView);

        } else if (viewType == TYPE_WAVE) {

            //Get view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_introduction_wave, parent, false);

            //Return the view holder instance
            return new GroupVoiceViewHolder(itemView);

        } else if(viewType == TYPE_VIDEO_SIGHT) {

            //Get view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_introduction_video_sight, parent, false);

            //Return the view holder instance
            return new AutoPlayVideoViewHolder(itemView, context);

        } else if(viewType == TYPE_CONTACT) {

            //Get view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_introduction_contact, parent, false);

            //Return the view holder instance
            return new IncomingTextViewHolder(itemView);

        } else if (viewType == TYPE_PREVIEW_LINK) {

            //Get view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_introduction_preview_link, parent, false);

            //Return the view holder instance
            return new LinkPreviewViewHolder(itemView);

        } else if(viewType == TYPE_FILE) {

            //Get view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_introduction_file_attachment, parent, false);

            //Return the view holder instance
            return new FileMessageViewHolder(itemView);

        } else if(viewType == TYPE_STICKER) {

            //Get view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_introduction_sticker, parent, false);

            //Return the view holder instance
            return new StickerViewHolder(itemView);

        } else if(viewType == TYPE_VIDEO) {

            //Get view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_introduction_image, parent, false);

            //Return the view holder instance
            return new GifMessageViewHolder(itemView);

        } else {

            //Get view
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_introduction_image, parent, false);

            //Return the view holder instance
            return new DownloadableVideoViewHolder(itemView);

        }
    }

    /**
     * Binds by holder class, not by view type, so this instanceof chain has to stay in step with
     * onCreateViewHolder. Each branch first shows the creation date and wires the delete icon,
     * then fills the type-specific views. Holders are recycled, so branches reset visibility and
     * playback state before setting it, and put the current message and position into view tags
     * instead of capturing them, which lets one shared listener per type serve every row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final GroupIntroduction item = (GroupIntroduction) items.get(position);

        if (holder instanceof GroupVoiceViewHolder) {

            final GroupVoiceViewHolder vHolder = (GroupVoiceViewHolder) holder;

            // createtime is a string of seconds since the epoch, multiplied by 1000 to get
            // milliseconds for Date; "1500000000" becomes 1500000000000 ms. A non-numeric value
            // makes Long.parseLong throw NumberFormatException and the bind fails.
            String formattedDate = LocalizedDateUtils.formatLocalized(new Date(Long.parseLong(item.getCreatetime()) * 1000L),
                    LocalizedDateUtils.dateFormats[1]);

            vHolder.dateTimeText.setText(formattedDate);

            // A fresh listener per bind captures this row's item, so a recycled holder always
            // deletes the entry it currently shows.
            vHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onMessageSelected(item.getMsgid());

                }
            });

            final MessageInfo messageInfo = item.getContent();

            // The msgid becomes the tag that updateMessage matches on, and the holder is stored on
            // the message so code holding the message can reach this row.
            messageInfo.tag = item.getMsgid();
            messageInfo.mGroupWaveHolder = vHolder;

            vHolder.playButton.setVisibility(View.VISIBLE);
            vHolder.recordTextView.setText(AppUtils.formatSeconds(messageInfo.voicetime));

            Drawable playIcon = new IconDrawable(context, MaterialCommunityIcons.mdi_play_circle);
            Drawable pauseIcon = new IconDrawable(context, MaterialCommunityIcons.mdi_pause_circle);

            // The shared waveClickListener reads the position and message back from these tags.
            vHolder.playButton.setTag(R.id.list_item_position, position);
            vHolder.playButton.setTag(R.id.chat, messageInfo);

            vHolder.playButton.setOnClickListener(waveClickListener);
            // Recording icon and progress are reset on each bind because a recycled holder may
            // still show another message's state.
            vHolder.recordingIcon.setVisibility(View.VISIBLE);
            vHolder.progress.setVisibility(View.GONE);

            // The tap listener stays attached in this case too; only the icon changes to an
            // exclamation mark.
            if (getMessageType(messageInfo) == 0x04) {

                vHolder.playButton.setImageDrawable
                        (ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));

            } else {
                int color;
                // isPlay picks pause or play; the tint also depends on whether the message is the
                // user's own, giving right and left color variants.
                if (messageInfo.isPlay) {

                    vHolder.waveSeekBar.setEnabled(true);

                    if (messageInfo.getIsMine(context))
                        color = ContextCompat.getColor(context, R.color.pause_right);
                    else
                        color = ContextCompat.getColor(context, R.color.pause_left);

                    // SRC_IN paints the chosen color over the icon's shape only.
                    pauseIcon.setColorFilter(new PorterDuffColorFilter
                            (color, PorterDuff.Mode.SRC_IN));
                    vHolder.playButton.setImageDrawable(pauseIcon);

                } else {

                    if (messageInfo.getIsMine(context))
                        color = ContextCompat.getColor(context, R.color.play_right);
                    else
                        color = ContextCompat.getColor(context, R.color.play_left);

                    playIcon.setColorFilter(new PorterDuffColorFilter
                            (color, PorterDuff.Mode.SRC_IN));
                    // A row that is not playing disables the seek bar and rewinds it to 0, so a
                    // reused holder shows no leftover progress.
                    vHolder.waveSeekBar.setEnabled(false);
                    vHolder.waveSeekBar.setProgress(0);
                    vHolder.playButton.setImageDrawable(playIcon);

                }
            }
        } else if (holder instanceof VideoMessageViewHolder) {

            final VideoMessageViewHolder vHolder = (VideoMessageViewHolder) holder;

            String formattedDate = LocalizedDateUtils.formatLocalized(new Date(Long.parseLong(item.getCreatetime()) * 1000L),
                    LocalizedDateUtils.dateFormats[1]);

            vHolder.dateTimeText.setText(formattedDate);

            vHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onMessageSelected(item.getMsgid());

                }
            });

            MessageInfo messageInfo = item.getContent();

            // All three overlays are hidden: a still image has no play, download or progress
            // state.
            vHolder.playIcon.setVisibility(View.GONE);
            vHolder.downloadImage.setVisibility(View.GONE);
            vHolder.progress.setVisibility(View.GONE);

            // The small-image URL is shown here; the click listener passes both small and large
            // URLs on.
            ImageUtils.loadImageWithPlaceholder(context,
                    messageInfo.imgUrlS,
                    vHolder.imageView,
                    R.drawable.placeholder);

            // Only a known positive width triggers sizing, and it marks the message so the
            // measuring call below is skipped.
            if (messageInfo.imgWidth > 0) {

                messageInfo.isResizeAndGetFileSize = true;

                // Sizing example on a 1080 px wide screen: the box is 1080/6*4 = 720 px (integer
                // division first). A 1600x900 image gives widthRatio 0.45, so 720x405; a 900x1600
                // one uses heightRatio 0.45 for both sides, giving 405x720; a 1000x1000 one
                // becomes 720x720. The longer side is fitted to 720 and the aspect ratio kept.
                double widthRatio = (float) (AppUtils.getScreenSize(context).x / 6 * 4) / messageInfo.imgWidth;
                double heightRatio = (float) (AppUtils.getScreenSize(context).x / 6 * 4) / messageInfo.imgHeight;

                int scaleWidth = messageInfo.imgWidth > messageInfo.imgHeight ? (int) (messageInfo.imgWidth * widthRatio) : (int) (messageInfo.imgWidth * heightRatio);
                int scaleHeight = messageInfo.imgWidth < messageInfo.imgHeight ? (int) (messageInfo.imgHeight * heightRatio) : (int) (messageInfo.imgHeight * widthRatio);

                // The bubble may grow to the box plus 60 dp in height; its exact size is then set
                // to the scaled image size.
                int mLimitBubbleWidth = DensityUtils.dpToPx(context, 60);
                vHolder.bubbleLayout.setMaxHeight((AppUtils.getScreenSize(context).x / 6 * 4) + mLimitBubbleWidth);
                vHolder.bubbleLayout.getLayoutParams().width = scaleWidth;
                vHolder.bubbleLayout.getLayoutParams().height = scaleHeight;
                vHolder.bubbleLayout.requestLayout();

                vHolder.imageView.getLayoutParams().width = scaleWidth;
                vHolder.imageView.getLayoutParams().height = scaleHeight;
                vHolder.imageView.requestLayout();

                // FIT_XY fills the view exactly; the view already has the image's aspect ratio, so
                // the picture keeps its proportions.
                vHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            }

            // Only the chat screen measures the file, with its attachment helper.
            if (!messageInfo.isResizeAndGetFileSize && context instanceof ChatMainActivity)
                ((ChatMainActivity) context).attachmentHelper.loadVideoSize(position, messageInfo.tag);

            // The tag is what the shared imageClickListener reads to know which message was
            // tapped.
            vHolder.imageView.setTag(R.id.chat, messageInfo);

            vHolder.imageView.setOnClickListener(imageClickListener);

        } else if (holder instanceof DownloadableVideoViewHolder) {

            final DownloadableVideoViewHolder vHolder = (DownloadableVideoViewHolder) holder;

            String formattedDate = LocalizedDateUtils.formatLocalized(new Date(Long.parseLong(item.getCreatetime()) * 1000L),
                    LocalizedDateUtils.dateFormats[1]);

            vHolder.dateTimeText.setText(formattedDate);

            vHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onMessageSelected(item.getMsgid());

                }
            });

            MessageInfo messageInfo = item.getContent();

            vHolder.playIcon.setVisibility(View.GONE);
            vHolder.downloadImage.setVisibility(View.GONE);
            vHolder.progress.setVisibility(View.GONE);

            vHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // This row shows a static map image for the message's latitude and longitude instead
            // of a thumbnail.
            String mapUrl = MapLocationUtils.buildBaiduStaticMapUrl(messageInfo.mLat, messageInfo.mLng);

            ImageUtils.loadImageWithPlaceholder(context,
                    mapUrl,
                    vHolder.imageView,
                    R.drawable.placeholder);

            // A fixed 200:120 tile scaled to two-thirds of the screen width: on a 1080 px screen
            // prop is 720/200 = 3.6, giving 720x432 px.
            double prop = AppUtils.getScreenSize(context).x / 6 * 4 / 200.0F;
            int screenWidth = AppUtils.getScreenSize(context).x;

            int mResizeReqWidth = (int) (200.0 * prop);
            int mResizeReqHeight = (int) (prop * 120.0);

            int mLimitBubbleWidth = DensityUtils.dpToPx(context, 60);
            vHolder.bubbleLayout.setMaxHeight((AppUtils.getScreenSize(context).x / 6 * 4) + mLimitBubbleWidth);
            vHolder.bubbleLayout.getLayoutParams().width = mResizeReqWidth;
            vHolder.bubbleLayout.getLayoutParams().height = mResizeReqHeight;
            vHolder.bubbleLayout.requestLayout();

            vHolder.imageView.getLayoutParams().width = mResizeReqWidth;
            vHolder.imageView.getLayoutParams().height = mResizeReqHeight;
            vHolder.imageView.requestLayout();

            vHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // locationClickListener reads the coordinates, address and chat ids from this tagged
            // message.
            vHolder.imageView.setTag(R.id.chat, messageInfo);

            vHolder.imageView.setOnClickListener(locationClickListener);

        } else if (holder instanceof GifMessageViewHolder) {

            final GifMessageViewHolder vHolder = (GifMessageViewHolder) holder;

            String formattedDate = LocalizedDateUtils.formatLocalized(new Date(Long.parseLong(item.getCreatetime()) * 1000L),
                    LocalizedDateUtils.dateFormats[1]);

            vHolder.dateTimeText.setText(formattedDate);

            vHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onMessageSelected(item.getMsgid());

                }
            });

            MessageInfo messageInfo = item.getContent();

            vHolder.playIcon.setVisibility(View.GONE);
            vHolder.downloadImage.setVisibility(View.GONE);
            vHolder.progress.setVisibility(View.GONE);

            // videoClickListener checks mGroupVideoHolder.progress to ignore taps while a transfer
            // shows, and the msgid tag is what updateMessage matches.
            messageInfo.mGroupVideoHolder = vHolder;
            messageInfo.tag = item.getMsgid();

            vHolder.playIcon.setVisibility(View.VISIBLE);
            vHolder.downloadImage.setImageResource(R.drawable.ic_download);

            ImageUtils.loadImageWithPlaceholder(context,
                    messageInfo.imgUrlS,
                    vHolder.imageView,
                    R.drawable.placeholder);

            // State drives the overlay: 0x01 shows the play icon; 0x03 and 0x04 put an exclamation
            // mark in the download slot with the play icon still visible; anything else (0x05,
            // file absent) shows the download icon set above and hides play.
            int messageType = getMessageType(messageInfo);

            // Download and progress are hidden again before the switch so each case starts from
            // the same base.
            vHolder.downloadImage.setVisibility(View.GONE);
            vHolder.progress.setVisibility(View.GONE);

            if (messageType == 0x01) {

                vHolder.playIcon.setVisibility(View.VISIBLE);
                vHolder.downloadImage.setVisibility(View.GONE);
                vHolder.progress.setVisibility(View.GONE);

            } else if (messageType == 0x03) {

                vHolder.downloadImage.setVisibility(View.VISIBLE);
                vHolder.downloadImage.setImageDrawable
                        (ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));

            } else if (messageType == 0x04) {

                vHolder.downloadImage.setVisibility(View.VISIBLE);
                vHolder.downloadImage.setImageDrawable
                        (ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));

            } else {

                vHolder.playIcon.setVisibility(View.GONE);
                vHolder.downloadImage.setVisibility(View.VISIBLE);
                vHolder.progress.setVisibility(View.GONE);

            }

            // An imgWidth of -1 marks an unmeasured size. Dimensions are read from the video at
            // imgUrlS, except that typefile 4 gets a fixed 200x120; empty fields become 0, which
            // skips the sizing below, and non-numeric ones make Integer.valueOf throw.
            if (messageInfo.imgWidth == -1) {

                String[] data = AppUtils.getVideoInfo(messageInfo.imgUrlS);

                if (messageInfo.typefile == 4) {
                    messageInfo.imgWidth = 200;
                    messageInfo.imgHeight = 120;
                } else {
                    messageInfo.imgWidth = (TextUtils.isEmpty(data[0])) ? 0 : Integer.valueOf(data[0]);
                    messageInfo.imgHeight = (TextUtils.isEmpty(data[1])) ? 0 : Integer.valueOf(data[1]);
                }

                // Started only when imgUrlS is not an existing file.
                if (!ChatFileUtils.fileExists(messageInfo.imgUrlS))
                    new MessageLoadTask(context, 6, messageInfo);

            }

            // Same fit-to-two-thirds-width sizing as the image rows; a width of 0 leaves the
            // layout as inflated.
            if (messageInfo.imgWidth != 0) {

                double widthRatio = (float) (AppUtils.getScreenSize(context).x / 6 * 4) / messageInfo.imgWidth;
                double heightRatio = (float) (AppUtils.getScreenSize(context).x / 6 * 4) / messageInfo.imgHeight;

                int scaleWidth = messageInfo.imgWidth > messageInfo.imgHeight ? (int) (messageInfo.imgWidth * widthRatio) : (int) (messageInfo.imgWidth * heightRatio);
                int scaleHeight = messageInfo.imgWidth < messageInfo.imgHeight ? (int) (messageInfo.imgHeight * heightRatio) : (int) (messageInfo.imgHeight * widthRatio);

                int mLimitBubbleWidth = DensityUtils.dpToPx(context, 60);
                vHolder.bubbleLayout.setMaxHeight((AppUtils.getScreenSize(context).x / 6 * 4) + mLimitBubbleWidth);
                vHolder.bubbleLayout.getLayoutParams().width = scaleWidth;
                vHolder.bubbleLayout.getLayoutParams().height = scaleHeight;
                vHolder.bubbleLayout.requestLayout();

                vHolder.imageView.getLayoutParams().width = scaleWidth;
                vHolder.imageView.getLayoutParams().height = scaleHeight;
                vHolder.imageView.requestLayout();

                vHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            }

            // Position and message go into tags for videoClickListener, which needs the position
            // to start a download.
            vHolder.imageView.setTag(R.id.list_item_position, position);
            vHolder.imageView.setTag(R.id.chat, messageInfo);

            vHolder.imageView.setOnClickListener(videoClickListener);

        } else if (holder instanceof TextMessageViewHolder) {

            final TextMessageViewHolder vHolder = (TextMessageViewHolder) holder;

            String formattedDate = LocalizedDateUtils.formatLocalized(new Date(Long.parseLong(item.getCreatetime()) * 1000L),
                    LocalizedDateUtils.dateFormats[1]);

            vHolder.dateTimeText.setText(formattedDate);

            vHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onMessageSelected(item.getMsgid());

                }
            });

            final MessageInfo messageInfo = item.getContent();

            vHolder.messageText.setText(messageInfo.content);

            // Linkify runs inside try, so a failure there leaves plain text rather than failing
            // the bind.
            try {

                me.saket.bettermovementmethod.BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, vHolder.messageText).setOnLinkClickListener(new me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView textView, String onClickString) {

                        // Only strings that AppUtils.isUrl accepts open in the in-app web view and
                        // are reported handled; returning false lets the movement method deal with
                        // other links, such as phone numbers from Linkify.ALL, its own way.
                        if (!TextUtils.isEmpty(onClickString) && AppUtils.isUrl(onClickString)) {
                            AppUtils.openWebView(onClickString, textView.getContext());
                            return true;
                        }
                        return false;

                    }
                });

            } catch (Exception ex) {

                ex.fillInStackTrace();

            }

            // The hint starts hidden and the text is clamped to three lines until layout tells
            // whether it was cut.
            vHolder.tapToViewMoreText.setVisibility(View.GONE);

            int mLimitMessagesLength = 3;
            vHolder.messageText.setMaxLines(mLimitMessagesLength);

            // Line count is known only after layout, so a one-shot global layout listener removes
            // itself first, then shows the "tap to view more" hint when the text reaches three
            // lines. The resulting visibility int (0 is View.VISIBLE) is stored in the bubble's
            // list_item_position tag, which textClickListener reads as a flag, not as a position.
            vHolder.messageText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    vHolder.messageText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    vHolder.tapToViewMoreText.setVisibility(vHolder.messageText.getLineCount() >= mLimitMessagesLength ? View.VISIBLE : View.GONE);
                    vHolder.bubbleLayout.setTag(R.id.list_item_position, vHolder.tapToViewMoreText.getVisibility());

                }
            });

            // textClickListener reads the message from this tag.
            vHolder.bubbleLayout.setTag(R.id.chat, messageInfo);

            vHolder.bubbleLayout.setOnClickListener(textClickListener);

        } else if (holder instanceof AutoPlayVideoViewHolder) {

            final AutoPlayVideoViewHolder vHolder = (AutoPlayVideoViewHolder) holder;

            String formattedDate = LocalizedDateUtils.formatLocalized(new Date(Long.parseLong(item.getCreatetime()) * 1000L),
                    LocalizedDateUtils.dateFormats[1]);

            vHolder.dateTimeText.setText(formattedDate);

            vHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onMessageSelected(item.getMsgid());

                }
            });


            MessageInfo messageInfo = item.getContent();

            // The holder is stored on the message; videoSightClickListener reads its progressDonut
            // to ignore taps while it shows.
            messageInfo.mGroupVideoSightHolder = vHolder;
            messageInfo.tag = item.getMsgid();

            AppUtils.setButtonStateBackground(context, vHolder.bubbleLayout, R.color.left_bubble_normal, R.color.left_bubble_normal, R.color.left_bubble_normal);

            // Playback state is reset on each bind, since a recycled holder may still be playing
            // or holding another message's video path.
            vHolder.progressDonut.setVisibility(View.GONE);
            vHolder.activeState = 0;
            vHolder.videoView.stop(null);
            vHolder.videoPath = null;
            vHolder.videoStopped();
            vHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The preload target is given the resolved video URL before any download is started
            // into it below.
            vHolder.preloadTarget.videoUrl = ChatFileUtils.resolveLocalImageUrl(messageInfo);

            // Thumbnail from imgUrlS, sized by the ImageUtils limits, with a flat color
            // placeholder and only the transformed resource cached on disk.
            com.bumptech.glide.Glide.with(vHolder.itemView.getContext())
                    .load(messageInfo.imgUrlS).apply(new com.bumptech.glide.request.RequestOptions().override(ImageUtils.defaultSize, ImageUtils.limitSize).placeholder(new ColorDrawable(0xffdcdcdc)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)).into(vHolder.thumbnail);

            // If the video is already on disk, Glide decodes a bitmap from it into a
            // VideoPathTarget built with the holder and message; otherwise downloadOnly fetches
            // the file into preloadTarget and VideoDownloadListener receives the outcome.
            if (ChatFileUtils.fileExists(ChatFileUtils.resolveLocalImageUrl(messageInfo))) {

                com.bumptech.glide.Glide.with(vHolder.itemView.getContext())
                        .asBitmap().load(ChatFileUtils.resolveLocalImageUrl(messageInfo)).apply(new com.bumptech.glide.request.RequestOptions().dontAnimate().placeholder(new ColorDrawable(0xffdcdcdc)))
                        .into(new VideoPathTarget(vHolder, ImageUtils.defaultSize, ImageUtils.limitSize, messageInfo));

            } else {

                RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(vHolder.itemView.getContext())
                        .downloadOnly().load(ChatFileUtils.resolveLocalImageUrl(messageInfo));
                requestBuilder.listener(new VideoDownloadListener(vHolder));
                requestBuilder.into(vHolder.preloadTarget);

            }

            // Position and message tags for videoSightClickListener.
            vHolder.bubbleLayout.setTag(R.id.list_item_position, position);
            vHolder.bubbleLayout.setTag(R.id.chat, messageInfo);

            vHolder.bubbleLayout.setOnClickListener(videoSightClickListener);

        } else if (holder instanceof IncomingTextViewHolder) {

            final IncomingTextViewHolder vHolder = (IncomingTextViewHolder) holder;

            String formattedDate = LocalizedDateUtils.formatLocalized(new Date(Long.parseLong(item.getCreatetime()) * 1000L),
                    LocalizedDateUtils.dateFormats[1]);

            vHolder.dateTimeText.setText(formattedDate);

            vHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onMessageSelected(item.getMsgid());

                }
            });

            MessageInfo messageInfo = item.getContent();

            // Card.getInfo parses the message content; when it returns null nothing below is bound
            // and no click listener is set in this pass.
            Card card = Card.getInfo(messageInfo.content);

            if (card != null) {

                String initials = AppUtils.getInitials(card.nickname);
                ContextCompat.getColor(context, R.color.colorAccent);
                // The avatar loads from headsmall, with the nickname's initials and the uid passed
                // alongside the image URL.
                ImageUtils.loadAvatar(
                        context,
                        card.headsmall,
                        vHolder.contactImage,
                        true,
                        initials,
                        card.uid);

                vHolder.opponentNameText.setText(card.nickname);

                vHolder.bubbleLayout.setTag(R.id.chat, messageInfo);

                vHolder.bubbleLayout.setOnClickListener(cardClickListener);

            }

        } else if (holder instanceof LinkPreviewViewHolder) {

            final LinkPreviewViewHolder vHolder = (LinkPreviewViewHolder) holder;

            String formattedDate = LocalizedDateUtils.formatLocalized(new Date(Long.parseLong(item.getCreatetime()) * 1000L),
                    LocalizedDateUtils.dateFormats[1]);

            vHolder.dateTimeText.setText(formattedDate);

            vHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onMessageSelected(item.getMsgid());

                }
            });

            MessageInfo messageInfo = item.getContent();

            // Preview parts start hidden; bindPreviewLink shows them once preview data is present.
            vHolder.divider.setVisibility(View.GONE);
            vHolder.borderLayout.setVisibility(View.GONE);
            vHolder.imagePost.setVisibility(View.GONE);

            // The body shows only the URL extracted from the message text.
            vHolder.postContentText.setText(AppUtils.extractUrl(messageInfo.content));

            // Preview data counts as missing when isNull is set or the title is empty. A copy
            // cached in preferences under chat_preview_web_ plus the message tag is used first;
            // without one, setPreviewLink gets the URL, the holder and this adapter.
            if (messageInfo.isNull || TextUtils.isEmpty(messageInfo.title)) {

                String preview = PrefsUtil.getString(context, "chat_preview_web_" + messageInfo.tag);

                if (TextUtils.isEmpty(preview)) {

                    messageInfo.setPreviewLink(AppUtils.extractUrl(messageInfo.content), vHolder, this);

                } else {

                    // The cached JSON is parsed into PreviewWeb and copied onto the message with
                    // isNull cleared, so once a title is stored, later binds of this message go
                    // straight to bindPreviewLink.
                    Gson gson = new Gson();
                    PreviewWeb previewWeb = gson.fromJson(preview, PreviewWeb.class);
                    messageInfo.isNull = false;
                    messageInfo.image = previewWeb.getImage();
                    messageInfo.desc = previewWeb.getDescription();
                    messageInfo.title = previewWeb.getTitle();

                    bindPreviewLink(vHolder, messageInfo);

                }

            } else {
                bindPreviewLink(vHolder, messageInfo);
            }

            // Tags for previewClickListener, which reads only the message.
            vHolder.bubbleLayout.setTag(R.id.list_item_position, position);
            vHolder.bubbleLayout.setTag(R.id.chat, messageInfo);

            vHolder.bubbleLayout.setOnClickListener(previewClickListener);

        } else if(holder instanceof FileMessageViewHolder) {

            final FileMessageViewHolder vHolder = (FileMessageViewHolder) holder;

            String formattedDate = LocalizedDateUtils.formatLocalized(new Date(Long.parseLong(item.getCreatetime()) * 1000L),
                    LocalizedDateUtils.dateFormats[1]);

            vHolder.dateTimeText.setText(formattedDate);

            vHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onMessageSelected(item.getMsgid());

                }
            });

            MessageInfo messageInfo = item.getContent();

            // fileClickListener checks mGroupFileHolder.progress to ignore taps during a transfer;
            // the msgid tag is what updateMessage matches.
            messageInfo.mGroupFileHolder = vHolder;
            messageInfo.tag = item.getMsgid();

            // A null Doc leaves the row's texts and icon untouched and sets no click listener.
            Doc doc = Doc.getDocObj(messageInfo);
            if (doc != null) {

                vHolder.titleText.setText(doc.getName());
                // A null size counts as 0; the file extension is appended after a space.
                vHolder.fileSizeText.setText(ChatFileUtils.formatFileSize(doc.getSize() == null ? 0 : doc.getSize()) + " " + doc.getExt());

                // Icon per state: 0x01 document icon, 0x02 spinner in place of the icon, 0x03 and
                // 0x04 exclamation mark, anything else (0x05) download icon. Thumbnail and
                // progress are reset first because holders are reused.
                int messageType = getMessageType(messageInfo);

                vHolder.thumbnailImage.setVisibility(View.VISIBLE);
                vHolder.progress.setVisibility(View.GONE);

                if (messageType == 0x01) {

                    vHolder.thumbnailImage.setImageDrawable
                            (ContextCompat.getDrawable(context, R.drawable.ic_doc));

                } else if (messageType == 0x02) {

                    vHolder.progress.setVisibility(View.VISIBLE);
                    vHolder.thumbnailImage.setVisibility(View.GONE);

                } else if (messageType == 0x03) {

                    vHolder.thumbnailImage.setImageDrawable
                            (ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));

                } else if (messageType == 0x04) {

                    vHolder.thumbnailImage.setImageDrawable
                            (ContextCompat.getDrawable(context, R.drawable.ic_exclamation_mark));

                } else {

                    vHolder.thumbnailImage.setImageDrawable
                            (ContextCompat.getDrawable(context, R.drawable.ic_download));

                }

                vHolder.bubbleLayout.setTag(R.id.list_item_position, position);
                vHolder.bubbleLayout.setTag(R.id.chat, messageInfo);

                vHolder.bubbleLayout.setOnClickListener(fileClickListener);

            }

        } else if(holder instanceof StickerViewHolder) {

            final StickerViewHolder vHolder = (StickerViewHolder) holder;

            String formattedDate = LocalizedDateUtils.formatLocalized(new Date(Long.parseLong(item.getCreatetime()) * 1000L),
                    LocalizedDateUtils.dateFormats[1]);

            vHolder.dateTimeText.setText(formattedDate);

            vHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onMessageSelected(item.getMsgid());

                }
            });

            final MessageInfo messageInfo = item.getContent();

            // Sticker and bubble both start as a square four-fifths of 200 dp; at density 3 that
            // is 600 px * 4 / 5 = 480 px. The casts need a RelativeLayout parent for the image and
            // a LinearLayout parent for the bubble, or they throw ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vHolder.stickerImage.getLayoutParams();
            params.width = 4 * (AppUtils.dpToPx(context, 200)) / 5;
            params.height = 4 * (AppUtils.dpToPx(context, 200)) / 5;
            vHolder.stickerImage.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) vHolder.bubbleLayout.getLayoutParams();
            params2.width = 4 * (AppUtils.dpToPx(context, 200)) / 5;
            params2.height = 4 * (AppUtils.dpToPx(context, 200)) / 5;
            vHolder.bubbleLayout.setLayoutParams(params2);

            // The spinner stays until StickerLoader reports the sticker loaded in bindImageSize.
            vHolder.progressBar.setVisibility(View.VISIBLE);

            // The same box is held in final locals so the async callback below can reuse it.
            final int w = 4 * (AppUtils.dpToPx(context, 200)) / 5;
            final int h = 4 * (AppUtils.dpToPx(context, 200)) / 5;

            // imgWidth -1 means the size is unknown: Glide decodes a bitmap only to read its width
            // and height, stores them on the message and starts a MessageLoadTask with it.
            if (messageInfo.imgWidth == -1) {

                com.bumptech.glide.Glide.with(context)
                        .asBitmap().load(messageInfo.content).apply(new com.bumptech.glide.request.RequestOptions().dontAnimate().override(ImageUtils.defaultSize, ImageUtils.limitSize)).into(

                        new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(ImageUtils.defaultSize, ImageUtils.limitSize) {

                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {

                                Bitmap bitmap = resource;

                                messageInfo.imgWidth = bitmap.getWidth();
                                messageInfo.imgHeight = bitmap.getHeight();

                                new MessageLoadTask(context, 6, messageInfo);

                                // The holder may have been recycled for another message while
                                // decoding, so the size is rebound only if the bubble's tag, set
                                // at the end of this bind, still holds this message.
                                if (vHolder.bubbleLayout.getTag(R.id.chat) == messageInfo)
                                    bindImageSize(w, h, messageInfo, vHolder);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });

            }

            // Runs at once with whatever size is known; while imgWidth is still -1 the square box
            // is kept and the sticker loads at that size.
            bindImageSize(w, h, messageInfo, vHolder);

            vHolder.bubbleLayout.setTag(R.id.chat, messageInfo);

            // Sticker taps open the full-screen GIF viewer through gifClickListener.
            vHolder.bubbleLayout.setOnClickListener(gifClickListener);

        }

    }

    /**
     * Pushes a changed message into the list by tag: each entry whose content tag equals
     * messageInfo.tag gets the new content and is passed to setItemAt, and each other non-null
     * entry has isPlay cleared, so at most the matched message keeps a playing flag. Null entries
     * (progress rows) are skipped; a null items list is replaced by an empty one, leaving nothing
     * to match.
     */
    public final void updateMessage(MessageInfo messageInfo) {

        if (items == null)
            items = new ArrayList();

        for (int i = 0; i < items.size(); i++) {

            if (items.get(i) == null)
                continue;

            if (((GroupIntroduction) items.get(i)).getContent().tag.equals(messageInfo.tag)) {

                ((GroupIntroduction) items.get(i)).setContent(messageInfo);

                setItemAt(i, items.get(i));

            } else {

                ((GroupIntroduction) items.get(i)).getContent().isPlay = false;

            }
        }
    }

    /**
     * Shows the preview frame and fills title, description and image, hiding each part that is
     * empty so a recycled row keeps none of an earlier preview's values.
     */
    public final void bindPreviewLink(final LinkPreviewViewHolder holder, MessageInfo item) {
        holder.borderLayout.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(item.title)) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.title);
        } else
            holder.titleText.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.desc)) {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(item.desc);
        } else
            holder.descriptionText.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.image)) {
            holder.imagePost.setVisibility(View.VISIBLE);
            ImageUtils.loadImageOrHide(context, item.image, holder.imagePost);
        } else
            holder.imagePost.setVisibility(View.GONE);
    }

    /**
     * Called with the entry's msgid when its delete icon is tapped; the subclass decides what
     * deleting means.
     */
    public abstract void onMessageSelected(String msgid);

    /**
     * Plays or stops a voice message once the save-media permission is granted; a refusal does
     * nothing. It builds a playback queue with the tapped message first and hands it to the host
     * activity's chatPresenter, replacing whatever was playing, while a tap on a message already
     * marked isPlay only stops playback, so the same button toggles.
     */
    private View.OnClickListener waveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            PermissionUtils.requestSaveMediaPermission(context, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {

                    ImageView vHolder = (ImageView) v;

                    MessageInfo messageInfo = (MessageInfo) vHolder.getTag(R.id.chat);
                    int position = (int) vHolder.getTag(R.id.list_item_position);

                    final GroupIntroductionDetailsActivity chatActivity = (GroupIntroductionDetailsActivity) context;

                    ArrayList<MessageInfo> mediaPlayerStack = new ArrayList<>();

                    ArrayList<MessageInfo> overviewList = new ArrayList<>();

                    mediaPlayerStack.addAll(overviewList);

                    // A voice message with no sender is treated as the user's own before the
                    // comparisons below, which call equals on getFromId.
                    if (messageInfo.typefile == 3 && messageInfo.getFromId() == null)
                        messageInfo.setFromId(UserUtils.getUserId(GroupIntroductionAdapter.this.context));

                    // Own voice messages, and voices from others already heard, are queued alone.
                    if (messageInfo.getFromId().equals(UserUtils.getUserId(GroupIntroductionAdapter.this.context)) && messageInfo.typefile == 3) {
                        if (mediaPlayerStack.size() > 0)
                            mediaPlayerStack.clear();
                        mediaPlayerStack.add(messageInfo);
                    } else if (messageInfo.isReadVoice == 1 && messageInfo.typefile == 3) {// for others message voicetime player
                        if (mediaPlayerStack.size() > 0)
                            mediaPlayerStack.clear();
                        mediaPlayerStack.add(messageInfo);
                    } else {

                        // For an unheard voice from someone else, queued entries are dropped if
                        // they are not voice, are the user's own, are already heard, or have a
                        // numeric id not above the tapped one; entries with the same tag stay.
                        // What remains are later unheard voices, and the tapped one goes in front.
                        // Example: tapping id 40 keeps unheard 41 and 42 but drops 39. Ids must
                        // parse as integers.
                        ArrayList<MessageInfo> removeStack = new ArrayList<>();

                        for (MessageInfo list : mediaPlayerStack) {

                            if (list == null)
                                continue;

                            if (list.typefile != 3) {
                                removeStack.add(list);
                            } else {

                                if (!list.tag.equalsIgnoreCase(messageInfo.tag)) {
                                    if (list.getFromId().equals(UserUtils.getUserId(GroupIntroductionAdapter.this.context))) {
                                        removeStack.add(list);
                                    } else {

                                        if (list.isReadVoice == 1) {
                                            removeStack.add(list);
                                        } else {

                                            if ((Integer.valueOf(list.getId()) <= Integer.valueOf(messageInfo.getId()))) {
                                                removeStack.add(list);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        mediaPlayerStack.removeAll(removeStack);

                        if (!mediaPlayerStack.contains(messageInfo))
                            mediaPlayerStack.add(0, messageInfo);
                    }

                    if (getMessageType(messageInfo) == 0x04) {

                        MessageAdapter.class.getName();
                        StringBuilder append = new StringBuilder().append("chat 1 = ").append(messageInfo);

                    } else {

                        // Stop, reload the queue, reset the index to 0 and play, so playback
                        // begins with the tapped message.
                        if (!messageInfo.isPlay) {

                            chatActivity.chatPresenter.stopPlayback();
                            chatActivity.chatPresenter.setMessages(mediaPlayerStack);
                            chatActivity.chatPresenter.currentIndex = 0;
                            chatActivity.chatPresenter.playCurrentMessage();

                        } else {
                            chatActivity.chatPresenter.stopPlayback();
                        }
                    }

                }

                @Override
                public void onDenied() {

                }
            });
        }
    };

    /**
     * Opens the tapped image in ShowMultiImageActivity as a one-item gallery at index 0, carrying
     * the small and large URLs.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            ImageView vHolder = (ImageView) view;
            MessageInfo messageInfo = (MessageInfo) vHolder.getTag(R.id.chat);

            ArrayList<Picture> urls = new ArrayList<>();

            urls.add(new Picture(messageInfo.imgUrlS, messageInfo.imgUrlL));

            Intent intent = new Intent(context, ShowMultiImageActivity.class);
            intent.putExtra("urls", urls);
            intent.putExtra("pos", 0);

            // From Lollipop on, the tapped view is the shared element named moment_image so the
            // image animates into the viewer; earlier versions start the activity without a
            // transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation((GroupIntroductionDetailsActivity) context, view, "moment_image");

                context.startActivity(intent, options.toBundle());

            } else {
                context.startActivity(intent);
            }
        }
    };

    /**
     * Opens a map screen for the message's location: a device country code of CN, in any case,
     * selects BaiduMapLocationActivity and any other non-empty code selects LocationActivity, with
     * show set to true plus coordinates and address.
     */
    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            ImageView vHolder = (ImageView) view;
            MessageInfo messageInfo = (MessageInfo) vHolder.getTag(R.id.chat);

            Intent mIntent;

            String deviceCountry = LocaleUtils.getCountryCode(context);

            if (!TextUtils.isEmpty(deviceCountry))

                if (deviceCountry.toUpperCase().equals("CN"))
                    mIntent = new Intent(context, BaiduMapLocationActivity.class);
                else
                    mIntent = new Intent(context, LocationActivity.class);

            else

                if ("international".compareToIgnoreCase("china") == 0)
                    mIntent = new Intent(context, BaiduMapLocationActivity.class);
                else
                    mIntent = new Intent(context, LocationActivity.class);

            mIntent.putExtra("show", true);
            mIntent.putExtra("lat", messageInfo.mLat);
            mIntent.putExtra("lng", messageInfo.mLng);
            mIntent.putExtra("addr", messageInfo.mAddress);

            // Context ids: typechat 300 fills the group id and 100 the friend id, taken from
            // fromid on the user's own messages and from toid otherwise; other chat types send
            // both as empty strings.
            String mfId = "";
            String gId = "";
            if (messageInfo.getIsMine(context)) {
                if (messageInfo.typechat == 300)
                    gId = messageInfo.fromid;
                else if (messageInfo.typechat == 100)
                    mfId = messageInfo.fromid;
            } else {
                if (messageInfo.typechat == 300)
                    gId = messageInfo.toid;
                else if (messageInfo.typechat == 100)
                    mfId = messageInfo.toid;
            }
            mIntent.putExtra("fuid", mfId);
            mIntent.putExtra("groupid", gId);
            context.startActivity(mIntent);

        }
    };

    /**
     * After permission, plays the video full screen when getMessageType gives 0x01 and otherwise
     * starts downloading it for this position. Taps are ignored while the row's progress view is
     * visible, so a running transfer is not started twice.
     */
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            PermissionUtils.requestSaveMediaPermission(context, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {

                    ImageView vHolder = (ImageView) v;
                    MessageInfo messageInfo = (MessageInfo) vHolder.getTag(R.id.chat);
                    int position = (int) vHolder.getTag(R.id.list_item_position);

                    if (messageInfo.mGroupVideoHolder != null && (messageInfo.mGroupVideoHolder.progress != null && messageInfo.mGroupVideoHolder.progress.getVisibility() == View.VISIBLE))
                        return;

                    int messageType = getMessageType(messageInfo);

                    if (messageType == 0x01) {

                        Intent mIntent = new Intent(context, FullScreenVideoPlayerActivity.class);
                        mIntent.putExtra("videoUri", ChatFileUtils.resolveLocalImageUrl(messageInfo));
                        context.startActivity(mIntent);

                    } else {
                        ChatFileUtils.downloadMessageFile(messageInfo, context, position);
                    }
                }

                @Override
                public void onDenied() {

                }
            });
        }
    };

    /**
     * Opens the first URL in the message, if there is one, and then, when the tagged flag equals 0
     * (View.VISIBLE, meaning the text was cut at three lines), also shows the decoded full text in
     * a dialog with only an OK button. Both can happen on one tap.
     */
    private View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            BoundedLinearLayout vHolder = (BoundedLinearLayout) v;
            MessageInfo messageInfo = (MessageInfo) vHolder.getTag(R.id.chat);

            int tapToViewMoreTextVVisibility = (int) vHolder.getTag(R.id.list_item_position);

            if (!TextUtils.isEmpty(AppUtils.extractUrl(messageInfo.content)))
                AppUtils.openWebView(AppUtils.extractUrl(messageInfo.content), context);

            if (tapToViewMoreTextVVisibility == 0) {

                try {

                    GeneralDialogFragment yetAnotherGeneralDialogFragment =
                            GeneralDialogFragment.newInstanceYesOnly(context,
                                    AppUtils.decodeUrl(messageInfo.content),
                                    context.getString(R.string.ok),
                                    null);

                    // Showing the dialog needs the host activity's fragment manager; the try
                    // catches a failed cast or show so the tap does not crash.
                    yetAnotherGeneralDialogFragment
                            .show(((GroupIntroductionDetailsActivity) context).getSupportFragmentManager(),
                                    "GeneralDialogFragment");

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

            }

        }
    };

    /**
     * Opens the short video full screen for state 0x01 or 0x05, using the resolved local URL;
     * other states do nothing. Taps are ignored while the row's progress donut shows.
     */
    private View.OnClickListener videoSightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            PermissionUtils.requestSaveMediaPermission(context, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {

                    BoundedRelativeLayout vHolder = (BoundedRelativeLayout) v;
                    MessageInfo messageInfo = (MessageInfo) vHolder.getTag(R.id.chat);
                    int position = (int) vHolder.getTag(R.id.list_item_position);

                    if (messageInfo.mGroupVideoSightHolder != null && messageInfo.mGroupVideoSightHolder.progressDonut != null)
                        if (messageInfo.mGroupVideoSightHolder.progressDonut.getVisibility() == View.VISIBLE)
                            return;

                    int mMessageType = getMessageType(messageInfo);

                    if (mMessageType == 0x01 || mMessageType == 0x05) {

                        Intent mIntent = new Intent(context, FullScreenVideoPlayerActivity.class);
                        mIntent.putExtra("videoUri", ChatFileUtils.resolveLocalImageUrl(messageInfo));
                        context.startActivity(mIntent);

                    }
                }

                @Override
                public void onDenied() {

                }
            });
        }
    };

    /**
     * Reparses the card from the message on tap and opens UserInfoActivity with type 2, only when
     * the card has a non-empty uid.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            BoundedLinearLayout vHolder = (BoundedLinearLayout) v;
            MessageInfo messageInfo = (MessageInfo) vHolder.getTag(R.id.chat);

            Card card = Card.getInfo(messageInfo.getContent());

            if (card != null) {
                if (card.uid != null && !card.uid.equals("")) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("uid", card.uid);
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                }
            }
        }
    };

    /**
     * Opens the URL extracted from the message text, doing nothing when there is none.
     */
    private View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            BoundedRelativeLayout vHolder = (BoundedRelativeLayout) v;
            MessageInfo messageInfo = (MessageInfo) vHolder.getTag(R.id.chat);

            if (!TextUtils.isEmpty(AppUtils.extractUrl(messageInfo.content)))
                AppUtils.openWebView(AppUtils.extractUrl(messageInfo.content), context);

        }
    };

    /**
     * After permission, opens a ready file (0x01) from its local path and downloads it for this
     * row's position in every other state, including the 0x03 error state. Taps while the transfer
     * spinner shows are ignored, and any exception is caught so a bad tag or a failed open does
     * not crash the tap.
     */
    private View.OnClickListener fileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            PermissionUtils.requestSaveMediaPermission(context, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {

                    try {

                        BoundedRelativeLayout vHolder = (BoundedRelativeLayout) v;
                        MessageInfo messageInfo = (MessageInfo) vHolder.getTag(R.id.chat);
                        int position = (int) vHolder.getTag(R.id.list_item_position);

                        if (messageInfo.mGroupFileHolder != null && (messageInfo.mGroupFileHolder.progress != null && messageInfo.mGroupFileHolder.progress.getVisibility() == View.VISIBLE))
                            return;

                        int resultMessageType = getMessageType(messageInfo);

                        if (resultMessageType == 0x01) {

                            ChatFileUtils.openFile(ChatFileUtils.resolveLocalPath(messageInfo), context);

                        } else if (resultMessageType == 0x03) {

                            ChatFileUtils.downloadMessageFile(messageInfo, context, position);

                        } else {

                            ChatFileUtils.downloadMessageFile(messageInfo, context, position);

                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                }

                @Override
                public void onDenied() {
                }
            });
        }
    };

    /**
     * Used by sticker rows: sends the tagged message to ShowGifActivity in full-screen mode; a row
     * with no tagged message does nothing.
     */
    private View.OnClickListener gifClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            BoundedRelativeLayout vHolder = (BoundedRelativeLayout) v;
            MessageInfo messageInfo = (MessageInfo) vHolder.getTag(R.id.chat);

            if (messageInfo != null) {
                Intent intent = new Intent(context, ShowGifActivity.class);
                intent.putExtra("isFullScreen", true);
                intent.putExtra("messageInfo", messageInfo);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Fits the sticker into a width by height box keeping its aspect ratio when its size is known,
     * then displays it and preloads it at that size. Called once during bind and again from the
     * Glide callback once the bitmap gives the real size.
     */
    final void bindImageSize(int width, int height, MessageInfo messageInfo, final StickerViewHolder stickerViewHolder) {

        if (messageInfo.imgWidth > 0) {

            // Example with a 480x480 box: a 300x150 sticker gives ratios 1.6 and 3.2, and the
            // wider side uses 1.6 for both, so 480x240; a 150x300 one uses 1.6 for both as well,
            // giving 240x480.
            double widthRatio = (float) width / messageInfo.imgWidth;
            double heightRatio = (float) height / messageInfo.imgHeight;

            // the scaled size is also what the sticker is loaded with below
            width = messageInfo.imgWidth > messageInfo.imgHeight ? (int) (messageInfo.imgWidth * widthRatio) : (int) (messageInfo.imgWidth * heightRatio);
            height = messageInfo.imgWidth < messageInfo.imgHeight ? (int) (messageInfo.imgHeight * heightRatio) : (int) (messageInfo.imgHeight * widthRatio);

            int mLimitBubbleWidth = DensityUtils.dpToPx(context, 60);
            stickerViewHolder.bubbleLayout.setMaxHeight((AppUtils.getScreenSize(context).x / 6 * 4) + mLimitBubbleWidth);
            stickerViewHolder.bubbleLayout.getLayoutParams().width = width;
            stickerViewHolder.bubbleLayout.getLayoutParams().height = height;
            stickerViewHolder.bubbleLayout.requestLayout();

            stickerViewHolder.stickerImage.getLayoutParams().width = width;
            stickerViewHolder.stickerImage.getLayoutParams().height = height;
            stickerViewHolder.stickerImage.requestLayout();
            stickerViewHolder.stickerImage.setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);

        }

        // The sticker is handed to the view first, then preloaded at the scaled width and height;
        // only the preload callback clears the spinner.
        com.sticker.loader.StickerLoader.display(stickerViewHolder.stickerImage, messageInfo.content, null);
        com.sticker.loader.StickerLoader.preload(context, messageInfo.content, width, height, new com.sticker.loader.StickerLoader.Callback() {
            @Override
            public void onLoaded() {

                // Posting to a main-looper handler puts the view change on the UI thread whichever
                // thread calls onLoaded.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        stickerViewHolder.progressBar.setVisibility(View.GONE);

                    }
                });

            }

            // On failure the progress bar is left showing.
            @Override
            public void onFailed() {

            }
        });

    }

    /**
     * Chooses the view type from the message's typefile: 2 image, 3 voice, 13 short video, 5
     * contact, 101 file, 102 sticker, 12 video, 4 location, and a null item is a progress row. Any
     * other typefile becomes a link preview when its text contains a URL, except 15, which always
     * renders as plain text.
     */
    @Override
    public int getItemViewType(int position) {

        if (items.get(position) == null) {

            return progressViewType;

        } else if (((GroupIntroduction) items.get(position)).getContent().typefile == 2) {

            return TYPE_IMAGE;

        } else if (((GroupIntroduction) items.get(position)).getContent().typefile == 3) {

            return TYPE_WAVE;

        } else if (((GroupIntroduction) items.get(position)).getContent().typefile == 13) {

            return TYPE_VIDEO_SIGHT;

        } else if (((GroupIntroduction) items.get(position)).getContent().typefile == 5) {

            return TYPE_CONTACT;

        } else if (((GroupIntroduction) items.get(position)).getContent().typefile == 101) {

            return TYPE_FILE;

        } else if (((GroupIntroduction) items.get(position)).getContent().typefile == 102) {

            return TYPE_STICKER;

        } else if (((GroupIntroduction) items.get(position)).getContent().typefile == 12) {

            return TYPE_VIDEO;

        } else if (((GroupIntroduction) items.get(position)).getContent().typefile == 4) {

            return TYPE_LOCATION;

        } else if (((GroupIntroduction) items.get(position)).getContent().typefile != 15 &&
                !TextUtils.isEmpty(AppUtils.extractUrl(((GroupIntroduction) items.get(position)).getContent().content))) {

            return TYPE_PREVIEW_LINK;

        } else {

            return TYPE_TEXT;

        }
    }

    /**
     * Lets the video-list visibility tracker find the holder at a position through the host
     * activity's RecyclerView. Returns null when no holder is bound there or when the holder does
     * not implement ListItem, so only ListItem holders take part.
     */
    @Override
    public final com.waynell.videolist.visibility.items.ListItem getListItem(int position) {

        RecyclerView.ViewHolder viewHolder =
                ((GroupIntroductionDetailsActivity) context).recyclerView.findViewHolderForAdapterPosition(position);

        return viewHolder instanceof com.waynell.videolist.visibility.items.ListItem ?
                ((com.waynell.videolist.visibility.items.ListItem) viewHolder) :
                null;
    }

    /**
     * Counts every row, progress rows included, since it returns the adapter's item count.
     */
    @Override
    public final int listItemSize() {
        return getItemCount();
    }

}
