/*
 * Loads pictures and avatars into Android ImageViews through Glide, with Picasso used by the two
 * bind helpers, and sends avatar taps to a profile screen. Most loaders first return early when
 * the Context is null or its Activity is finishing or destroyed. They then build a request sized
 * by defaultSize and limitSize and hand it to a target whose callbacks write a bitmap, a
 * placeholder or an initials drawable into the view. The avatar click handler, openUserProfile and
 * the two bind helpers share one profile-opening flow. For the signed-in user, details are fetched
 * on a worker thread before the screen starts; any other user opens at once by id. Advertisements
 * get a frame from their video in FrameLoadTask, which then calls loadAdvertisement again with the
 * stored bitmap.
 */
package com.ralvarix.omnichat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralvarix.omnichat.MyApplication;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.customutils.ResearchException;
import com.ralvarix.omnichat.customutils.ServerApi;
import com.ralvarix.omnichat.customutils.UserUtils;
import com.ralvarix.omnichat.omniwallet.advertisement.model.OmniWalletAdvertisement;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.main.model.Session;
import com.ralvarix.omnichat.revamp.meeting.activity.BlockListActivity;
import com.ralvarix.omnichat.revamp.userDialog.activity.UserDialogActivity;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Image loading helpers built on Glide and Picasso.
 */
public final class ImageUtils {

    /**
     * Width used in every Glide override and SimpleTarget in this class. It is read once from an
     * integer resource when the class is first initialized, so MyApplication's instance must
     * already exist at that point.
     */
    public static int defaultSize = MyApplication.getInstance().getResources().getInteger(R.integer.size_default);
    /**
     * Height paired with defaultSize in each override(width, height) and SimpleTarget(width,
     * height) call. Both fields are public and non-final, so a change affects only requests built
     * afterwards.
     */
    public static int limitSize = MyApplication.getInstance().getResources().getInteger(R.integer.size_limit);

    /**
     * Sets a circular border background and insets the content by one density-independent pixel so
     * the ring shows around the picture. The +0.5f rounds to the nearest pixel: at density 2.75
     * this is (int) 3.25 = 3 px, and at density 1.0 it is (int) 1.5 = 1 px.
     */
    public static void applyCircleBorder(Context context, ImageView imageView) {
        final int px = (int) (context.getResources().getDisplayMetrics().density * 1 + 0.5f);
        imageView.setBackgroundResource(R.drawable.bg_placeholder_circle_border);
        imageView.setPadding(px, px, px, px);
    }

    // ===== Core Image Loading =====

    /**
     * Load a bitmap, showing the placeholder when the URL is empty.
     */
    public static void loadImageWithFallback(final Context context, final String url, final ImageView imageView, boolean isCircle, final Integer placeholderImage) {
        // Glide rejects requests tied to a destroyed Activity, so the call is skipped for a
        // finishing or destroyed one. isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence
        // the version check. A non-Activity context, such as the application, goes straight
        // through.
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }

