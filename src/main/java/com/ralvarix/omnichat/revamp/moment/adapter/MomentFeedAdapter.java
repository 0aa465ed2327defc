/*
 * Drives a user's moments feed. Position 0 is a cover header with the profile owner's avatar,
 * name, signature and a cover image in an ImageSwitcher. Position 1 is a "today" row, which has a
 * send-photo button on the viewer's own feed. Later positions are moments with date labels, text,
 * a photo count and a grid of pictures; null entries show as a progress row. The constructor seeds
 * the two leading entries into an empty list, and ListRefreshRunnable and updateLogin rebuild or
 * replace them. The cover loads off-thread into coverDrawable, and flipRunnable, run on a
 * main-looper Handler, applies it to the switcher.
 */
package com.ralvarix.omnichat.revamp.moment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ImageSourceDialog;
import com.ralvarix.omnichat.customutils.MediaPickerUtil;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.data.LanguageData;
import com.ralvarix.omnichat.revamp.apiBase.adapter.PagingRecyclerAdapter;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.moment.activity.AddMomentActivity;
import com.ralvarix.omnichat.revamp.moment.model.FriendsLoopItem;
import com.ralvarix.omnichat.revamp.moment.viewholder.DateHeaderViewHolder;
import com.ralvarix.omnichat.revamp.moment.viewholder.MomentCoverViewHolder;
import com.ralvarix.omnichat.revamp.showImage.activity.ShowImageActivity;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.FullScreenActivity;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.ralvarix.omnichat.utils.AppDateUtils;
import com.ralvarix.omnichat.utils.AppUtils;
import com.ralvarix.omnichat.utils.ImageUtils;
import com.ralvarix.omnichat.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.Date;

/**
 * Album List Adapter
 */
public class MomentFeedAdapter extends PagingRecyclerAdapter implements ViewSwitcher.ViewFactory {

