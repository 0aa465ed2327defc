/*
 * Drives the broadcast message list, where each entry is a BroadcastMessage wrapping a MessageInfo
 * and a null entry stands for the paging progress row. getItemViewType turns the message's
 * typefile into one of ten view type ids, and onCreateViewHolder inflates the layout and holder
 * for that id. onBindViewHolder fills the holder, stores the MessageInfo (and for some types the
 * adapter position) as view tags, and attaches one of the shared click listeners, which read those
 * tags back. getMessageState derives a small state code from the send and read states and from
 * whether the media file is on disk, and both drawing and click handling branch on it. updateItem
 * and updateMessage push changed messages back into rows, and getListItem with listItemSize serve
 * the video-list visibility library; several paths cast context to BroadcastActivity, so it must
 * be that activity.
 */
package com.ralvarix.omnichat.revamp.broadcast.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.google.gson.Gson;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.activities.FullScreenVideoPlayerActivity;
import com.ralvarix.omnichat.customutils.ChatFileUtils;
import com.ralvarix.omnichat.customutils.PermissionUtils;
import com.ralvarix.omnichat.revamp.broadcast.activity.BroadcastActivity;
import com.ralvarix.omnichat.revamp.broadcast.holder.BaseViewHolder;
import com.ralvarix.omnichat.revamp.broadcast.holder.BroadcastVoiceHolder;
import com.ralvarix.omnichat.revamp.broadcast.holder.ContactViewHolder;
import com.ralvarix.omnichat.revamp.broadcast.holder.DownloadImageViewHolder;
import com.ralvarix.omnichat.revamp.broadcast.holder.FileViewHolder;
import com.ralvarix.omnichat.revamp.broadcast.holder.ImageViewHolder;
import com.ralvarix.omnichat.revamp.broadcast.holder.LocationViewHolder;
import com.ralvarix.omnichat.revamp.broadcast.holder.PreviewLinkViewHolder;
import com.ralvarix.omnichat.revamp.broadcast.holder.SightViewHolder;
import com.ralvarix.omnichat.revamp.broadcast.holder.SightVideoPathTarget;
import com.ralvarix.omnichat.revamp.broadcast.holder.SightVideoDownloadListener;
import com.ralvarix.omnichat.revamp.broadcast.holder.StickerViewHolder;
import com.ralvarix.omnichat.revamp.broadcast.holder.TextViewHolder;
import com.ralvarix.omnichat.revamp.broadcast.model.BroadcastMessage;
import com.ralvarix.omnichat.revamp.chat.giphy.ShowGifActivity;
import com.ralvarix.omnichat.revamp.chat.model.Card;
import com.ralvarix.omnichat.revamp.chat.model.Doc;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chat.model.PreviewWeb;
import com.ralvarix.omnichat.revamp.favourite.model.MovingPic;
import com.ralvarix.omnichat.revamp.location.activity.BaiduMapLocationActivity;
import com.ralvarix.omnichat.revamp.location.activity.LocationActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.FullScreenActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.model.Picture;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.LocaleUtils;
import com.ralvarix.omnichat.utils.MapLocationUtils;
import com.ralvarix.omnichat.utils.PrefsUtil;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class BroadcastAdapter extends PagingRecyclerAdapter implements ItemsProvider {
    private static final String TAG = "a";
    /**
     * Cast to BroadcastActivity by the picture and voice listeners and by getListItem, so it must
     * be that activity and not an application context.
     */
    Context context;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder. They must stay
     * distinct from each other and from progressViewType, which onCreateViewHolder tests first, or
     * a row would get the wrong holder.
     */
    private int TYPE_TEXT = 0x1;
    private int TYPE_IMAGE = 0x2;
    private int TYPE_DOWNLOAD_IMAGE = 0x3;
    private int TYPE_CONTACT = 0x4;
    private int TYPE_LOCATION = 0x5;
    private int TYPE_FILE = 0x6;
    private int TYPE_VOICE = 0x7;
    private int TYPE_STICKER = 0x8;
    private int TYPE_SIGHT = 0x9;
    private int TYPE_PREVIEW_LINK = 0xa;
    /**
     * Opens the tapped image full screen. The MessageInfo comes from the R.id.chat tag set when
     * the image row was bound, and is wrapped as a one-element Picture list holding its small and
     * large URLs, shown at position 0.
     */
    private View.OnClickListener pictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageInfo messageInfo = (MessageInfo) ((ImageView) view).getTag(R.id.chat);
            ArrayList<Picture> arrayList = new ArrayList<>();
            arrayList.add(new Picture(messageInfo.imgUrlS, messageInfo.imgUrlL));
            Intent intent = new Intent(context, FullScreenActivity.class);
            intent.putExtra("urls", arrayList);
            intent.putExtra("isDownloadFromBottom", true);
            intent.putExtra("pos", 0);
            ((BroadcastActivity) context).startActivityForResult(intent, 99);
        }
    };
    /**
     * Handles taps on downloadable image or video rows. All work happens inside onGranted, so a
     * denied save-media permission leaves the tap with no effect.
     */
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            PermissionUtils.requestSaveMediaPermission(context, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    MessageInfo messageInfo = (MessageInfo) ((ImageView) view).getTag(R.id.chat);
                    // The view must have been bound with R.id.list_item_position as well as
                    // R.id.chat, as the download image rows are; the cast unboxes the tag to int.
                    int pos = (int) ((ImageView) view).getTag(R.id.list_item_position);
                    int type = getMessageState(messageInfo);
                    // State 1 means none of the error or missing-file cases applied, so the local
                    // copy is played full screen; any other state starts a download that is told
                    // the row position.
                    if(type == 1) {
                        Intent fullScreenPlayerIntent = new Intent(context, FullScreenVideoPlayerActivity.class);
                        fullScreenPlayerIntent.putExtra("videoUri", ChatFileUtils.resolveLocalImageUrl(messageInfo));
                        context.startActivity(fullScreenPlayerIntent);
                    } else {
                        ChatFileUtils.downloadMessageFile(messageInfo, context, pos);
                    }
                }

                @Override
                public void onDenied() {

                }
            });
        }
    };
    /**
     * Opens the profile of the user on a contact card. Card.getInfo parses the message content,
     * and nothing happens when it yields null or a card whose uid is null or empty.
     */
    private View.OnClickListener userCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageInfo messageInfo = (MessageInfo) ((CardView) view).getTag(R.id.chat);
            com.ralvarix.omnichat.revamp.chat.model.Card card = com.ralvarix.omnichat.revamp.chat.model.Card.getInfo(messageInfo.getContent());
            if (card != null) {
                if (card.uid != null && !card.uid.equals("")) {
                    Intent i = new Intent(context, UserInfoActivity.class);
                    i.putExtra("uid", card.uid);
                    i.putExtra("type", 2);
                    context.startActivity(i);
                }
            }
        }
    };
    /**
     * Opens a map screen for a shared location, reading coordinates, address and the conversation
     * id from the MessageInfo stored in the map image's R.id.chat tag.
     */
    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageInfo info = (MessageInfo) ((ImageView) view).getTag(R.id.chat);
            Intent i = null;

            // A device country code of CN, compared after toUpperCase so case does not matter,
            // selects the Baidu map screen; any other non-empty code selects LocationActivity.
            String country = LocaleUtils.getCountryCode(context);
            if (!TextUtils.isEmpty(country)) {
                if (country.toUpperCase().equals("CN")) {
                    i = new Intent(context, BaiduMapLocationActivity.class);
                } else {
                    i = new Intent(context, LocationActivity.class);
                }
            } else {
                if ("international".compareToIgnoreCase("china") == 0)
                    i = new Intent(context, BaiduMapLocationActivity.class);
                else
                    i = new Intent(context, LocationActivity.class);
            }
            i.putExtra("show", true);
            i.putExtra("lat", info.mLat);
            i.putExtra("lng", info.mLng);
            i.putExtra("addr", info.mAddress);
            String fuid = "";
            String groupid = "";
            // Type 300 passes a group id and type 100 passes a friend uid, both from toid whether
            // the message is mine or not. Any other typechat leaves both extras as empty strings.
            if (info.getIsMine(context)) {
                if (info.typechat == 300) {
                    groupid = info.toid;
                } else if (info.typechat == 100) {
                    fuid = info.toid;
                }
            } else {
                if (info.typechat == 300) {
                    groupid = info.toid;
                } else if (info.typechat == 100) {
                    fuid = info.toid;
                }
            }
            i.putExtra("fuid", fuid);
            i.putExtra("groupid", groupid);
            context.startActivity(i);
        }
    };
    /**
     * Opens or downloads a shared file once the save-media permission is granted; the view must be
     * the CardView bound with both the R.id.chat and R.id.list_item_position tags.
     */
    private View.OnClickListener fileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            PermissionUtils.requestSaveMediaPermission(context, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    try {
                        MessageInfo messageInfo = (MessageInfo) ((CardView) view).getTag(R.id.chat);
                        int pos = (int) ((CardView) view).getTag(R.id.list_item_position);
                        // While the progress view on the message's group file holder is visible
                        // the tap is ignored, so repeated taps do not start the same download
                        // again.
                        if (messageInfo.mGroupFileHolder != null && messageInfo.mGroupFileHolder.progress != null && messageInfo.mGroupFileHolder.progress.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        int state = getMessageState(messageInfo);
                        // State 1 opens the resolved local path. State 3 and every other state
                        // both call downloadMessageFile with the row position, so a file in the
                        // error state is downloaded again on tap.
                        if (state == 1) {
                            String path = ChatFileUtils.resolveLocalPath(messageInfo);
                            ChatFileUtils.openFile(path, context);
                        } else if (state == 3) {
                            ChatFileUtils.downloadMessageFile(messageInfo, context, pos);
                        } else {
                            ChatFileUtils.downloadMessageFile(messageInfo, context, pos);
                        }

                    } catch (Exception e) {
                        // Any exception here, including a failed cast of the tags, is swallowed
                        // and the tap simply does nothing.
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void onDenied() {

                }
            });

        }
    };
    /**
     * Toggles playback of a voice message through the activity's chatHelper after the save-media
     * permission is granted.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            PermissionUtils.requestSaveMediaPermission(context, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    MessageInfo chat = (MessageInfo) ((ImageView) view).getTag(R.id.chat);
                    BroadcastActivity activity = (BroadcastActivity) context;
                    ArrayList<MessageInfo> lists = new ArrayList<>();
                    lists.add(chat);
                    int state = getMessageState(chat);
                    if (state == 4) {
                        BroadcastAdapter.class.getName();
                        new StringBuilder("chat 1 = ").append(chat);
                    } else {
                        // A message not marked isPlay becomes the only entry of the helper's
                        // queue: playback is stopped first, the one-item list is set, index 0 is
                        // chosen and then it plays. A message already marked isPlay is only
                        // stopped.
                        if (!chat.isPlay) {
                            activity.chatHelper.stopPlayback();
                            activity.chatHelper.setMessages(lists);
                            activity.chatHelper.currentIndex = 0;
                            activity.chatHelper.playCurrentMessage();
                        } else {
                            activity.chatHelper.stopPlayback();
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
     * Opens the sticker full screen in ShowGifActivity with the whole MessageInfo as an extra; a
     * container without an R.id.chat tag is ignored.
     */
    private View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageInfo messageInfo = (MessageInfo) ((RelativeLayout) view).getTag(R.id.chat);
            if (messageInfo != null) {
                Intent i = new Intent(context, ShowGifActivity.class);
                i.putExtra("isFullScreen", true);
                i.putExtra("messageInfo", messageInfo);
                context.startActivity(i);
            }

        }
    };
    /**
     * Plays a short video full screen from its resolved local URL only when getMessageState
     * returns 1 or 5; state 3 leaves the tap without effect.
     */
    private View.OnClickListener sightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            PermissionUtils.requestSaveMediaPermission(context, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    MessageInfo messageInfo = (MessageInfo) ((RelativeLayout) view).getTag(R.id.chat);
                    int state = getMessageState(messageInfo);
                    if (state == 1 || state == 5) {
                        Intent fullScreenPlayerIntent = new Intent(context, FullScreenVideoPlayerActivity.class);
                        fullScreenPlayerIntent.putExtra("videoUri", ChatFileUtils.resolveLocalImageUrl(messageInfo));
                        context.startActivity(fullScreenPlayerIntent);
                    }
                }

                @Override
                public void onDenied() {

                }
            });
        }
    };

    /** Shows afresh, on the main thread, the row whose message has the same tag (the voice player's play state). */
    public void updateItem(MessageInfo info) {
        // Null entries (progress rows) and entries without content are skipped by the instanceof
        // and null checks. Every matching row gets its own posted update with the index fixed now;
        // ItemUpdateRunnable checks it again against the list size when it runs, since the list
        // can change in between.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof BroadcastMessage && ((BroadcastMessage) items.get(i)).getContent() != null
                    && TextUtils.equals(((BroadcastMessage) items.get(i)).getContent().tag, info.tag)) {
                // Posting to the main looper lets this method be called from any thread while the
                // row change itself runs on the UI thread.
                new Handler(Looper.getMainLooper()).post(new ItemUpdateRunnable(this, i, info));
            }
        }
    }

    /**
     * The given list becomes the adapter's items list itself; null entries in it are shown as
     * progress rows.
     */
    public BroadcastAdapter(Context context, ArrayList<BroadcastMessage> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The progress type is tested first. TYPE_TEXT and any unknown id have no branch of their
        // own and reach the final else, which builds a TextViewHolder.
        if (viewType == progressViewType) {
            return createProgressViewHolder(parent);
        } else if (viewType == TYPE_IMAGE) {
            // The image, download image and location rows share item_broadcast_image and differ
            // only in their holder class.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_image, parent, false);
            return new ImageViewHolder(view);
        } else if (viewType == TYPE_DOWNLOAD_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_image, parent, false);
            return new DownloadImageViewHolder(view);
        } else if (viewType == TYPE_CONTACT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_contact, parent, false);
            return new ContactViewHolder(view);
        } else if (viewType == TYPE_LOCATION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_image, parent, false);
            return new LocationViewHolder(view);
        } else if (viewType == TYPE_FILE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_file, parent, false);
            return new FileViewHolder(view);
        } else if (viewType == TYPE_VOICE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_voice, parent, false);
            return new BroadcastVoiceHolder(view);
        } else if (viewType == TYPE_STICKER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_sticker, parent, false);
            return new StickerViewHolder(view);
        } else if (viewType == TYPE_SIGHT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_sight, parent, false);
            return new SightViewHolder(view, context);
        } else if (viewType == TYPE_PREVIEW_LINK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_preview_link, parent, false);
            return new PreviewLinkViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_text, parent, false);
            return new TextViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast accepts a null entry, so message is null for a progress row.
        BroadcastMessage message = (BroadcastMessage) this.items.get(position);
        if (holder instanceof BaseViewHolder) {
            // The message keeps a reference to the holder it was last bound to; because
            // RecyclerView recycles holders, the same holder may later be bound to another
            // message.
            message.holder = (BaseViewHolder) holder;
            BaseViewHolder baseViewHolder = message.holder;
            // The time label is hidden first and shown again only for a non-empty chatTime, so a
            // recycled holder never keeps an earlier row's time.
            baseViewHolder.chatTimeView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(message.chatTime)) {
                baseViewHolder.chatTimeView.setVisibility(View.VISIBLE);
                baseViewHolder.chatTimeView.setText(message.chatTime);
            }
            // The recipient count fills the R.string.recipient format string. The names are set on
            // toNamesView, but that view stays hidden.
            baseViewHolder.recipientView.setText(String.format(context.getString(R.string.recipient), message.getTotalRecipient()));
            baseViewHolder.toNamesView.setVisibility(View.GONE);
            baseViewHolder.toNamesView.setText(message.getTonames());
            // A tap on the select view goes to onMessageSelected, which is empty in this class, so
            // any selection behaviour comes from an override.
            baseViewHolder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMessageSelected(message);
                }
            });
        }

        if (holder instanceof TextViewHolder) {
            final TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.textView.setText(message.getContent().content);
            try {
                // Linkify.ALL marks web, email, phone and map text as links. Only link text that
                // AppUtils.isUrl accepts opens in the in-app web view and returns true; other
                // links return false, which leaves the click to BetterLinkMovementMethod's default
                // handling.
                me.saket.bettermovementmethod.BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, textViewHolder.textView)
                        .setOnLinkClickListener(new me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener() {
                            @Override
                            public boolean onClick(TextView textView, String s) {
                                if (!TextUtils.isEmpty(s) && AppUtils.isUrl(s)) {
                                    AppUtils.openWebView(s, textView.getContext());
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
            } catch (Exception e) {
                e.fillInStackTrace();
            }

        } else if (holder instanceof ImageViewHolder) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            MessageInfo messageInfo = message.getContent();

            // All three overlays are hidden on every bind, so a recycled holder shows none of
            // them.
            imageViewHolder.firstOverlay.setVisibility(View.GONE);
            imageViewHolder.secondOverlay.setVisibility(View.GONE);
            imageViewHolder.thirdOverlay.setVisibility(View.GONE);

            ImageUtils.loadImageWithPlaceholder(context, messageInfo.imgUrlS, imageViewHolder.image, R.drawable.placeholder);

            // Only a known positive width resizes the view. The target is x of getScreenSize
            // divided by 6 and then times 4 in integer math, and the longer side is scaled to it
            // with the other side in proportion. Example: x=1080 gives 720, and a 1440x960 image
            // has radioWidth 0.5 and radioHeight 0.75, so width=1440*0.5=720 and
            // height=960*0.5=480. A 960x1440 image uses radioHeight 0.5 for both sides and becomes
            // 480x720, and a square image becomes 720x720.
            if (messageInfo.imgWidth > 0) {
                messageInfo.isResizeAndGetFileSize = true;
                double radioWidth = (float) (AppUtils.getScreenSize(context).x / 6 * 4) / (float) messageInfo.imgWidth;
                double radioHeight = (float) (AppUtils.getScreenSize(context).x / 6 * 4) / (float) messageInfo.imgHeight;

                double width = messageInfo.imgWidth > messageInfo.imgHeight ? messageInfo.imgWidth * radioWidth : messageInfo.imgWidth * radioHeight;
                // The int cast truncates before rounding, so 479.9 becomes 479.
                width = Math.round((int) width);
                double height = messageInfo.imgWidth < messageInfo.imgHeight ? messageInfo.imgHeight * radioHeight : messageInfo.imgHeight * radioWidth;
                height = Math.round((int) height);


                imageViewHolder.image.getLayoutParams().width = (int) width;
                imageViewHolder.image.getLayoutParams().height = (int) height;
                imageViewHolder.image.requestLayout();

                // FIT_XY stretches into a box that already has the image's proportions, so only
                // the truncation can distort it.
                imageViewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // pictureClickListener reads this tag back when the image is tapped.
            imageViewHolder.image.setTag(R.id.chat, messageInfo);
            imageViewHolder.image.setOnClickListener(pictureClickListener);

        } else if (holder instanceof DownloadImageViewHolder) {
            final DownloadImageViewHolder videoViewHolder = (DownloadImageViewHolder) holder;
            MessageInfo messageInfo = message.getContent();

            videoViewHolder.loadingView.setVisibility(View.VISIBLE);
            videoViewHolder.statusIcon.setImageResource(R.drawable.ic_broadcast_download);

            ImageUtils.loadImageWithPlaceholder(context, messageInfo.imgUrlS, videoViewHolder.image, R.drawable.placeholder);

            // getMessageState picks the overlay. State 1 keeps the loading view and hides the
            // icon, state 3 shows the error icon over the loading view, and any other state hides
            // the loading view and shows the download icon set above.
            int state = getMessageState(messageInfo);

            videoViewHolder.statusIcon.setVisibility(View.GONE);
            videoViewHolder.extraView.setVisibility(View.GONE);

            if (state == 1) {
                videoViewHolder.loadingView.setVisibility(View.VISIBLE);
                videoViewHolder.statusIcon.setVisibility(View.GONE);
                videoViewHolder.extraView.setVisibility(View.GONE);
            } else if (state == 3) {
                videoViewHolder.statusIcon.setVisibility(View.VISIBLE);
                videoViewHolder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_broadcast_error));
            } else if (state == 4) {
                videoViewHolder.statusIcon.setVisibility(View.VISIBLE);
                videoViewHolder.statusIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_broadcast_error));
            } else {
                videoViewHolder.loadingView.setVisibility(View.GONE);
                videoViewHolder.statusIcon.setVisibility(View.VISIBLE);
                videoViewHolder.extraView.setVisibility(View.GONE);
            }

            // An imgWidth of -1 means the size is still unknown, so it is filled in once and
            // stored on the message. A typefile of 4 gets a fixed 200x120, and any other typefile
            // reads its dimensions from AppUtils.getVideoInfo on the small URL.
            if (messageInfo.imgWidth == -1) {
                String[] dim = AppUtils.getVideoInfo(messageInfo.imgUrlS);
                if (messageInfo.typefile == 4) {
                    messageInfo.imgWidth = 200;
                    messageInfo.imgHeight = 120;
                } else {
                    // The local variable first holds dim[0], which becomes the width, and then
                    // dim[1], which becomes the height. An empty entry becomes 0, and a width of 0
                    // skips the resizing below.
                    String height = dim[0];
                    if (TextUtils.isEmpty(height)) {
                        height = "0";
                    }
                    messageInfo.imgWidth = Integer.valueOf(height);
                    height = dim[1];
                    if (TextUtils.isEmpty(height)) {
                        height = "0";
                    }
                    messageInfo.imgHeight = Integer.valueOf(height);
                }
            }
            // This uses the same longest-side fit as the image row: with x=1080, a 1920x1080 video
            // gets radioWidth 0.375 and becomes 720x405.
            if (messageInfo.imgWidth != 0) {
                double radioWidth = (float) (AppUtils.getScreenSize(context).x / 6 * 4) / (float) messageInfo.imgWidth;
                double radioHeight = (float) (AppUtils.getScreenSize(context).x / 6 * 4) / (float) messageInfo.imgHeight;

                double width = messageInfo.imgWidth > messageInfo.imgHeight ? messageInfo.imgWidth * radioWidth : messageInfo.imgWidth * radioHeight;
                width = Math.round((int) width);
                double height = messageInfo.imgWidth < messageInfo.imgHeight ? messageInfo.imgHeight * radioHeight : messageInfo.imgHeight * radioWidth;
                height = Math.round((int) height);

                videoViewHolder.image.getLayoutParams().width = (int) width;
                videoViewHolder.image.getLayoutParams().height = (int) height;
                videoViewHolder.image.requestLayout();

                videoViewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // videoClickListener reads both the position and the message from these tags.
            videoViewHolder.image.setTag(R.id.list_item_position, position);
            videoViewHolder.image.setTag(R.id.chat, messageInfo);
            videoViewHolder.image.setOnClickListener(videoClickListener);
        } else if (holder instanceof ContactViewHolder) {
            ContactViewHolder contactViewHolder = (ContactViewHolder) holder;
            MessageInfo messageInfo = message.getContent();
            // Card.getInfo parses the content; when it returns null, nothing is set on the row and
            // no click listener is attached.
            Card info = Card.getInfo(messageInfo.content);
            if (info != null) {
                ContextCompat.getColor(context, R.color.colorAccent);
                ImageUtils.loadAvatar(context, info.headsmall, contactViewHolder.avatar, true, com.ralvarix.omnichat.utils.AppUtils.getInitials(info.nickname), info.uid);
                contactViewHolder.nickname.setText(info.nickname);
                contactViewHolder.cardView.setTag(R.id.chat, messageInfo);
                contactViewHolder.cardView.setOnClickListener(userCardClickListener);
            }
        } else if (holder instanceof LocationViewHolder) {
            LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
            MessageInfo messageInfo = message.getContent();
            // The overlays are hidden on every bind so that a recycled holder shows none of them.
            locationViewHolder.overlayOne.setVisibility(View.GONE);
            locationViewHolder.overlayTwo.setVisibility(View.GONE);
            locationViewHolder.overlayThree.setVisibility(View.GONE);
            locationViewHolder.mapImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // The map picture is a Baidu static map URL built from the message's latitude and
            // longitude.
            String url = MapLocationUtils.buildBaiduStaticMapUrl(messageInfo.mLat, messageInfo.mLng);
            ImageUtils.loadImageWithPlaceholder(context, url, locationViewHolder.mapImage, R.drawable.placeholder);
            // The map is sized as 200 by 120 scaled to the row width. With x=1080 the ratio is
            // 720/200=3.6, giving 720 by 432.
            double ratio = (float) (AppUtils.getScreenSize(context).x / 6 * 4) / (float) 200;
            double width = 0;
            double height = 0;
            width = AppUtils.getScreenSize(context).x / 6 * 4;

            width = 200 * ratio;
            height = 120 * ratio;

            width = Math.round((int) width);
            height = Math.round((int) height);

            locationViewHolder.mapImage.getLayoutParams().width = (int) width;
            locationViewHolder.mapImage.getLayoutParams().height = (int) height;
            locationViewHolder.mapImage.requestLayout();
            locationViewHolder.mapImage.setScaleType(ImageView.ScaleType.FIT_XY);
            locationViewHolder.mapImage.setTag(R.id.chat, messageInfo);
            locationViewHolder.mapImage.setOnClickListener(locationClickListener);

        } else if (holder instanceof FileViewHolder) {
            FileViewHolder fileViewHolder = (FileViewHolder) holder;
            MessageInfo messageInfo = message.getContent();
            // Doc.getDocObj builds the name and size from the message; a null result leaves the
            // row unbound and without a click listener.
            Doc info = Doc.getDocObj(messageInfo);
            if (info != null) {
                fileViewHolder.fileName.setText(info.getName());
                // A null size is shown as 0; otherwise the size is narrowed with intValue before
                // formatting.
                fileViewHolder.fileSize.setText(ChatFileUtils.formatFileSize(info.getSize() == null ? 0L : info.getSize().intValue()));

                // The icon shows the file glyph for state 1 and the error glyph for state 3. State
                // 2 hides it, and every other state shows the download glyph.
                int state = getMessageState(messageInfo);
                if (state == 1) {
                    fileViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_broadcast_file));
                } else if (state == 2) {
                    fileViewHolder.icon.setVisibility(View.GONE);
                } else if (state == 3) {
                    fileViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_broadcast_error));
                } else if (state == 4) {
                    fileViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_broadcast_error));
                } else {
                    fileViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_broadcast_download));
                }

                // fileClickListener reads both tags from the container.
                fileViewHolder.container.setTag(R.id.list_item_position, position);
                fileViewHolder.container.setTag(R.id.chat, messageInfo);
                fileViewHolder.container.setOnClickListener(fileClickListener);
            }
        } else if (holder instanceof BroadcastVoiceHolder) {
            final BroadcastVoiceHolder voiceViewHolder = (BroadcastVoiceHolder) holder;
            MessageInfo messageInfo = message.getContent();
            messageInfo.mBroadcastVoiceHolder = voiceViewHolder;
            voiceViewHolder.durationText.setText(AppUtils.formatSeconds(messageInfo.voicetime));
            voiceViewHolder.playButton.setTag(R.id.chat, messageInfo);
            voiceViewHolder.playButton.setOnClickListener(voiceClickListener);

            // Both icons are built on every bind. Only the one matching isPlay is tinted and
            // shown, and its colour depends on whether the message is the user's own (the _right
            // colours) or not (the _left colours).
            Drawable playIcon = new IconDrawable(context, MaterialCommunityIcons.mdi_play_circle);
            Drawable pauseIcon = new IconDrawable(context, MaterialCommunityIcons.mdi_pause_circle);
            int playResId;
            int pauseResId;

            int state = getMessageState(messageInfo);
            if (state == 4) {
                voiceViewHolder.playButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_broadcast_error));
                return;
            } else {
                if (messageInfo.isPlay) {
                    voiceViewHolder.progressBar.setEnabled(true);
                    if (messageInfo.getIsMine(context))
                        pauseResId = ContextCompat.getColor(context, R.color.pause_right);
                    else
                        pauseResId = ContextCompat.getColor(context, R.color.pause_left);

                    pauseIcon.setColorFilter(new PorterDuffColorFilter(pauseResId, PorterDuff.Mode.SRC_IN));
                    // In both cases the progress bar ends disabled and reset to 0, so a rebind
                    // never shows earlier progress.
                    voiceViewHolder.progressBar.setEnabled(false);
                    voiceViewHolder.progressBar.setProgress(0);
                    voiceViewHolder.playButton.setImageDrawable(pauseIcon);
                } else {
                    if (messageInfo.getIsMine(context))
                        playResId = ContextCompat.getColor(context, R.color.play_right);
                    else
                        playResId = ContextCompat.getColor(context, R.color.play_left);

                    playIcon.setColorFilter(new PorterDuffColorFilter(playResId, PorterDuff.Mode.SRC_IN));
                    voiceViewHolder.progressBar.setEnabled(false);
                    voiceViewHolder.progressBar.setProgress(0);
                    voiceViewHolder.playButton.setImageDrawable(playIcon);
                }
            }
        } else if (holder instanceof StickerViewHolder) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            MessageInfo message1 = message.getContent();

            // The sticker box is 200dp converted to pixels, times 4/5 in integer math. At a
            // density where 200dp is 600px, the box is 480px on each side.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerViewHolder.image.getLayoutParams();
            layoutParams.width = AppUtils.dpToPx(context, 200) * 4 / 5;
            layoutParams.height = AppUtils.dpToPx(context, 200) * 4 / 5;
            stickerViewHolder.image.setLayoutParams(layoutParams);

            stickerViewHolder.loadingView.setVisibility(View.VISIBLE);

            // When imageString is present, MovingPic parses it, and width and height strings that
            // are numeric are copied to message1.width and height; non-numeric strings are
            // ignored.
            if (!TextUtils.isEmpty(message1.imageString)) {
                MovingPic pic = new MovingPic(message1.imageString);
                if (!TextUtils.isEmpty(pic.height) && AppUtils.isNumeric(pic.height)) {
                    message1.height = Integer.valueOf(pic.height);
                }
                if (!TextUtils.isEmpty(pic.width) && AppUtils.isNumeric(pic.width)) {
                    message1.width = Integer.valueOf(pic.width);
                }
            }

            // These box sizes are final so that the Glide callback below can pass them to
            // loadSightImage.
            final int width = AppUtils.dpToPx(context, 200) * 4 / 5;
            final int height = AppUtils.dpToPx(context, 200) * 4 / 5;

            // An imgWidth of -1 starts a bitmap load only to measure the sticker. When the bitmap
            // arrives, its size is stored on the message and loadSightImage runs again with the
            // real proportions.
            if (message1.imgWidth == -1) {
                ((RequestBuilder) com.bumptech.glide.Glide.with(context).asBitmap()).load(message1.content).apply(new com.bumptech.glide.request.RequestOptions().dontAnimate().override(ImageUtils.defaultSize,
                        ImageUtils.limitSize)).into(new SimpleTarget(ImageUtils.defaultSize,
                        ImageUtils.limitSize) {
                    @Override
                    public void onResourceReady(final Object resource, Transition transition) {
                        Bitmap bitmap = (Bitmap) resource;
                        int tempWidth = bitmap.getWidth();
                        int tempHeight = bitmap.getHeight();
                        message1.imgWidth = tempWidth;
                        message1.imgHeight = tempHeight;
                        loadSightImage(width, height, message1, stickerViewHolder);
                    }
                });
            }
            // This call runs at once whatever the size; while imgWidth is still -1, loadSightImage
            // skips the resizing and only starts display and preload.
            loadSightImage(width, height, message1, stickerViewHolder);
            stickerViewHolder.container.setTag(R.id.chat, message1);
            stickerViewHolder.container.setOnClickListener(stickerClickListener);
        } else if (holder instanceof SightViewHolder) {
            SightViewHolder sightViewHolder = (SightViewHolder) holder;
            MessageInfo info = message.getContent();
            info.mBroadcastSightHolder = sightViewHolder;
            // The holder may be recycled from another video row, so its placeholder, download
            // state, playing video, pending request and views are reset before the new data is
            // bound.
            sightViewHolder.placeholderView.setVisibility(View.GONE);
            sightViewHolder.downloadState = 0;
            sightViewHolder.videoView.stop(null);
            sightViewHolder.pendingRequest = null;
            sightViewHolder.resetViews();
            sightViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The holder's target gets the resolved local URL before any load below uses that
            // target.
            sightViewHolder.target.videoUrl = ChatFileUtils.resolveLocalImageUrl(info);

            // The thumbnail comes from imgUrlS with a light grey placeholder, and
            // DiskCacheStrategy.RESOURCE keeps only the transformed result in the disk cache.
            com.bumptech.glide.Glide.with(sightViewHolder.itemView.getContext())
                    .load(info.imgUrlS)
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .override(ImageUtils.defaultSize, ImageUtils.limitSize)
                            .placeholder(new ColorDrawable(0xffdcdcdc)).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                    .into(sightViewHolder.imageView);

            // When the local video file exists, it is loaded as a bitmap into a
            // SightVideoPathTarget. Otherwise Glide downloads the resolved URL into the holder's
            // target, and SightVideoDownloadListener receives the outcome.
            if (ChatFileUtils.fileExists(ChatFileUtils.resolveLocalImageUrl(info))) {
                com.bumptech.glide.Glide.with(sightViewHolder.itemView.getContext()).asBitmap().load(ChatFileUtils.resolveLocalImageUrl(info))
                        .apply(new com.bumptech.glide.request.RequestOptions().dontAnimate().placeholder(new ColorDrawable(0xffdcdcdc)))
                        .into(new SightVideoPathTarget(sightViewHolder, ImageUtils.defaultSize, ImageUtils.limitSize, info));
            } else {
                RequestBuilder request = com.bumptech.glide.Glide.with(sightViewHolder.itemView.getContext()).downloadOnly()
                        .load(ChatFileUtils.resolveLocalImageUrl(info));
                request.listener(new SightVideoDownloadListener(sightViewHolder));
                request.into(sightViewHolder.target);
            }

            // sightClickListener reads the message from this tag.
            sightViewHolder.container.setTag(R.id.chat, info);
            sightViewHolder.container.setOnClickListener(sightClickListener);
        } else if (holder instanceof PreviewLinkViewHolder) {
            final PreviewLinkViewHolder previewLinkViewHolder = (PreviewLinkViewHolder) holder;
            // The preview parts stay hidden until bindPreviewLink has data to show.
            previewLinkViewHolder.container.setVisibility(View.GONE);
            previewLinkViewHolder.textContainer.setVisibility(View.GONE);
            previewLinkViewHolder.previewImage.setVisibility(View.GONE);
            previewLinkViewHolder.urlView.setText(AppUtils.extractUrl(message.getContent().content));
            try {
                me.saket.bettermovementmethod.BetterLinkMovementMethod.linkify(android.text.util.Linkify.ALL, previewLinkViewHolder.urlView)
                        .setOnLinkClickListener(new me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener() {
                            @Override
                            public boolean onClick(TextView textView, String s) {
                                if (!TextUtils.isEmpty(s) && AppUtils.isUrl(s)) {
                                    AppUtils.openWebView(s, textView.getContext());
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            // Preview data already on the message (isNull false and a non-empty title) is bound at
            // once. Otherwise a JSON PreviewWeb stored in PrefsUtil under chat_preview_web_ plus
            // the message tag is used. With no cached value, setPreviewLink is called with the
            // extracted URL and this adapter, and the preview stays hidden for this bind.
            if (!message.getContent().isNull && !TextUtils.isEmpty(message.getContent().title)) {
                bindPreviewLink(previewLinkViewHolder, message.getContent());
            } else {
                String previewWebCache = PrefsUtil.getString(context, "chat_preview_web_" + message.getContent().tag);
                if (TextUtils.isEmpty(previewWebCache)) {
                    String link = AppUtils.extractUrl(message.getContent().content);
                    message.getContent().setPreviewLink(link, this);
                } else {
                    Gson gson = new Gson();
                    // The cached fields are copied onto the MessageInfo and isNull is cleared, so
                    // the next bind takes the first branch without reading preferences again.
                    PreviewWeb previewWeb = gson.fromJson(previewWebCache, PreviewWeb.class);
                    message.getContent().isNull = false;
                    message.getContent().image = previewWeb.getImage();
                    message.getContent().desc = previewWeb.getDescription();
                    message.getContent().title = previewWeb.getTitle();
                    bindPreviewLink(previewLinkViewHolder, message.getContent());
                }
            }

            // A tap on the preview opens the URL extracted from the message text, but only if
            // AppUtils.isUrl accepts it.
            previewLinkViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = AppUtils.extractUrl(message.getContent().content);
                    if (!TextUtils.isEmpty(url) && AppUtils.isUrl(url)) {
                        AppUtils.openWebView(url, context);
                    }
                }
            });
        }
    }

    /**
     * Makes the preview container and text area visible, and shows each of the title, description
     * and image only when its string is non-empty.
     */
    private void bindPreviewLink(PreviewLinkViewHolder holder, MessageInfo messageInfo) {
        holder.container.setVisibility(View.VISIBLE);
        holder.textContainer.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(messageInfo.title)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(messageInfo.title);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(messageInfo.desc)) {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(messageInfo.desc);
        } else {
            holder.descView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(messageInfo.image)) {
            holder.previewImage.setVisibility(View.VISIBLE);
            String imageUrl = messageInfo.image;
            ImageUtils.loadImageOrHide(context, imageUrl, holder.previewImage);
        } else {
            holder.previewImage.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a row's select view is tapped. The method is empty here, so selection behaviour
     * comes only from an override.
     */
    public void onMessageSelected(BroadcastMessage message) {
    }

    /**
     * A null items list is replaced by an empty one, and the call then changes nothing. Every
     * non-null entry whose tag equals the given message's tag gets the new content and is passed
     * to setItemAt, and every other non-null entry has isPlay cleared.
     */
    public final void updateMessage(MessageInfo messageInfo) {
        if (items == null) {
            items = new ArrayList<>();
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                if (((BroadcastMessage) items.get(i)).getContent().tag.equals(messageInfo.tag)) {
                    ((BroadcastMessage) items.get(i)).setContent(messageInfo);
                    setItemAt(i, items.get(i));
                } else {
                    ((BroadcastMessage) items.get(i)).getContent().isPlay = false;
                }
            }
        }
    }

    /**
     * Fits a sticker into a width by height box and loads it. With a positive imgWidth, the longer
     * side is fitted as in the image rows: for a 160 box and a 320x240 sticker, radioWidth is 0.5,
     * so the sticker becomes 160x120. Without a positive imgWidth, the box sizes are passed to
     * preload unchanged.
     */
    final void loadSightImage(int width, int height, MessageInfo MessageInfo, final StickerViewHolder holder) {
        if (MessageInfo.imgWidth > 0) {
            double radioWidth = (float) width / (float) MessageInfo.imgWidth;
            double radioHeight = (float) height / (float) MessageInfo.imgHeight;

            double widthDouble = MessageInfo.imgWidth > MessageInfo.imgHeight ? MessageInfo.imgWidth * radioWidth : MessageInfo.imgWidth * radioHeight;
            width = Math.round((int) widthDouble);
            double heightDouble = MessageInfo.imgWidth < MessageInfo.imgHeight ? MessageInfo.imgHeight * radioHeight : MessageInfo.imgHeight * radioWidth;
            height = Math.round((int) heightDouble);

            holder.image.getLayoutParams().width = width;
            holder.image.getLayoutParams().height = height;
            holder.image.requestLayout();
            // The image is a Fresco drawee view, so its scaling is set on the hierarchy rather
            // than with setScaleType.
            holder.image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        }
        // display binds the content to the view, and preload works at the computed size. Hiding
        // the loading view is posted to the main looper so that it runs on the UI thread whichever
        // thread calls onLoaded.
        com.sticker.loader.StickerLoader.display(holder.image, MessageInfo.content, null);
        com.sticker.loader.StickerLoader.preload(context, MessageInfo.content, width, height, new com.sticker.loader.StickerLoader.Callback() {
            @Override
            public void onLoaded() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        holder.loadingView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Derives a display state from the message and also rewrites the message: sendState 0 or 2
     * becomes 1 and readState 0 becomes 1, and these changes stay on the object. It then returns 3
     * for readState 8 or sendState 5, 5 when neither the built local path nor the remote URL
     * exists as a file, and 1 otherwise. The earlier cases take priority, so a message with
     * sendState 5 and no file returns 3, not 5. Example: sendState 2, readState 0 and a file on
     * disk leave sendState 1 and readState 1 and give state 1.
     */
    public static int getMessageState(MessageInfo info) {
        int state = 1;
        if (info.sendState == 0
                || info.sendState == 2) {
            info.sendState = 1;
        }

        if (info.readState == 0) {
            info.readState = 1;
        }


        String localPath = ChatFileUtils.buildLocalPath(info);
        String imageUrl = ChatFileUtils.getRemoteUrl(info);

        if (info.readState == 8 || info.sendState == 5) {
            state = 3;
        } else if (info.sendState == 0) {
            state = 4;
        } else if (!ChatFileUtils.fileExists(localPath) && !ChatFileUtils.fileExists(imageUrl)) {
            state = 5;
        }

        return state;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is a progress row. Otherwise typefile picks the type: 2 image, 12 download
        // image, 5 contact, 4 location, 101 file, 3 voice, 102 sticker and 13 TYPE_SIGHT. For
        // typefile 1, a URL found by AppUtils.extractUrl gives the preview link type; otherwise
        // the row is plain text.
        if (items.get(position) == null) {
            return progressViewType;
        } else if (((BroadcastMessage) items.get(position)).getContent().typefile == 2) {
            return TYPE_IMAGE;
        } else if (((BroadcastMessage) items.get(position)).getContent().typefile == 12) {
            return TYPE_DOWNLOAD_IMAGE;
        } else if (((BroadcastMessage) items.get(position)).getContent().typefile == 5) {
            return TYPE_CONTACT;
        } else if (((BroadcastMessage) items.get(position)).getContent().typefile == 4) {
            return TYPE_LOCATION;
        } else if (((BroadcastMessage) items.get(position)).getContent().typefile == 101) {
            return TYPE_FILE;
        } else if (((BroadcastMessage) items.get(position)).getContent().typefile == 3) {
            return TYPE_VOICE;
        } else if (((BroadcastMessage) items.get(position)).getContent().typefile == 102) {
            return TYPE_STICKER;
        } else if (((BroadcastMessage) items.get(position)).getContent().typefile == 13) {
            return TYPE_SIGHT;
        } else if (((BroadcastMessage) items.get(position)).getContent().typefile == 1) {
            MessageInfo msg = ((BroadcastMessage) items.get(position)).getContent();
            if (msg.typefile == 15 || TextUtils.isEmpty(AppUtils.extractUrl(msg.content))) {
                return TYPE_TEXT;
            } else {
                return TYPE_PREVIEW_LINK;
            }
        }

        // Any typefile not listed above also gets the progress view type.
        return progressViewType;
    }

    @Override
    public final com.waynell.videolist.visibility.items.ListItem getListItem(int position) {
        RecyclerView.ViewHolder holder = ((BroadcastActivity) context).recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof com.waynell.videolist.visibility.items.ListItem) {
            return (com.waynell.videolist.visibility.items.ListItem) holder;
        }
        return null;
    }

    @Override
    public final int listItemSize() {
        return getItemCount();
    }
}