        // A null or empty url shows the placeholder resource directly and starts no request.
        // placeholderImage is unboxed to a resource id, so it must not be null.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderImage);
            return;
        }

        // The circle branch adds the border padding, a CircleCrop transform and a placeholder
        // option. The other branch has neither padding nor transform and sets no placeholder
        // drawable on the request.
        if (isCircle) {
            applyCircleBorder(context, imageView);
            // override forces the decoded size to defaultSize by limitSize. DiskCacheStrategy.ALL
            // stores both the downloaded data and the resized, cropped result on disk, so later
            // loads of the same url at this size can skip the network and the decode.
            RequestBuilder<Bitmap> requestBuilder = Glide
                    .with(context)
                    .asBitmap()
                    .load(url == null ? placeholderImage : url)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(placeholderImage)
                            .override(defaultSize, limitSize)
                            .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())));
            // The target is bound to the view, so Glide cancels an earlier request on the same
            // ImageView when it is reused for another call.
            requestBuilder.into(new BitmapImageViewTarget(imageView) {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Overriding onResourceReady writes the bitmap straight into the view.
                    // dontAnimate already means there is no transition to run.
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    // The drawable passed here is whatever Glide supplies for the error state. The
                    // explicit set writes it into the view after the superclass has handled it.
                    super.onLoadFailed(drawable);
                    imageView.setImageDrawable(drawable);
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    // The drawable argument is ignored. Clearing, for example when Glide cancels
                    // this target because the view received a new request, always leaves the
                    // placeholder resource showing.
                    imageView.setImageResource(placeholderImage);
                }
            });
        } else {
            // Same sizing and disk caching as the circle branch, without border padding, crop or
            // placeholder option.
            RequestBuilder<Bitmap> requestBuilder = Glide
                    .with(context)
                    .asBitmap()
                    .load(TextUtils.isEmpty(url) ? placeholderImage : url)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .override(defaultSize, limitSize)
                            .diskCacheStrategy(DiskCacheStrategy.ALL));
            requestBuilder.into(new BitmapImageViewTarget(imageView) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    super.onLoadFailed(drawable);
                    imageView.setImageDrawable(drawable);
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    // In this branch the placeholder appears only on clear, because the request
                    // itself carries no placeholder option.
                    imageView.setImageResource(placeholderImage);
                }
            });
        }
    }

    /**
     * Load image and hide the view if the URL is not an image.
     */
    public static void loadImageOrHide(final Context context, String url, final ImageView imageView) {
        // Same lifecycle guard as the other loaders: nothing is loaded into a view whose Activity
        // is going away.
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }

        // The view is loaded only when AppUtils reports a MIME type whose text contains "image"
        // for this url, for example "image/png". Any other type hides the view without starting a
        // request.
        String mimeType = AppUtils.getMimeType(url);

        if (mimeType.contains("image")) {
            RequestBuilder<Bitmap> requestBuilder = Glide
                    .with(context)
                    .asBitmap()
                    .load(url == null ? "" : url)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .override(defaultSize, limitSize)
                            .diskCacheStrategy(DiskCacheStrategy.ALL));
            // SimpleTarget is not bound to the view, so Glide does not cancel an earlier request
            // on the same ImageView the way the BitmapImageViewTarget loaders do. Each result is
            // written whenever it arrives. The target asks for defaultSize by limitSize.
            requestBuilder
                    .into(new SimpleTarget<Bitmap>(defaultSize, limitSize) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            imageView.setImageBitmap(resource);
                            // Visibility is set back to VISIBLE on success because an earlier
                            // clear or a non-image url may have set this view to GONE.
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                            // Clearing hides the view. There is no failure override, so a failed
                            // download leaves the view's image and visibility unchanged.
                            imageView.setVisibility(View.GONE);
                        }
                    });
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    // ===== User Avatar Loading =====

    /**
     * Load user avatar with alphabet-colored background fallback.
     */
    public static void loadAvatar(final Context context, String url, final ImageView imageView, boolean isCircleImageView, String fallbackAlphabet, String userId) {
        // Circle or rectangle style as requested. The profile screen opens without the dialog, and
        // clicks are enabled whenever userId is non-empty.
        loadAvatarFull(context, url, imageView, isCircleImageView, fallbackAlphabet, userId, false, false);
    }

    /**
     * Load avatar with click support (no dialog).
     */
    public static void loadAvatarWithClick(final Context context, String url, final ImageView imageView, String alphabet, String userId, final boolean disableClick) {
        // Always circular and never the dialog. disableClick set to true stops any listener from
        // being attached.
        loadAvatarFull(context, url, imageView, true, alphabet, userId, false, disableClick);
    }

    /**
     * Load user avatar with alphabet-colored background, supporting both circle and rectangle styles.
     */
    public static void loadAvatarFull(final Context context, final String url, final ImageView imageView, boolean isCircleImageView, String fallbackAlphabet, final String userId, final boolean showDialog, final boolean disableClick) {
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }

        // With neither a url nor initials, this falls back to the generic header by calling
        // loadImageWithFallback with an empty url, which sets that resource directly. The early
        // return means no click listener is attached in this case.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(fallbackAlphabet)) {
            loadImageWithFallback(context, "", imageView, isCircleImageView, R.drawable.contact_default_header);
            return;
        }

        // A null alphabet becomes empty, giving a plain colored shape with no letters. This final
        // value is also what the dialog intent receives.
        final String alphabet = TextUtils.isEmpty(fallbackAlphabet) ? "" : fallbackAlphabet;

        // One tdFrame is used as the immediate image, the Glide placeholder, the error image and
        // the clear fallback. The user sees the initials until a photo arrives, and keeps seeing
        // them if it never does.
        int color = ContextCompat.getColor(context, R.color.color_avatar);
        com.amulyakhare.textdrawable.TextDrawable tdFrame;
        // Only the circle style gets the border padding and a round TextDrawable. The rectangle
        // style draws a rectangular one to match the uncropped photo.
        if (isCircleImageView) {
            applyCircleBorder(context, imageView);
            tdFrame = com.amulyakhare.textdrawable.TextDrawable.builder()
                    .buildRound(alphabet, color);
        } else {
            tdFrame = com.amulyakhare.textdrawable.TextDrawable.builder()
                    .buildRect(alphabet, color);
        }

        // Without a url the initials drawable is the final image and no Glide request is made. The
        // click listener below is still attached.
        if (TextUtils.isEmpty(url))
            imageView.setImageDrawable(tdFrame);
        else {
            if (isCircleImageView) {
                // error(tdFrame) makes a failed download show the initials rather than an empty
                // view. CircleCrop makes the photo match the round placeholder.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap()
                        .load(TextUtils.isEmpty(url) ? tdFrame : url)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(tdFrame)
                                .override(defaultSize, limitSize)
                                .error(tdFrame)
                                .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())));

                requestBuilder.into(new BitmapImageViewTarget(imageView) {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        // Clearing puts the initials back, so a view whose request was cancelled
                        // does not go blank.
                        imageView.setImageDrawable(tdFrame);
                    }

                });
            } else {
                // Rectangle variant: identical options without CircleCrop. The photo keeps its
                // shape and the rectangular initials serve as placeholder and error image.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap()
                        .load(TextUtils.isEmpty(url) ? tdFrame : url)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(tdFrame)
                                .override(defaultSize, limitSize)
                                .error(tdFrame));
                requestBuilder.into(new BitmapImageViewTarget(imageView) {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        imageView.setImageDrawable(tdFrame);
                    }

                });
            }
        }

        // The listener is attached only for a non-empty userId with clicks enabled. Otherwise the
        // view keeps whatever listener it had before.
        if (userId != null && !TextUtils.isEmpty(userId) && !disableClick) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A String tag equal to "no_click" stops the tap when it happens. Callers can
                    // turn off navigation by tagging the view, without loading the avatar again.
                    if (view.getTag() != null && view.getTag() instanceof String) {
                        String tag = (String) view.getTag();
                        if (!TextUtils.isEmpty(tag) && tag.equals("no_click")) {
                            return;
                        }
                    }
                    // Taps inside BlockListActivity never open anything. The exact class is
                    // compared, so a subclass of that activity would not match.
                    if (context instanceof Activity) {
                        if (((Activity) context).getClass() == BlockListActivity.class) {
                            return;
                        }
                    }
                    // A new Intent is built for each tap. In the own-profile case it is filled in
                    // later on the worker thread, before it is started.
                    Intent intent = new Intent();
                    // The dialog receives the id, the url and the initials so it can draw the same
                    // avatar. The zoom transition is applied only when the context is an
                    // AppCompatActivity.
                    if (showDialog) {
                        intent.setClass(context, UserDialogActivity.class);
                        intent.putExtra("toUserID", userId);
                        intent.putExtra("url", url);
                        intent.putExtra("alphabet", alphabet);
                        context.startActivity(intent);
                        if (context instanceof android.support.v7.app.AppCompatActivity) {
                            ((android.support.v7.app.AppCompatActivity) context).overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                        }
                    } else {
                        // Tapping the signed-in user's own avatar needs the full Login object.
                        // UserUtils is initialized and the details are fetched on a new thread,
                        // and the activity start is posted back through runOnUiThread when a
                        // shared-element transition is used.
                        if (userId.equals(UserUtils.getUserId(context))) {
                            new Thread() {
                                public void run() {
                                    try {
                                        UserUtils.initialize();
                                        // If mLogin is null, nothing is started. Exceptions are
                                        // only printed, so a failed fetch leaves the tap with no
                                        // visible effect.
                                        Login user = ServerApi.getUserDetail(userId).mLogin;
                                        if (user != null) {
                                            intent.setClass(context, UserInfoActivity.class);
                                            intent.putExtra("user", user);
                                            intent.putExtra("type", 1); //myprofile
                                            // The shared-element pair links this ImageView to the
                                            // transition name "round_avatar" so the opened screen
                                            // can animate the avatar. Below API 21, or when the
                                            // context is not an Activity, the start happens on the
                                            // worker thread with no transition.
                                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && context instanceof Activity) {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            android.support.v4.app.ActivityOptionsCompat ao =
                                                                    android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                                                            android.support.v4.util.Pair.create(imageView, "round_avatar"));
                                                            // If building the transition options or starting
                                                            // with them throws, the same intent is started again
                                                            // without options.
                                                            context.startActivity(intent, ao.toBundle());
                                                        } catch (Exception e) {
                                                            e.fillInStackTrace();
                                                            context.startActivity(intent);
                                                        }
                                                    }
                                                });

                                            } else {
                                                context.startActivity(intent);
                                            }
                                        }
                                    } catch (ResearchException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                };
                            }.start();
                        } else {
                            // Another user's profile opens immediately with only the uid. Nothing
                            // is fetched here, so no worker thread is needed.
                            intent.setClass(context, UserInfoActivity.class);
                            intent.putExtra("type", 2); // otherprofile
                            intent.putExtra("uid", userId);
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                android.support.v4.app.ActivityOptionsCompat ao =
                                        android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                                android.support.v4.util.Pair.create(imageView, "round_avatar"));
                                context.startActivity(intent, ao.toBundle());
                            } else {
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Load text avatar (colored circle with initials).
     */
    public static void loadTextAvatar(final Context context, String url, final ImageView imageView, String alphabet) {
        // Same lifecycle guard as loadAvatarFull. A finishing or destroyed Activity gets no
        // request.
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }

        // Same both-empty fallback as loadAvatarFull: the generic header shown as a circle, with
        // no request.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(alphabet)) {
            loadImageWithFallback(context, "", imageView, true, R.drawable.contact_default_header);
            return;
        }

        if (TextUtils.isEmpty(alphabet)) {
            alphabet = "";
        }

        // Always circular, with a fixed color different from loadAvatarFull's. It loads through a
        // SimpleTarget, so there is no view-bound cancellation, and no click listener is set.
        int color = ContextCompat.getColor(context, R.color.btn_omnimerchant_color_normal);
        applyCircleBorder(context, imageView);
        final com.amulyakhare.textdrawable.TextDrawable tdFrame = com.amulyakhare.textdrawable.TextDrawable.builder()
                .buildRound(alphabet, color);

        if (TextUtils.isEmpty(url))
            imageView.setImageDrawable(tdFrame);
        else {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap()
                    .load(TextUtils.isEmpty(url) ? tdFrame : url)
                    .apply(new RequestOptions()
                            .override(defaultSize, limitSize)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(tdFrame)
                            .error(tdFrame)
                            .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())));

            // The SimpleTarget writes the cropped bitmap when ready and restores the initials on
            // clear. Download failures reach no override here.
            requestBuilder.into(new SimpleTarget<Bitmap>(defaultSize, limitSize) {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    imageView.setImageDrawable(tdFrame);
                }

            });
        }
    }

    /**
     * Load text avatar with a specified color.
     */
    public static void loadTextAvatarColored(final Context context, String url, final ImageView imageView, String alphabet, int color) {
        // Same flow as loadTextAvatar but with a color supplied by the caller.
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }

        // There is no both-empty check here. An empty url together with empty initials draws a
        // blank colored circle instead of the default header.
        if (TextUtils.isEmpty(alphabet)) {
            alphabet = "";
        }

        applyCircleBorder(context, imageView);
        final com.amulyakhare.textdrawable.TextDrawable tdFrame = com.amulyakhare.textdrawable.TextDrawable.builder()
                .buildRound(alphabet, color);

        if (TextUtils.isEmpty(url))
            imageView.setImageDrawable(tdFrame);
        else {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap()
                    .load(TextUtils.isEmpty(url) ? tdFrame : url)
                    .apply(new RequestOptions()
                            .override(defaultSize, limitSize)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(tdFrame)
                            .error(tdFrame)
                            .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())));

            requestBuilder.into(new SimpleTarget<Bitmap>(defaultSize, limitSize) {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    imageView.setImageDrawable(tdFrame);
                }

            });
        }
    }

    /**
     * Load text avatar with a specified color.
     */
    public static void loadTextAvatarTinted(final Context context, String url, final ImageView imageView, String alphabet, int color) {
        // Behaves exactly like loadTextAvatarColored: same arguments, same drawable, same request
        // and target.
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }

        if (TextUtils.isEmpty(alphabet)) {
            alphabet = "";
        }

        applyCircleBorder(context, imageView);
        final com.amulyakhare.textdrawable.TextDrawable tdFrame = com.amulyakhare.textdrawable.TextDrawable.builder()
                .buildRound(alphabet, color);

        if (TextUtils.isEmpty(url))
            imageView.setImageDrawable(tdFrame);
        else {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap()
                    .load(TextUtils.isEmpty(url) ? tdFrame : url)
                    .apply(new RequestOptions()
                            .override(defaultSize, limitSize)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(tdFrame)
                            .error(tdFrame)
                            .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())));

            requestBuilder.into(new SimpleTarget<Bitmap>(defaultSize, limitSize) {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    imageView.setImageDrawable(tdFrame);
                }

            });
        }
    }

    // ===== Special Loading Variants =====

    /**
     * Load image with a placeholder, ignoring any exception.
     */
    public static void loadImageWithPlaceholder(final Context context, String url, final ImageView imageView, final Integer placeholderImage) {
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }
        // Only exceptions thrown while the request is built and started reach this catch. Download
        // failures arrive later through the target, which has no failure override.
        try {
            RequestBuilder<Bitmap> requestBuilder = Glide
                    .with(context)
                    .asBitmap()
                    .load(TextUtils.isEmpty(url) ? placeholderImage : url)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(placeholderImage)
                            .override(defaultSize, limitSize));
            requestBuilder.into(new SimpleTarget<Bitmap>(defaultSize, limitSize) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable drawable) {
                    imageView.setImageResource(placeholderImage);
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Loads like loadImageWithPlaceholder, with enableDiskCache choosing the caching option. No
     * transformation is applied in either branch, and exceptions thrown while building the request
     * are swallowed.
     */
    public static void loadImageWithTransform(final Context context, String url, final ImageView imageView, final Integer placeholderImage, boolean enableDiskCache) {
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }
        try {
            // false keeps Glide's default disk caching rather than turning the cache off. Only the
            // explicit DiskCacheStrategy.ALL option differs between the two branches.
            if (!enableDiskCache) {
                RequestBuilder<Bitmap> requestBuilder = Glide
                        .with(context)
                        .asBitmap()
                        .load(TextUtils.isEmpty(url) ? placeholderImage : url)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .override(defaultSize, limitSize)
                                .placeholder(placeholderImage));
                requestBuilder.into(new SimpleTarget<Bitmap>(defaultSize, limitSize) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        imageView.setImageResource(placeholderImage);
                    }
                });
            } else {
                RequestBuilder<Bitmap> requestBuilder = Glide
                        .with(context)
                        .asBitmap()
                        .load(TextUtils.isEmpty(url) ? placeholderImage : url)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(placeholderImage)
                                .override(defaultSize, limitSize));
                requestBuilder.into(new SimpleTarget<Bitmap>(defaultSize, limitSize) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {
                        imageView.setImageResource(placeholderImage);
                    }

                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Load advertisement: from video frame if no bitmap, else from cached bitmap.
     */
    public static OmniWalletAdvertisement loadAdvertisement(final Context context, final OmniWalletAdvertisement omniWalletAddvertisement, final ImageView imageView, final ProgressBar progressBar) {

        // The flow has two passes. Without a bitmap, the view, context and progress bar are stored
        // on the advertisement and FrameLoadTask extracts a frame off the UI thread. Its
        // onPostExecute calls this method again once a bitmap exists, and that call takes the else
        // branch. The same object is returned in both cases, and there is no lifecycle guard here.
        if (omniWalletAddvertisement.getBitmap() == null) {
            progressBar.setVisibility(View.VISIBLE);

            // These references are read back in FrameLoadTask.onPostExecute when it calls this
            // method the second time.
            omniWalletAddvertisement.setImageView(imageView);
            omniWalletAddvertisement.setContext(context);
            omniWalletAddvertisement.setProgressBar(progressBar);
            // AsyncTask.execute runs tasks one after another on the shared serial executor, so
            // several advertisements extract their frames in turn, not in parallel.
            new FrameLoadTask(omniWalletAddvertisement).execute();
        } else {
            progressBar.setVisibility(View.GONE);
            imageView.setImageBitmap(omniWalletAddvertisement.getBitmap());

            // The frame is stretched with FIT_XY to the full parent width and the image_height
            // dimension, and centered. The view is expected to sit in a RelativeLayout for these
            // params to apply.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.image_height));
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        return omniWalletAddvertisement;
    }

    /**
     * Load image into the view with the default placeholder and a cross-fade.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, Integer placeholderImage) {
        // No circle crop is applied here. The request loads a Drawable so the cross-fade can run.
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }

        // The fixed R.drawable.placeholder is what shows while loading. placeholderImage is used
        // only as the model when the url is empty. into(imageView) binds the request to the view,
        // so reusing the view cancels the earlier request.
        Glide
                .with(context)
                .load(TextUtils.isEmpty(url) ? placeholderImage : url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .override(defaultSize, limitSize))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);

    }

    /**
     * Load circle image with placeholder fallback.
     */
    public static void loadCircleImageOptional(Context context, String url, ImageView imageView, boolean isCircle, Integer placeholderImage) {
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }

        // No disk-cache option is set, and the request loads a Drawable with a cross-fade.
        // into(imageView) ties it to the view, unlike the bitmap loaders that use SimpleTarget.
        if (isCircle) {
            applyCircleBorder(context, imageView);
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderImage)
                    .override(defaultSize, limitSize)
                    .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()));

            Glide
                    .with(context)
                    .load(TextUtils.isEmpty(url) ? placeholderImage : url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(placeholderImage)
                    .override(defaultSize, limitSize);

            Glide
                    .with(context)
                    .load(TextUtils.isEmpty(url) ? placeholderImage : url)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * Load image with progress bar that hides after loading completes.
     */
    public static void loadImageWithProgress(final Context context, String url, final ImageView imageView, final ProgressBar progressBar, final Integer placeholderImage) {
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }

        // An empty url loads the placeholder resource itself, and error(placeholderImage) covers
        // failed downloads.
        RequestBuilder<Bitmap> requestBuilder = Glide
                .with(context)
                .asBitmap()
                .load(TextUtils.isEmpty(url) ? placeholderImage : url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(placeholderImage)
                        .override(defaultSize, limitSize));
        // The progress bar is hidden on success, on failure and in the clear callback. The caller
        // must have made it visible beforehand.
        requestBuilder.into(new SimpleTarget<Bitmap>(defaultSize, limitSize) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                // The drawable passed here is the placeholder set through error().
                imageView.setImageDrawable(drawable);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
                imageView.setImageResource(placeholderImage);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * AsyncTask for loading video frame bitmaps for advertisements.
     */
    public static final class FrameLoadTask extends AsyncTask {
        /**
         * The advertisement whose videoUrl is read on the background thread and whose bitmap is
         * set there. It also carries the view, context and progress bar stored by
         * loadAdvertisement.
         */
        OmniWalletAdvertisement advertisement;

        public FrameLoadTask(OmniWalletAdvertisement adData) {
            this.advertisement = adData;
        }

        /**
         * With the raw AsyncTask type, input params are ignored and the result is passed on as an
         * untyped Object.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            return retrievevideoframefromvideo();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // result is always the same advertisement instance, even after a failure, because
            // retrievevideoframefromvideo returns it from both paths. The bitmap check decides
            // whether to draw.
            OmniWalletAdvertisement addData = (OmniWalletAdvertisement) result;
            // When extraction fails or yields no frame, the bitmap stays null and nothing is
            // redrawn. The progress bar made visible by loadAdvertisement then keeps showing.
            if (addData.getBitmap() != null) {
                loadAdvertisement(addData.getContext(), advertisement, addData.getImageView(), advertisement.getProgressBar());
            }
        }

        /**
         * Catches Throwable, including the Throwable that extractVideoFrame rethrows, so the
         * background step returns normally in every case.
         */
        private OmniWalletAdvertisement retrievevideoframefromvideo() {
            try {
                Bitmap bitmap = ImageUtils.extractVideoFrame(advertisement.getVideoUrl());
                advertisement.setBitmap(bitmap);
                return advertisement;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return advertisement;
            }
        }

    }


    /**
     * Extract a video frame bitmap from a video URL.
     */
    public static Bitmap extractVideoFrame(String videoUrl) throws Throwable {
        // Opens the video with MediaMetadataRetriever and returns the frame that getFrameAtTime
        // picks when no position is given. From API 14 the overload taking a header map, here
        // empty, is used.
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoUrl, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoUrl);
            return mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + ex.getMessage());
        } finally {
            if (mediaMetadataRetriever != null)
                mediaMetadataRetriever.release();
        }
    }

    /**
     * Handle user profile click for either the current user or another user.
     */
    public static void openUserProfile(final Context context, final String uid, final ImageView imageView) {
        // Same flow as the avatar click handler in loadAvatarFull, except that the
        // BlockListActivity check runs before the lifecycle checks. uid must be non-null because
        // equals is called on it.
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getClass() == BlockListActivity.class) {
                return;
            }
            if (activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;
        }
        final Intent intent = new Intent();
        // Signed-in user: details are fetched on a new thread. Any other uid: the screen opens at
        // once with type 2.
        if (uid.equals(UserUtils.getUserId(context))) {
            new Thread() {
                public void run() {
                    try {
                        UserUtils.initialize();
                        Login user = ServerApi.getUserDetail(uid).mLogin;
                        if (user != null) {
                            intent.setClass(context, UserInfoActivity.class);
                            intent.putExtra("user", user);
                            intent.putExtra("type", 1); //myprofile
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && context instanceof Activity) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            android.support.v4.app.ActivityOptionsCompat ao =
                                                    android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                                            android.support.v4.util.Pair.create(imageView, "round_avatar"));
                                            context.startActivity(intent, ao.toBundle());
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                            context.startActivity(intent);
                                        }
                                    }
                                });

                            } else {
                                context.startActivity(intent);
                            }
                        }
                    } catch (ResearchException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            }.start();
        } else {
            intent.setClass(context, UserInfoActivity.class);
            intent.putExtra("type", 2); // otherprofile
            intent.putExtra("uid", uid);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                android.support.v4.app.ActivityOptionsCompat ao =
                        android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                android.support.v4.util.Pair.create(imageView, "round_avatar"));
                context.startActivity(intent, ao.toBundle());
            } else {
                context.startActivity(intent);
            }
        }
    }

    // ===== Specialized Helpers =====

    /**
     * Bind a session avatar image from picasso, with a text drawable fallback.
     */
    public static void bindSessionAvatar(final Context context, final Session session, ImageView avatar) {
        // Picasso loads session.heading with a circle crop. The initials from session.name are
        // drawn in color_avatar and used as both placeholder and error image.
        String alphabet = AppUtils.getInitials(session.name);
        Drawable textDrawable = createTextDrawable(context, alphabet);

        applyCircleBorder(context, avatar);
        // The Session is stored as the view tag and read back in the listener, so a recycled view
        // opens the profile of the session bound to it most recently. This replaces any earlier
        // tag, including "no_click".
        avatar.setTag(session);

        // An empty heading becomes "#", a path Picasso cannot fetch, so the request ends on the
        // initials error drawable. The null callback means no success or failure notification.
        Picasso
                .with(context)
                .load(TextUtils.isEmpty(session.heading) ? "#" : session.heading)
                .transform(new jp.wasabeef.picasso.transformations.CropCircleTransformation())
                .error(textDrawable)
                .placeholder(textDrawable)
                .into(avatar, null);

        avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Session s = (Session) v.getTag();
                String alphabet = AppUtils.getInitials(s.name);
                openUserProfile(context, s.getFromId(), (ImageView) v);
            }
        });
    }

    /**
     * Bind a login user avatar image from picasso, with a text drawable fallback.
     */
    public static void bindLoginAvatar(final Context context, final Login user, ImageView avatar) {
        // The initials come from remark when it is set, and otherwise from nickname.
        String alphabet = AppUtils.getInitials(TextUtils.isEmpty(user.remark) ? user.nickname : user.remark);
        Drawable textDrawable = createTextDrawable(context, alphabet);

        applyCircleBorder(context, avatar);
        // The tag holds the Login so the listener reads the user bound to this view at tap time,
        // not when the listener was created.
        avatar.setTag(user);

        Picasso
                .with(context)
                .load(TextUtils.isEmpty(user.headsmall) ? "#" : user.headsmall)
                .transform(new jp.wasabeef.picasso.transformations.CropCircleTransformation())
                .error(textDrawable)
                .placeholder(textDrawable)
                .into(avatar, null);

        // A tap opens the profile for the tagged user's uid through openUserProfile, so the same
        // lifecycle and BlockListActivity checks apply.
        avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Login u = (Login) v.getTag();
                String alphabet = AppUtils.getInitials(TextUtils.isEmpty(u.remark) ? u.nickname : u.remark);
                openUserProfile(context, u.uid, (ImageView) v);
            }
        });
    }

    /**
     * Create a colored text Drawable for use as Picasso error/placeholder fallback.
     */
    private static Drawable createTextDrawable(Context context, String alphabet) {
        // An empty alphabet becomes a single space here, whereas the avatar loaders use an empty
        // string. The drawable is always round and uses color_avatar.
        if (TextUtils.isEmpty(alphabet)) {
            alphabet = " ";
        }
        int color = ContextCompat.getColor(context, R.color.color_avatar);
        return com.amulyakhare.textdrawable.TextDrawable.builder()
                .buildRound(alphabet, color);
    }
}