    /**
     * This is set each time the cover header is bound, and ImageLoadTask also writes to it.
     */
    ImageSwitcher imageSwitcher;
    /**
     * The handler is created when the cover header is bound. Until then, startFlip and stopFlip
     * return without doing anything.
     */
    Handler handler;
    Drawable coverDrawable;
    /**
     * This runs every 10 s once a cover drawable exists, and every 10 ms while it is still null.
     * It stops rescheduling itself when there is no profile login or the cover URL is empty. For
     * example, with a cover URL set and still loading, it polls at 10 ms; after the bitmap
     * arrives, it shows it every 10 s.
     */
    Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (coverDrawable != null)
                imageSwitcher.setImageDrawable(coverDrawable);
            if (profileLogin == null || TextUtils.isEmpty(profileLogin.cover))
                return;
            handler.postDelayed(this, coverDrawable != null ? 10000 : 10L);
        }
    };
    /**
     * The user whose feed is shown. When the feed owner is the signed-in user, the constructor
     * replaces it with that user's own login.
     */
    protected Login profileLogin;
    public Context context;
    /**
     * The signed-in user's login, read once in the constructor.
     */
    Login currentLogin;
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_MY_MOMENT = 1;
    /**
     * Null items map to this type, and onCreateViewHolder turns it into a progress row.
     */
    private final int VIEW_TYPE_FRIEND_MOMENT = 2;
    private final LayoutInflater inflater;
    /**
     * bindDate splits dates on "-" and expects three parts, so dates made with this format must
     * have that shape.
     */
    private String dateFormat = AppDateUtils.dateFormats[3];
    /**
     * Computed once at construction. It is compared against each moment's date to decide the
     * "today" labels.
     */
    String today;
    private View.OnClickListener addMomentListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Intent intent = new Intent();
            intent.setClass(context, AddMomentActivity.class);
            context.startActivity(intent);
        }

    };
    private ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {

        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View view) {
            // The picture grid was tagged with its FriendsLoopItem during binding. position is the
            // index of the tapped picture and is passed as "pos", together with a new list holding
            // the item's pictures.
            FriendsLoopItem share = (FriendsLoopItem) recyclerView.getTag();
            Intent intent = new Intent(context, FullScreenActivity.class);
            ArrayList<com.ralvarix.omnichat.revamp.showMultiImage.model.Picture> urls = new ArrayList<>(share.listpic);
            intent.putExtra("urls", urls);
            intent.putExtra("share", share);
            intent.putExtra("pos", position);
            context.startActivity(intent);
        }
    };
    private String ownerUid;
    private View.OnClickListener userInfoListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // A profile login with a non-empty uid is needed here; without one the user sees a
            // toast instead. On their own feed, the whole Login goes to UserInfoActivity with type
            // 1; on anyone else's feed, only the uid goes with type 2. On Lollipop and later, the
            // avatar becomes a shared element named "round_avatar", which requires context to be
            // an Activity.
            if (profileLogin != null && profileLogin.uid != null && !profileLogin.uid.equals("")) {
                Intent intent = new Intent();
                if (ownerUid.equals(UserUtils.getUserId(context))) {
                    intent.setClass(context, UserInfoActivity.class);
                    intent.putExtra("user", profileLogin);
                    intent.putExtra("type", 1);
                } else {
                    intent.setClass(context, UserInfoActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("uid", profileLogin.uid);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                            Pair.create(view, "round_avatar"));
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, R.string.album_toast_user_does_not_exists, Toast.LENGTH_LONG).show();
            }
        }

    };
    private View.OnClickListener coverClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // On their own feed, the user gets the image-source dialog so they can choose a new
            // cover through coverChooserCallback. On someone else's feed, a tap opens the cover in
            // ShowImageActivity, but only if a cover URL exists; otherwise nothing happens.
            if (ownerUid.equals(UserUtils.getUserId(context))) {
                ImageSourceDialog.showImageSourceDialog(context,
                        R.string.social_header_cover_picture, coverChooserCallback);
            } else if (profileLogin != null && !TextUtils.isEmpty(profileLogin.cover)) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                intent.putExtra("imageurl", profileLogin.cover);
                intent.putExtra("type", 2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                            view, "single_image");
                    context.startActivity(intent, options.toBundle());
                } else {
                    context.startActivity(intent);
                }
            }
        }
    };
    private MediaPickerUtil coverChooserCallback;

    public MomentFeedAdapter(Context context, MediaPickerUtil coverChooserCallback, String ownerUid, ArrayList arrayList, Login login) {
        // The passed list becomes the items list as it is, and the two leading entries are added
        // to it only when it is empty.
        this.items = arrayList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.coverChooserCallback = coverChooserCallback;
        this.ownerUid = ownerUid;

        today = AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, new Date());
        profileLogin = login;
        currentLogin = UserUtils.getLogin(this.context);
        // On the signed-in user's own feed, their fresh login replaces the passed one, so the
        // header shows their current data.
        if (currentLogin.uid.equals(ownerUid)) {
            profileLogin = currentLogin;
        }
        // Add mark instance
        if (items.size() == 0) {
            // Index 0 carries the login for the cover header, and index 1 is the "today" date row.
            // These match the positions that getItemViewType and onBindViewHolder treat specially.
            FriendsLoopItem markInstance = new FriendsLoopItem();
            markInstance.mLogin = profileLogin;
            items.add(0, markInstance);
            FriendsLoopItem dateShowInstance = new FriendsLoopItem();
            dateShowInstance.date = today;
            dateShowInstance.showDate = true;
            items.add(1, dateShowInstance);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Moment rows use DateHeaderViewHolder, and any other type falls through to the base
        // class's progress holder.
        if (viewType == VIEW_TYPE_HEADER) {
            view = inflater.inflate(R.layout.item_header_moment, parent, false);
            return new MomentCoverViewHolder(view);
        } else if (viewType == VIEW_TYPE_MY_MOMENT) {
            view = inflater.inflate(R.layout.item_my_moment, parent, false);
            return new DateHeaderViewHolder(view);
        } else {
            return createProgressViewHolder(parent);
        }
    }

    private static void bindDate(DateHeaderViewHolder dateHeaderViewHolder, String date) {
        // For parts A-B-C, the "zh" language shows C as the day and A as the year, while every
        // other language shows A as the day and C as the year. A date with fewer than three parts
        // throws, and the callers' try block catches it.
        String[] dates = date.split("-");
        dateHeaderViewHolder.monthText.setVisibility(View.VISIBLE);
        dateHeaderViewHolder.yearText.setVisibility(View.VISIBLE);
        dateHeaderViewHolder.dayText.setVisibility(View.VISIBLE);
        String language = LanguageData.getLanguageCode(MyApplication.getInstance());
        if (language.equals("zh")) {
            dateHeaderViewHolder.dayText.setText(dates[2]);
            dateHeaderViewHolder.monthText.setText(dates[1]);
            dateHeaderViewHolder.yearText.setText(dates[0]);
        } else {
            dateHeaderViewHolder.dayText.setText(dates[0]);
            dateHeaderViewHolder.monthText.setText(dates[1]);
            dateHeaderViewHolder.yearText.setText(dates[2]);
        }
    }

    public final void startFlip() {
        if (handler == null)
            return;
        if (flipRunnable == null)
            return;
        // Pending callbacks are removed before posting, so only one copy of the flip loop is ever
        // queued.
        handler.removeCallbacks(flipRunnable);
        handler.postDelayed(flipRunnable, 10L);
    }

    public final void stopFlip() {
        if (handler == null)
            return;
        if (flipRunnable == null)
            return;
        handler.removeCallbacks(flipRunnable);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header whatever it holds. After that, a non-null item is a
        // moment row and a null item is a progress row.
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else {
            if (items.get(position) != null) {
                return VIEW_TYPE_MY_MOMENT;
            } else {
                return VIEW_TYPE_FRIEND_MOMENT;
            }
        }
    }

    public final void updateLogin(Login login) {
        if (login == null)
            return;
        // A null login is ignored. Otherwise the header entry is replaced through the base class
        // and profileLogin is updated, so the next header bind uses the new login.
        FriendsLoopItem markInstance = new FriendsLoopItem();
        markInstance.mLogin = login;
        setItemAt(0, markInstance);
        profileLogin = login;
    }

    @Override
    public View makeView() {
        // The ImageSwitcher calls this to build each of its child views. Each one starts with the
        // default cover, center-cropped and filling the frame.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.default_social_cover);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new
                FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MomentCoverViewHolder) {
            MomentCoverViewHolder momentCoverViewHolder = (MomentCoverViewHolder) holder;
            if (profileLogin != null) {
                String cover = profileLogin.cover;
                String url = profileLogin.headsmall;
                // The remark, when present, takes the place of the nickname for the avatar
                // initials.
                if (TextUtils.isEmpty(profileLogin.remark)) {
                    ImageUtils.loadAvatar(context, url, momentCoverViewHolder.profileImage, true, AppUtils.getInitials(profileLogin.nickname), profileLogin.uid);
                } else {
                    ImageUtils.loadAvatar(context, url, momentCoverViewHolder.profileImage, true, AppUtils.getInitials(profileLogin.remark), profileLogin.uid);
                }
                // Every header bind starts a new task that loads profileLogin.cover with Glide's
                // blocking get, off the main thread. The result only updates coverDrawable, and
                // flipRunnable puts it on screen on its next run. A failed load leaves
                // coverDrawable null.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        return loadCover();
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        Bitmap bitmap = (Bitmap) result;
                        if (bitmap != null) {
                            coverDrawable = new BitmapDrawable(context.getResources(), bitmap);
                        } else {
                            coverDrawable = null;
                        }
                    }

                    private Bitmap loadCover() {
                        Bitmap bitmap = null;
                        try {
                            bitmap = Glide.with(context).asBitmap().load(profileLogin.cover).submit().get();
                        } catch (Exception e) {
                            MomentFeedAdapter.class.getName();
                            e.getMessage();
                        }
                        return bitmap;
                    }
                }.execute();

                // The "set cover" label shows only when there is no cover URL, and the next check
                // hides it again unless the profile belongs to the signed-in user.
                momentCoverViewHolder.setCoverLabel.setVisibility(cover != null && !cover.equals("") ? View.GONE : View.VISIBLE);
                if (!profileLogin.uid.equals(UserUtils.getUserId(context))) {
                    momentCoverViewHolder.setCoverLabel.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(profileLogin.sign)) {
                    momentCoverViewHolder.signText.setText(profileLogin.sign);
                } else {
                    momentCoverViewHolder.signText.setVisibility(View.GONE);
                }

                momentCoverViewHolder.nicknameText.setText(TextUtils.isEmpty(profileLogin.remark) ? profileLogin.nickname : profileLogin.remark);

                momentCoverViewHolder.profileImage.setOnClickListener(userInfoListener);

                momentCoverViewHolder.coverSwitcher.setOnClickListener(coverClickListener);
            } else {
                // With no profile login, the signed-in user's own feed still gets a circle-cropped
                // default avatar, a cleared cover and working click listeners. On other feeds,
                // only the label is hidden.
                if (currentLogin.uid.equals(ownerUid)) {
                    String cover = currentLogin.cover;

                    Glide
                            .with(context)
                            .asBitmap()
                            .load(R.drawable.contact_default_header)
                            .apply(new RequestOptions().dontAnimate().override(ImageUtils.defaultSize, ImageUtils.limitSize)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop())))
                            .into(momentCoverViewHolder.profileImage);
                    coverDrawable = null;
                    momentCoverViewHolder.setCoverLabel.setVisibility(cover != null && !cover.equals("") ? View.GONE : View.VISIBLE);

                    momentCoverViewHolder.nicknameText.setText(TextUtils.isEmpty(currentLogin.remark) ? currentLogin.nickname : currentLogin.remark);

                    momentCoverViewHolder.profileImage.setOnClickListener(userInfoListener);

                    momentCoverViewHolder.coverSwitcher.setOnClickListener(coverClickListener);
                } else {
                    momentCoverViewHolder.setCoverLabel.setVisibility(View.GONE);
                }
            }

            try {
                // The switcher is set up again, and a fresh main-looper handler is created, on
                // every header bind. Any exception during that setup is printed, and binding
                // continues.
                imageSwitcher = momentCoverViewHolder.coverSwitcher;
                imageSwitcher.setFactory(this);
                Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.user_cover_fade_in);
                imageSwitcher.setInAnimation(inAnimation);

                Animation outnAnimation = AnimationUtils.loadAnimation(context, R.anim.user_cover_fade_out);
                imageSwitcher.setOutAnimation(outnAnimation);
                handler = new Handler(context.getMainLooper());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stopping and then starting restarts the flip loop with a 10 ms delay, on the handler
            // just created.
            stopFlip();
            startFlip();
        }

        if (holder instanceof DateHeaderViewHolder) {
            DateHeaderViewHolder viewHolder = (DateHeaderViewHolder) holder;
            viewHolder.dayText.setTypeface(Typeface.create(context.getResources().getString(R.string.album_font_family), Typeface.NORMAL));
            viewHolder.dayText.setText(context.getString(R.string.album_today));
            viewHolder.sendPhotoButton.setOnClickListener(addMomentListener);

            // Recycled holders may still have views shown from an earlier row, so every label
            // starts hidden and is then shown again case by case.
            viewHolder.dayText.setVisibility(View.GONE);
            viewHolder.monthText.setVisibility(View.GONE);
            viewHolder.sendPhotoButton.setVisibility(View.GONE);
            viewHolder.yearText.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);

            // Entries with no createtime, such as the seeded "today" row, hide the content layout
            // and keep only the date handling below.
            FriendsLoopItem instance = (FriendsLoopItem) items.get(position);
            try {
                if(instance.createtime!=null ){
                    // createtime is in seconds and is scaled to milliseconds for Date.
                    instance.date = AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, new Date(instance.createtime* 1000));
                    // Position 1 shows its date only on the viewer's own feed. Position 2 hides
                    // its date only on the viewer's own feed when the moment is from today, since
                    // the "today" row above already labels it. Later rows show a date only when it
                    // differs from the previous moment's date, so two moments from the same day
                    // show one label.
                    if (position == 1) {
                        if(profileLogin != null) {
                            instance.showDate = profileLogin.uid.equals(UserUtils.getUserId(context));
                        }
                    } else if(position ==2){
                        if(profileLogin!=null) {
                            instance.showDate = !(profileLogin.uid.equals(UserUtils.getUserId(context)) && instance.date.equals(today));
                        }
                    } else {
                        instance.showDate = !instance.date.equals(AppDateUtils.formatDate(dateFormat, AppDateUtils.defaultTimeZone, new Date(((FriendsLoopItem)items.get(position - 1)).createtime* 1000)));
                    }

                    viewHolder.contentText.setText(instance.content);
                    viewHolder.noPicText.setVisibility(View.GONE);
                    // One picture uses the singular unit string and more than one uses the plural.
                    // For example, three pictures read as "3" followed by the plural unit.
                    if (instance.listpic != null && instance.listpic.size() > 0) {
                        viewHolder.noPicText.setVisibility(View.VISIBLE);
                        if (instance.listpic.size() > 1) {
                            viewHolder.noPicText.setText(instance.listpic.size() + " " + context.getResources().getString(R.string.album_photo_post_plural_unit));
                        } else if (instance.listpic.size() == 1) {
                            viewHolder.noPicText.setText(instance.listpic.size() + " " + context.getResources().getString(R.string.album_photo_post_unit));
                        }
                    }

                    RecyclerView recyclerView = viewHolder.recyclerView;
                    if (instance.listpic != null && instance.listpic.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // A single picture gets a one-column grid and more pictures get two
                        // columns. The grid is tagged with its item so itemClickListener can find
                        // which moment was tapped.
                        ImageGridAdapter adapter = new ImageGridAdapter(context, instance, context.getResources().getDimensionPixelSize(R.dimen.height_100dp));
                        if (instance.listpic.size() == 1) {
                            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
                        } else {
                            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                        }
                        recyclerView.setAdapter(adapter);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setTag(instance);
                        ItemClickSupport.attachTo(recyclerView).onItemClickListener = itemClickListener;
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                }else{
                    viewHolder.contentLayout.setVisibility(View.GONE);
                }

                // The dayText set to the "today" string at the start of this bind stays in place
                // unless bindDate replaces it. So on another user's feed, a position-2 moment from
                // today shows "today", while older dates show their day, month and year.
                if (instance.showDate) {
                    if (position == 1) {
                        if(profileLogin == null) {
                            viewHolder.sendPhotoButton.setVisibility(View.GONE);
                        } else if(profileLogin.uid.equals(UserUtils.getUserId(context))) {
                            viewHolder.dayText.setVisibility(View.VISIBLE);
                            viewHolder.sendPhotoButton.setVisibility(View.VISIBLE);
                        }
                    } else if (position == 2) {
                        if(profileLogin != null) {
                            if (profileLogin.uid.equals(UserUtils.getUserId(context))) {
                                bindDate(viewHolder, instance.date);
                            } else {
                                if (instance.date.equals(today)) {
                                    viewHolder.dayText.setVisibility(View.VISIBLE);
                                } else {
                                    bindDate(viewHolder, instance.date);
                                }
                            }
                        }
                    } else {
                        bindDate(viewHolder, instance.date);
                    }
                }

            } catch (Exception e) {
                // Errors from date formatting or binding are swallowed here, and the row keeps
                // whatever state it had reached so far.
                e.fillInStackTrace();
            }
        }
    }
}
